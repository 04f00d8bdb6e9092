/*
 * Holds the host game's role details as seven nullable strings with plain accessors, and prints
 * them all on one line.
 */
package com.valtavo.msdk.model;

/**
 * A game role as reported by the host: server, role, level, VIP level and balance, all as text.
 */
public class RoleModel extends BaseModel {

    /**
     * Every field is text, so numbers such as level, VIP level or balance are kept exactly as
     * given and are never checked or converted here.
     */
    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String viplevel;
    private String remainder;

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getViplevel() {
        return viplevel;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    public String getRemainder() {
        return remainder;
    }

    public void setRemainder(String remainder) {
        this.remainder = remainder;
    }

    @Override
    public String toString() {
        // Produces "RoleModel   serverid:..//servername:.." with "//" between pairs; a field that
        // was never set prints as null, not as an empty string, since retString is not used here.
        return "RoleModel" + "   serverid:" + serverid + "//servername:" + servername + "//roleid:" + roleid
                + "//rolename:" + rolename + "//rolelevel:" + rolelevel + "//viplevel:" + viplevel + "//remainder:" + remainder;
    }
}
