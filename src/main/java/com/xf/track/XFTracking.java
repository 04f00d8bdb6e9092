/*
 * Each event method only writes its name and arguments through XFTrackingLog. init logs each
 * JarCheck name for which XfCheckJar returns true, then logs the debug flag.
 */
package com.xf.track;

import android.app.Activity;

import com.xf.track.utils.JarCheck;
import com.xf.track.utils.XFTrackingLog;

/**
 * Tracking events of the game. init asks JarCheck which tracking libraries are present; none is
 * called while absent, so each event is only logged.
 */
public class XFTracking {
    public static void init(Activity activity, boolean debug) {
        // The three names are checked in this fixed order; a name for which XfCheckJar returns
        // false is not logged.
        for (String name : new String[]{JarCheck.KuaiShou, JarCheck.TouTiao, JarCheck.ReYun}) {
            if (JarCheck.XfCheckJar(name)) {
                XFTrackingLog.log("absent, not called: " + name);
            }
        }
        XFTrackingLog.log("init debug=" + debug);
    }

    public static void onDestroy() { XFTrackingLog.log("onDestroy"); }

    public static void onLogin() { XFTrackingLog.log("onLogin"); }

    public static void onLoginSuccess(String uin) { XFTrackingLog.log("onLoginSuccess " + uin); }

    public static void onSelectServer() { XFTrackingLog.log("onSelectServer"); }

    public static void onRegister() { XFTrackingLog.log("onRegister"); }

    public static void onEnterGame(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        // Arguments are joined with commas in parameter order, and a null argument shows as
        // "null".
        XFTrackingLog.log("onEnterGame " + serverId + "," + serverName + "," + roleId + "," + roleName + "," + roleLevel);
    }

    public static void onCreateRole(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        XFTrackingLog.log("onCreateRole " + serverId + "," + serverName + "," + roleId + "," + roleName + "," + roleLevel);
    }

    public static void onPay(String orderId, int money, String roleLevel) {
        // money is logged as the int given, with no conversion.
        XFTrackingLog.log("onPay " + orderId + "," + money + "," + roleLevel);
    }
}
