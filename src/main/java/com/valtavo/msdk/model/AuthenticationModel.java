package com.valtavo.msdk.model;

/**
 * The user's real-name status and birth date from "user/identity_status".
 */
public class AuthenticationModel extends BaseModel {

    private int identity_status;
    private String birth;

    public AuthenticationModel(int identity_status, String birth) {
        this.identity_status = identity_status;
        this.birth = birth;
    }
}
