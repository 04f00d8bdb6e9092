/*
 * Runs once, on the first launch after install. If the clipboard's first item is text containing
 * "tuia=", it stores the remainder through SPUtil. It then calls NetworkUtil.tuiaApi with "2". The
 * SPUtil first-launch flag is what limits the work to one run.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

public class TuiaManager {
    private static TuiaManager mInstance;

    public static TuiaManager getInstance() {
        if (mInstance == null) {
            synchronized (TuiaManager.class) {
                if (mInstance == null) {
                    mInstance = new TuiaManager();
                }
            }
        }
        return mInstance;
    }

    public void tuiaActivate(final Activity mActivity) {
        try {
            //安装后首次启动，才调
            if (SPUtil.getIsFirst(mActivity)) {
                // The first-launch flag is cleared before anything else. So this block runs at
                // most once, even when isUseTuia is false or a later step throws.
                SPUtil.setIsFirst(mActivity);
                if (ParamUtil.isUseTuia()) {
                    ClipboardManager myClipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = myClipboard.getPrimaryClip();
                    if (clipData != null && clipData.getItemCount() > 0) {
                        CharSequence clipText = clipData.getItemAt(0).getText();
                        // 剪贴板内容可能不是文本
                        if (clipText != null) {
                            String text = clipText.toString();
                            if (text.contains("tuia=")) {
                                // Removes every "tuia=" and keeps the rest. For example, clipboard
                                // text "tuia=abc" stores "abc".
                                String tuiaID = text.replace("tuia=", "");
                                SPUtil.setTuiaID(mActivity, tuiaID);
                            }
                        }
                    }
                    // Called whether or not an ID was found on the clipboard.
                    NetworkUtil.getInstance().tuiaApi(mActivity, "2");
                }
            }
        } catch (Exception e) {
            // Any exception, including a null clipboard service, is logged and not rethrown.
            e.printStackTrace();
            Log.e("XiPuSDK_TAG", "tuiaActivate error" + e.getMessage());
        }
    }
}
