// Stand-in for the ByteDance AppLog tracking SDK, which is not rebuilt here:
// the game events; each is logged through AppLog, nothing is sent anywhere.
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventCreateGameRole(String role) {
        AppLog.log("create_gamerole role=" + role);
    }

    public static void onEventLogin(String name, boolean isSuccess) {
        AppLog.log("log_in name=" + name + ", success=" + isSuccess);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.log("update_level level=" + level);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.log("register method=" + method + ", success=" + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.log("purchase contentType=" + contentType + ", contentName=" + contentName + ", contentId=" + contentId
                + ", contentNumber=" + contentNumber + ", paymentChannel=" + paymentChannel + ", currency=" + currency
                + ", success=" + isSuccess + ", amount=" + currencyAmount);
    }
}
