package com.xf.track.utils;

public class JarCheck {
    public static String KuaiShou = "com.kwai.monitor.log.TurboAgent111";
    public static String  TouTiao = "com.bytedance.applog.AppLog111";
    public static String  ReYun = "com.reyun.tracking.sdk.Tracking111";

    /**
     * Returns true only when the named class cannot be loaded, so true means the library is
     * absent. The lookup runs twice, once for the log line.
     */
    public static boolean XfCheclJar(String mName) {
        XFTrackingLog.log(mName+":"+getJarNmae(mName));
        return !getJarNmae(mName);
    }

    private static boolean getJarNmae(String name) {
        boolean arg = false;
        try {
            // A missing class throws, which is caught and leaves the result false.
            Class JarClass = Class.forName(name);
            if (JarClass != null) {
                arg = true;
                return arg;
            }
        } catch (Exception e) {

        }
        return arg;
    }
}
