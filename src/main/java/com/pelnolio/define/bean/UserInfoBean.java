/*
 * Describes one role event the game passes to PelnoLio.reportUserInfo, which hands it unchanged to
 * the module's reportUserInfo. type says which ReportType event it is, and the other fields
 * describe the server and role at that moment.
 */
package com.pelnolio.define.bean;

public class UserInfoBean {
    private ReportType type;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vip;
    private String createTime;
    /**
     * Holds the role's currency as a long count inside Balance, unlike the text used by every
     * other field.
     */
    private Balance balance;

    public ReportType getType() { return type; }
    public void setType(ReportType type) { this.type = type; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getVip() { return vip; }
    public void setVip(String vip) { this.vip = vip; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public Balance getBalance() { return balance; }

    @Override
    public String toString() {
        // Log text for debugging. It leaves out balance, and it is the only place in this class
        // that reads createTime back.
        return "UserInfoBean{type=" + type + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", vip=" + vip + ", createTime=" + createTime + "}";
    }
}
