/*
 * Keeps the MainActivity passed to init for static access and builds a device id from it. init
 * must run before getContext or GetDeviceUniqueSymbol, because both dereference the stored
 * activity.
 */
package com.xf.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.xf.main.MainActivity;

import java.util.UUID;

public class ActivityTool {
    private static MainActivity activity;

    public static void init(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public static MainActivity getActivity() {
        return activity;
    }

    public static Context getContext() {
        return activity.getApplicationContext();
    }

    /** The Android id, or where the device has none an id made once and kept. */
    public static String GetDeviceUniqueSymbol() {
        String id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls through to the saved id.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = getContext().getSharedPreferences("xf_device", Context.MODE_PRIVATE);
        id = sp.getString("device_id", null);
        // The first use makes a 32-character hex id, a UUID with its dashes removed, and saves it
        // in "xf_device", so later calls return the same value.
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
