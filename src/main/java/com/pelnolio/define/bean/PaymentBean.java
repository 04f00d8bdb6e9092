/*
 * Carries one purchase from the game to PelnoLio.pay, which stores extn as UserData.orderId and
 * getAmount as UserData.money and then hands the whole bean to the module's pay. Every role field
 * is text, and roleBalance starts as "0".
 */
package com.pelnolio.define.bean;

import java.math.BigDecimal;

public class PaymentBean {
    private String appname;
    private String extn;
    private String goodsId;
    private String goodsName;
    private String serverName;
    private String serverId;
    private String roleName;
    private String roleId;
    private String roleLevel;
    private String roleVip;
    private String roleBalance = "0";
    private String unitPrice;
    private int count;

    public void setAppname(String appname) { this.appname = appname; }
    public String getExtn() { return extn; }
    public void setExtn(String extn) { this.extn = extn; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getRoleVip() { return roleVip; }
    public void setRoleVip(String roleVip) { this.roleVip = roleVip; }
    public String getRoleBalance() { return roleBalance; }
    public void setUnitPrice(String unitPrice) { this.unitPrice = unitPrice; }
    public void setCount(int count) { this.count = count; }

    /** Unit price times count, as text; a single item keeps the price text as given. */
    public String getAmount() {
        // A single item returns unitPrice untouched, so text like "6.00" keeps its exact form (and
        // a null price comes back as null).
        if (count == 1) {
            return unitPrice;
        }
        // Other counts go through BigDecimal, e.g. "6.00" times 3 gives "18.00" and count 0 gives
        // "0.00". A null or non-numeric price throws here.
        return new BigDecimal(unitPrice).multiply(BigDecimal.valueOf(count)).toPlainString();
    }
}
