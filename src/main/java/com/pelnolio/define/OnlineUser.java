/*
 * Holds one account's login and order data as strings. IModule keeps one per module, loginSuccess
 * stamps the module alias into sdkId of the user it receives, PelnoLio.pay writes the order id,
 * and instances reach the game through XFListener.
 */
package com.pelnolio.define;

public class OnlineUser {
    private String userId;
    private String token;
    private String ts;
    private String sdkId;
    private String roleLv;
    private String orderId;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getTs() { return ts; }
    public void setTs(String ts) { this.ts = ts; }
    public String getSdkId() { return sdkId; }
    public void setSdkId(String sdkId) { this.sdkId = sdkId; }
    public String getRoleLv() { return roleLv; }
    public void setRoleLv(String roleLv) { this.roleLv = roleLv; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
}
