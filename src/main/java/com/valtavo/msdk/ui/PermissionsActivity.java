/*
 * Asks for the permissions in the launching intent's EXTRA_PERMISSIONS array and finishes once the
 * system answers, granted or not.
 */
package com.valtavo.msdk.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * 申请权限，结果返回后关闭；SDK 在宿主下次 onResume 时重新检查
 */
public class PermissionsActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "com.valtavo.msdk.permission.extra_permission";
    private static final int PERMISSION_REQUEST_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // Below API 23 there are no runtime requests, and with no array there is nothing to ask,
        // so either case closes the activity at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish();
    }
}
