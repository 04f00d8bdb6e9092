/*
 * Checks whether any of a set of permissions is denied to the app, using the application context.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查权限
 */
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Activity activity) {
        // Keeps only the application context, so no reference to the activity is held.
        mContext = activity.getApplicationContext();
    }

    /**
     * 是否缺少权限
     */
    public boolean lacksPermissions(String... permissions) {
        // Returns true at the first denied permission and checks no further; with no arguments it
        // returns false.
        for (String permission : permissions) {
            if (mContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
