/*
 * Puts an Activity's or Dialog's window into sticky immersive full-screen mode. It sets decor-view
 * system UI flags that hide the status and navigation bars and lay content out behind them.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

public class SystemUiUtils {
    public static SystemUiUtils instance;

    public static SystemUiUtils getInstance() {
        if (instance == null) {
            synchronized (SystemUiUtils.class) {
                if (instance == null) {
                    instance = new SystemUiUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 隐藏状态栏和虚拟按键，实现沉浸式全屏
     *
     * @param mActivity
     */
    public void hideSystemUi(Activity mActivity) {
        // If the window is null, nothing happens.
        if (mActivity.getWindow() != null) {
            // 设置期间窗口暂不获取焦点
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again.
            // LAYOUT_FULLSCREEN stops the layout from shifting as they appear and disappear.
            int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            mActivity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
            // 恢复窗口焦点
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * 隐藏状态栏和虚拟按键，实现沉浸式全屏
     *
     * @param mDialog
     */
    public void hideSystemUi(Dialog mDialog) {
        // Unlike the Activity version, this one does not clear FLAG_NOT_FOCUSABLE, so the dialog
        // window is still non-focusable when it returns.
        if (mDialog.getWindow() != null) {
            // 设置窗口不获取焦点
            mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            mDialog.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }
    }

}
