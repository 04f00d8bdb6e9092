/*
 * The three role events a game reports through UserInfoBean.
 */
package com.pelnolio.define.bean;

public enum ReportType {
    CREATE_ROLE, ENTER_GAME, LEVEL_UP
}
