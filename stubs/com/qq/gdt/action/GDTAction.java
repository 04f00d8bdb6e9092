// Stand-in for the Tencent GDT user-action tracking SDK, which is not rebuilt here:
// logs each call; nothing is sent anywhere.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {

    private static final String TAG = "GDTAction";

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        Log.d(TAG, "init " + context.getPackageName() + ": userActionSetId=" + userActionSetId
                + ", appSecretKey " + (appSecretKey == null || appSecretKey.isEmpty() ? "empty" : "given"));
    }

    public static void logAction(String action) {
        Log.d(TAG, "logAction " + action);
    }

    public static void logAction(String action, JSONObject params) {
        Log.d(TAG, "logAction " + action + " " + params);
    }
}
