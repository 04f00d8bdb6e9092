/*
 * Reuses the announcement dialog of ImageNotifyActivity, but fills the body with a WebView that
 * renders the announcement's HTML, and reports its own result code when closed.
 */
package com.valtavo.msdk.ui;

import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.valtavo.msdk.config.XiPuConfigInfo;

/**
 * @function HTML 公告：同 ImageNotifyActivity，正文为 content 中的 HTML
 */
public class WebNotifyActivity extends ImageNotifyActivity {

    private WebView mWebView;

    @Override
    protected View createContentView() {
        mWebView = new WebView(this);
        // The HTML comes from the content field, not a URL; with a null base URL, relative links
        // in it have no page to resolve against.
        mWebView.loadDataWithBaseURL(null, mAnnouncementModel.getContent(), "text/html", "utf-8", null);
        return mWebView;
    }

    @Override
    protected int getNotifyResultCode() {
        return XiPuConfigInfo.RESULTCODE_WEBNOTIFY;
    }

    @Override
    protected void onDestroy() {
        // The view was created during onCreate by createContentView; destroying it frees its
        // resources before the activity itself is torn down.
        mWebView.destroy();
        super.onDestroy();
    }
}
