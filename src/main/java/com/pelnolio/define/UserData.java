package com.pelnolio.define;

/** The current login and order, shared by the channel layer and its module. */
public class UserData {
    public static String uin;
    public static String orderId;
    public static String money;
}
