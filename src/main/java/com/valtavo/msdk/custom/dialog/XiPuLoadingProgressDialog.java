/*
 * Shows a loading dialog that inflates the xp_loadingprogress layout under the XpProgressDialog
 * style and centers its window on the screen.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.startobj.util.common.SOCommonUtil;

/**
 * 自定义的一个可以自动居中的dialog
 */
public class XiPuLoadingProgressDialog extends Dialog {


    public XiPuLoadingProgressDialog(Context context) {
        // The theme is looked up by name at runtime, and the private constructor does all the
        // setup.
        this(context, SOCommonUtil.getRes4Sty(context, "XpProgressDialog"));
    }

    /**重写一个主题的样式 来 设置dialog居中*/
    private XiPuLoadingProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(SOCommonUtil.getRes4Lay(context, "xp_loadingprogress"));
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.gravity = Gravity.CENTER;//直接改当前window的gravity
    }
}
