/*
 * Checks by reflection whether optional tracking SDK classes can be loaded. XfCheckJar logs
 * whether the class is present and returns true when it is absent.
 */
package com.xf.track.utils;

public class JarCheck {
    public static String KuaiShou = "com.kwai.monitor.log.TurboAgent111";
    public static String  TouTiao = "com.bytedance.applog.AppLog111";
    public static String  ReYun = "com.reyun.tracking.sdk.Tracking111";

    public static boolean XfCheckJar(String className) {
        XFTrackingLog.log(className+":"+isClassPresent(className));
        // Looks the class up twice, once for the log and once for the result, and inverts the
        // result: a loadable class gives false.
        return !isClassPresent(className);
    }

    private static boolean isClassPresent(String name) {
        boolean found = false;
        try {
            // Any Exception from Class.forName, such as ClassNotFoundException, leaves found
            // false. Errors such as NoClassDefFoundError are not caught.
            Class jarClass = Class.forName(name);
            if (jarClass != null) {
                found = true;
                return found;
            }
        } catch (Exception e) {

        }
        return found;
    }
}
