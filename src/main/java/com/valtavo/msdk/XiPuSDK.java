package com.valtavo.msdk;

/**
 * The SDK's public entry point, one instance per process. BXiPuSDK's Handler fields bind to the
 * Looper of the thread that creates the instance, so the first getInstance() must run on the main
 * thread (the host calls it from its Activity's onCreate). Later calls may come from any thread.
 */
public class XiPuSDK extends BXiPuSDK {

    private static XiPuSDK sInstance;

    private XiPuSDK() {
    }

    public static synchronized XiPuSDK getInstance() {
        if (sInstance == null) {
            sInstance = new XiPuSDK();
        }
        return sInstance;
    }
}
