/*
 * Static helpers for the SDK, several of which share class-level state: the host activity from
 * init, a callback, one loading dialog and a tap counter. showProgress and cancelProgress share
 * the dialog field and a main-looper Handler that holds the auto-close Runnable, so a timeout left
 * from one showing never closes a later one. The remaining helpers open the in-app browser, hide
 * the system bars, test build fields for emulator markers and save an account image to the
 * gallery.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.custom.dialog.XiPuLoadingProgressDialog;
import com.valtavo.msdk.ui.BrowserActivity;

public class XiPuUtil {
    // 宿主Activity
    public static Activity mActivity;
    private static XiPuSDKCallback mCallback;
    /**
     * Null after cancelProgress or a failed show; a dialog the user closed with back stays
     * referenced here but is no longer showing.
     */
    private static XiPuLoadingProgressDialog mProgressDialog;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so cancelProgress can remove a pending timeout with removeCallbacks.
     */
    private static final Runnable mCancelRunnable = new Runnable() {
        @Override
        public void run() {
            cancelProgress();
        }
    };
    // 开发者模式点击计数
    private static int mDeveloperCount;
    private static long mDeveloperTime;

    public static void setCallback(XiPuSDKCallback callback) {
        mCallback = callback;
    }

    public static XiPuSDKCallback getCallback() {
        return mCallback;
    }

    /**
     * isTranslucentOrFloating reads mActivity without a check, so init must run first.
     */
    public static void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * 打开网页
     *
     * @param isCloseView 返回键是否直接关闭页面
     */
    public static void openUrl(Activity activity, String url, boolean isCloseView) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("is_close_view", isCloseView);
        activity.startActivity(intent);
    }

    /**
     * 宿主Activity是否透明或浮窗主题（8.0上设置方向会崩溃）
     */
    public static boolean isTranslucentOrFloating() {
        // Index 0 is windowIsTranslucent and index 1 is windowIsFloating, following their order in
        // the array; an attribute the theme lacks reads as false.
        TypedArray ta = mActivity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean result = ta.getBoolean(0, false) || ta.getBoolean(1, false);
        ta.recycle();
        return result;
    }

    public static void hideBottomUIMenu(Activity activity) {
        SystemUiUtils.getInstance().hideSystemUi(activity);
    }

    public static boolean isVirtualMachine(Context context) {
        // True on the first build field that holds one of these markers.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    /**
     * 显示加载框（全局唯一）
     *
     * @param cancelable 能否按返回键取消
     * @param timeout    大于0时，到时自动关闭（毫秒）
     */
    public static void showProgress(Context context, boolean cancelable, long timeout) {
        // Closing any earlier dialog and its timeout first keeps at most one loading dialog.
        cancelProgress();
        try {
            mProgressDialog = new XiPuLoadingProgressDialog(context);
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
            // A timeout of 0 or less leaves the dialog open until cancelProgress; 3000 closes it
            // after about three seconds.
            if (timeout > 0) {
                mHandler.postDelayed(mCancelRunnable, timeout);
            }
        } catch (Exception e) {
            // A failed show is only logged; clearing the field keeps later calls from seeing that
            // dialog.
            Log.e("XiPuSDK_TAG", "showProgress error " + e.getMessage());
            mProgressDialog = null;
        }
    }

    public static void cancelProgress() {
        // Removing the timeout first stops an old pending close from dismissing a dialog shown
        // later.
        mHandler.removeCallbacks(mCancelRunnable);
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("XiPuSDK_TAG", "cancelProgress error " + e.getMessage());
        }
        mProgressDialog = null;
    }

    /**
     * 连续快速点击5次返回true
     */
    public static boolean countDeveloperTap() {
        long now = System.currentTimeMillis();
        // The time is stored on every call, and a gap over 1000 ms restarts the count: taps at 0,
        // 400, 800, 1200 and 1600 ms return true on the fifth, while taps at 0 and 1500 leave the
        // count at 1.
        if (now - mDeveloperTime > 1000) {
            mDeveloperCount = 0;
        }
        mDeveloperTime = now;
        if (++mDeveloperCount >= 5) {
            mDeveloperCount = 0;
            return true;
        }
        return false;
    }

    /**
     * 将账号密码生成图片保存至相册
     */
    public static void screenCapture(Activity activity, String account, String password) {
        float density = activity.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(16 * density);
        String line1 = "账号：" + account;
        String line2 = "密码：" + password;
        int pad = (int) (16 * density);
        // At density 2 the text and the padding are 32 px each; the width fits the longer line
        // plus padding on both sides, and the height is a fixed 72 dp.
        int width = (int) Math.max(paint.measureText(line1), paint.measureText(line2)) + pad * 2;
        Bitmap bitmap = Bitmap.createBitmap(width, (int) (72 * density), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(line1, pad, 30 * density, paint);
        canvas.drawText(line2, pad, 56 * density, paint);
        MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "account_" + System.currentTimeMillis(), account);
    }
}
