package com.valtavo.msdk.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The logged-in account, parsed by fastjson from the server's "userentity" object and saved in the
 * local account list by the same library. Keys: username, password, phone, openid, sign,
 * timestamp, accesstoken, is_newuser, is_report, is_ysdk_report. Where an accessor's name differs
 * from its key, @JSONField gives the key, so a saved list reads back with every value.
 */
public class UserModel extends BaseModel {

    private String username;
    private String password;
    private String phone;
    private String openid;
    private String sign;
    private String timestamp;
    private String accesstoken;
    private boolean is_newuser;
    private boolean is_report;
    private String is_ysdk_report;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Never null: the account list compares open ids with equals.
     */
    public String getOpenid() {
        return retString(openid);
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * The login time sent by the server under "timestamp"; callers use the current time when empty.
     */
    @JSONField(name = "timestamp")
    public String getTimes() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @JSONField(name = "accesstoken")
    public String getAccessToken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    @JSONField(name = "is_newuser")
    public boolean is_newuser() {
        return is_newuser;
    }

    public void setIs_newuser(boolean is_newuser) {
        this.is_newuser = is_newuser;
    }

    @JSONField(name = "is_report")
    public boolean is_report() {
        return is_report;
    }

    public void setIs_report(boolean is_report) {
        this.is_report = is_report;
    }

    public String getIs_ysdk_report() {
        return is_ysdk_report;
    }

    public void setIs_ysdk_report(String is_ysdk_report) {
        this.is_ysdk_report = is_ysdk_report;
    }
}
