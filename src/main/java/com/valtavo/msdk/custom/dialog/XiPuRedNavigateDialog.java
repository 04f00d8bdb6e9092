/*
 * Shows a full-screen, left-anchored side panel that pairs a list of menu entries with an embedded
 * web view. Entries come from the shared menu model list, filtered by visibility, and each gets
 * one of nine bubble icon pairs. Tapping an entry builds a URL with common and account parameters,
 * then either hands an .apk path to the system or loads the URL in the web view. Every navigation
 * in the web view passes through interceptUrlRule, which opens native account dialogs for certain
 * paths, runs commands sent with a custom scheme and launches external intents. mUrl is shared by
 * these paths: item clicks and load errors set it, and refresh commands or empty URLs reload it.
 */
package com.valtavo.msdk.custom.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.toast.SOToastUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.custom.adapter.RedEnvelopeAdapter;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XiPuRedNavigateDialog extends Dialog {

    private Context mContext;
    private LinearLayout mOutInside;
    private ListView mListView;
    private WebView mWebView;
    private RedEnvelopeAdapter mRedEnvelopeAdapter;
    /**
     * Three parallel lists: the same index in each refers to one visible menu entry and its normal
     * and pressed icons. Only getRealBallData fills them, and always adds to all three together.
     */
    private List<BallMenuModel> mBallMenuModelList = new ArrayList<>();
    private List<Drawable> mNormalDrawableList = new ArrayList<>();
    private List<Drawable> mPressDrawableList = new ArrayList<>();
    private AlertDialog.Builder mSSLHintBuilder;
    private AlertDialog mSSLHintDialog;
    /**
     * The builder and alert dialog are created once and reused, while this handler is replaced on
     * every SSL error, so the reused buttons always act on the most recent error.
     */
    private SslErrorHandler mSslErrorHandler;
    /**
     * Last URL sent to the web view from an item click, or the URL that failed to load; it is the
     * reload target for empty URLs and the refresh command.
     */
    private String mUrl;

    /**
     * Set by openFileChooser each time the page asks for a file.
     */
    private ValueCallback<Uri> mUploadFile;

    /**
     * Native dialogs created on first use and kept; later opens call resetView on the existing
     * instance instead of building a new one.
     */
    private XiPuChangePawDialog mChangePawDialog;
    private XiPuIdentityDialog mIdentityDialog;
    private XiPuBindPhoneDialog mBindPhoneDialog;

    public XiPuRedNavigateDialog(@NonNull Context context) {
        // The dialog style is looked up by resource name at run time rather than through a
        // generated R constant.
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run before initListener, because the listener is attached to mOutInside,
        // which initView looks up. initWindows runs last so the size, gravity and animation apply
        // to the window that now holds the content.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(SOCommonUtil.getRes4Lay(mContext, "xp_layout_dialog_navigate"));
        initView();
        initListener();
        initWindows();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        // Caching is off, so each load fetches the page again; JavaScript and DOM storage are
        // enabled for the pages shown in the panel.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        // Appends a fixed suffix to the web view's default user agent and keeps the original
        // string in front of it.
        String ua = mWebView.getSettings().getUserAgentString();
        mWebView.getSettings().setUserAgentString(ua + "; KuaiGames-v1");
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The universal file-URL access setting is applied only on API 16 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                String url = webResourceRequest.getUrl().toString();
                return interceptUrlRule(webView, url) || super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }

            // 跳转到特殊页处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return interceptUrlRule(view, url) || super.shouldOverrideUrlLoading(view, url);
            }

            // xp_error.html 用来作为网络错误后加载的页面
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the failed page with a bundled asset page and records the failing URL,
                // so a later refresh command reloads the address that failed.
                view.loadUrl("file:///android_asset/xp_error.html");
                mUrl = failingUrl;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError resourceError) {
                // Only main-frame errors are forwarded to the older overload, so a failed image or
                // script does not replace the whole page with the error page.
                if (request.isForMainFrame()) {
                    onReceivedError(view, resourceError.getErrorCode(), resourceError.getDescription().toString(),
                            request.getUrl().toString());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The progress indicator is shown at each page start and cancelled when the page
                // finishes.
                XiPuUtil.showProgress(mContext, true, 0);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                XiPuUtil.cancelProgress();
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The SSL decision is deferred: the handler is neither accepted nor cancelled
                // until the user answers the prompt.
                showSSlErrorDialog(handler);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
                // Opens a system chooser for any openable content type through the owner activity,
                // with request code 0.
                mUploadFile = uploadFile;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                getOwnerActivity().startActivityForResult(Intent.createChooser(i, "test"), 0);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // These flags hide the navigation and status bars. They are applied again on every start
        // because the system can show the bars while the dialog is hidden.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    private void initWindows() {
        // The window fills the screen, sits on the left edge and is not dimmed, so what lies
        // behind stays at full brightness.
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mContext, "xp_navigate_animation"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.LEFT);
        getWindow().setDimAmount(0);
    }

    private void initListener() {
        // A tap on the outer area closes the panel.
        mOutInside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        mOutInside = (LinearLayout) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_navigate_outinside"));
        mListView = (ListView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_listView"));
        mWebView = (WebView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_navigate_webview"));
        // The web view is configured and the entry lists are filled before the adapter receives
        // them; the adapter is given these same list instances.
        initWebView();
        getRealBallData();
        mRedEnvelopeAdapter = new RedEnvelopeAdapter(mContext);
        mRedEnvelopeAdapter.setListData(mBallMenuModelList, mNormalDrawableList,
                mPressDrawableList, new RedEnvelopeAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(BallMenuModel ballMenuModel) {
                        // Entries with an empty base_url ignore taps.
                        if (!TextUtils.isEmpty(ballMenuModel.getBase_url())) {
                            Log.d("XiPuSDK_TAG", "onItemClick: " + ballMenuModel.getBase_url());
                            HashMap<String, String> paramsMap = ParamUtil.getCommonParams(mContext);
                            paramsMap.put("app_id", ParamUtil.getAppID());
                            paramsMap.put("accesstoken", ParamUtil.getAccessToken());
                            mUrl = ballMenuModel.getBase_url();
                            SORequestParams params = new SORequestParams(mUrl, paramsMap);
                            mUrl += mUrl.contains("?") ? "&" : "?";
                            mUrl += params.getParamsStr();
                            Uri uri = Uri.parse(mUrl);
                            // A path ending in "apk" is handed to the system as an ACTION_VIEW
                            // intent instead of being loaded; if no activity can take it, the
                            // error is only logged.
                            if (uri.getPath().endsWith("apk")) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                try {
                                    mContext.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                mWebView.loadUrl(mUrl);
                            }
                        }
                    }
                });
        // The first list row starts as the selected one.
        mRedEnvelopeAdapter.setFirstSelectPosition(0);
        mListView.setAdapter(mRedEnvelopeAdapter);
    }


    private void getRealBallData() {
        // The icon index comes from the entry's position in the full list modulo 9, not from its
        // position among the visible entries. For example, if only entries 2 and 11 are shown,
        // they get bubble icons 2 and 2.
        for (int i = 0; i < ParamUtil.getMenuModelList().size(); i++) {
            BallMenuModel ballMenuModel = ParamUtil.getMenuModelList().get(i);
            if (ballMenuModel.getIs_show() == 1) {
                Drawable drawable = mContext.getResources().getDrawable(
                        SOCommonUtil.getRes4Mip(mContext, "xp_icon_bubble_" + (i % 9)));
                Drawable pressDrawable = mContext.getResources().getDrawable(
                        SOCommonUtil.getRes4Mip(mContext, "xp_icon_bubble_press_" + (i % 9)));
                mBallMenuModelList.add(ballMenuModel);
                mPressDrawableList.add(pressDrawable);
                mNormalDrawableList.add(drawable);
            }
        }
    }

    /**
     * Gives callers direct access to the panel's web view.
     */
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * 拦截打开第三方应用，弹出提醒
     */
    private boolean interceptUrlRule(WebView webView, String url) {
        // An empty URL reloads mUrl and counts as handled.
        if (TextUtils.isEmpty(url)) {
            webView.loadUrl(mUrl);
            return true;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String path = uri.getPath();
        String host = uri.getHost();
        String query = uri.getQuery();
        Log.d("XiPuSDK_TAG", ("url: " + url + " ;scheme: "
                + scheme + ";path: " + path + ";host: " + host + ";query " + query));
        // For http and https, only .apk downloads and three account paths are handled here. The
        // account paths close the panel and open the matching native dialog. Any other web URL
        // returns false, so the web view loads it normally.
        if (scheme.equals("http") || scheme.equals("https")) {
            Log.d("XiPuSDK_TAG", "http");
            if (path.endsWith(".apk")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            if (path.equals("/v1/usercenter/modify_password")) {
                dismiss();
                if (mChangePawDialog == null) {
                    mChangePawDialog = new XiPuChangePawDialog(mContext);
                } else {
                    mChangePawDialog.resetView();
                }
                mChangePawDialog.show();
                return true;
            }
            if (path.equals("/v1/usercenter/identity")) {
                dismiss();
                if (mIdentityDialog == null) {
                    mIdentityDialog = new XiPuIdentityDialog(mContext);
                } else {
                    mIdentityDialog.resetView();
                }
                mIdentityDialog.show();
                return true;
            }
            if (path.equals("/v1/usercenter/verify_identity")) {
                dismiss();
                if (mBindPhoneDialog == null) {
                    mBindPhoneDialog = new XiPuBindPhoneDialog(mContext);
                } else {
                    mBindPhoneDialog.resetView();
                }
                mBindPhoneDialog.show();
                return true;
            }
            return false;
        }
        // A host of the custom scheme selects a command. Every URL with this scheme returns true,
        // unknown hosts included, so the web view never tries to load one.
        if (scheme.equals("kwsdk")) {
            Log.d("XiPuSDK_TAG", "AGREEMENT_SCHEME");
            if (host.equals("switch_account")) { // 切换账户
                // Before the account-change callback runs, the ball menu is hidden, the marquee is
                // stopped, the start and activation flags are cleared and the login role is
                // dropped; then the panel closes.
                XiPuSDK.getInstance().hideBallMenu();
                XiPuSDK.getInstance().setMarqueeStatus(false);
                ParamUtil.setIsStart(false);
                ParamUtil.setIsActivate(false);
                ParamUtil.setLoginRoleEntity(null);
                ParamUtil.setIsRunIdentityJob(false);
                XiPuSDK.getInstance().getCallback().changeAccount();
                dismiss();
            } else if (host.equals("refresh_window")) { // 刷新
                webView.loadUrl(mUrl);
            } else if (host.equals("close_window_pay_success")
                    || host.equals("close_window_pay_failed")
                    || host.equals("close_window_pay_confirm")
                    || host.equals("close_window_pay_cancel")
                    || host.equals("close_window")) { // 关闭
                dismiss();
                Log.d("XiPuSDK_TAG", "interceptUrlRule: " + host);
            } else if (host.equals("jump_url")) { // 外部网址
                // Opens the "url" query parameter with an external viewer; an empty or missing
                // parameter does nothing.
                String queryParameter = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(queryParameter)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(queryParameter);
                    intent.setData(content_url);
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else if (host.equals("identity_unverified")) {
                dismiss();
            } else if (host.equals("identity_kids")) {
                dismiss();
            } else if (host.equals("identity_adult")) {
                dismiss();
            }
            return true;
        }
        // 打开QQ
        if (url.startsWith("mqqwpa")) {
            try {
                // 如果本地安装过QQ，则会跳转到应用中
                Intent intent = new Intent();
                ComponentName cmp = new ComponentName("com.tencent.mobileqq",
                        "com.tencent.mobileqq.activity.SplashActivity");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_ask_qq_install"));
            }
        } else {
            try {
                // 处理intent协议
                // Intent 打开协议
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // 处理支付宝
                if (url.startsWith("alipay")) {
                    SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_ask_alipay_install"));
                } else if (url.startsWith("weixin")) {
                    // 处理微信打开失败
                    SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_ask_wechat_install"));
                } else if (url.startsWith("sinaweibo")) {
                    // 处理新浪微博打开失败
                    SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_ask_sina_install"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Each SSL error stores its handler first, so the buttons of the reused dialog, built on the
     * first call, proceed or cancel the latest error.
     */
    private void showSSlErrorDialog(final SslErrorHandler handler) {
        mSslErrorHandler = handler;
        if (mSSLHintBuilder == null) {
            mSSLHintBuilder = new AlertDialog.Builder(mContext);
            mSSLHintBuilder.setMessage(SOCommonUtil.getRes4Str(
                    mContext, "xp_notification_error_ssl_cert_invalid"));
            // The positive button ("是", yes) lets the load continue; the negative button ("否", no)
            // cancels it.
            mSSLHintBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mSslErrorHandler.proceed();
                }
            });
            mSSLHintBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mSslErrorHandler.cancel();
                }
            });
        }
        if (mSSLHintDialog == null) {
            mSSLHintDialog = mSSLHintBuilder.create();
        }
        if (mSSLHintDialog != null) {
            mSSLHintDialog.show();
        }
    }

    @Override
    public void show() {
        // The system bars are hidden before the window appears. Any exception from showing is
        // logged and swallowed, so callers never receive it.
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
            Log.d("XiPuSDK_TAG", "show XiPuRedNavigateDialog" + e.getMessage());
        }
    }
}
