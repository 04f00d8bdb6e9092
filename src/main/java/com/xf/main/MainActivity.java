/*
 * Hosts the X5 WebView that runs the game page. onCreate starts the X5 SDK and XfBridge, registers
 * JavaScriptFunction under the name "TSH5", and sets two timers: one loads the page after 4 s, and
 * one hides the splash image after 12 s unless the page's HideSplash does it sooner. Each
 * lifecycle callback is forwarded to XfBridge, and pause and resume also reach the page's own
 * script. The WebView is held in a static field shared with xfJsHandler, which loads whatever URL
 * a message carries.
 */
package com.xf.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xf.tools.ActivityTool;
import com.xf.tools.PlatformTool;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

    /**
     * Holds the page's pending file-chooser callback. While it is non-null, further chooser
     * requests are ignored; onActivityResult clears it.
     */
    public ValueCallback sUploadMessage;

    public ImageView splash;
    /**
     * Time of the last back press. It starts at 0, so the first press always shows the exit hint.
     */
    private long mExitTime = 0;
    private Timer pageLoadTimer, splashTimer;

    private static int apk_packageid = 0;
    /**
     * Static, so it outlives a recreated activity. onCreate looks it up only while it is null, and
     * onDestroy sets it back to null.
     */
    private static WebView    tencent_webview;
    private static String      url = "https://game-cdn.example/index.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtlis.log("onCreate start");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        try {
            if (tencent_webview == null) {
                // The view is looked up only when the static field is empty, so a second onCreate
                // keeps the earlier instance.
                tencent_webview = (WebView) findViewById(R.id.tencent_webview);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        splash = (ImageView) findViewById(R.id.splash2);
        ActivityTool.init(this);

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
            }
            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
        QbSdk.setDownloadWithoutWifi(true);

        XfBridge.getInstance(this);
        XfBridge.onCreate();
        XfBridge.getInstance(this);
        XfBridge.onInit();

        ApplicationInfo appInfo = null;
        try {
            appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The PACKAGEID meta-data is read as an int and later sent as the packageid query
        // parameter.
        apk_packageid = appInfo.metaData.getInt("PACKAGEID");

        TimerTask hideSplashTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the visibility change is posted
                // back to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        splash.setVisibility(View.GONE);
                    }
                });
            }
        };
        splashTimer = new Timer();
        // The splash is hidden after 12000 ms even if the page never calls HideSplash.
        splashTimer.schedule(hideSplashTask, 12000);

        WebSettings webSettings = tencent_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Page scripts reach JavaScriptFunction's methods through the global object named TSH5.
        tencent_webview.addJavascriptInterface(new JavaScriptFunction(MainActivity.this), "TSH5");

        TimerTask pageLoadTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The query is built from meta-data, the channelId common data, the device
                        // id and the current time. For packageid 5 it reads like
                        // index.html?packageid=5&channelId=…&deviceId=…&time=…, and the time part
                        // makes each request URL differ.
                        tencent_webview.loadUrl(
                                url +
                                "?packageid=" + apk_packageid +
                                "&channelId=" + PlatformTool.GetCommonDataByTagName("channelId") +
                                "&deviceId=" + ActivityTool.GetDeviceUniqueSymbol() +
                                "&time=" + System.currentTimeMillis()
                        );
                        // This logged URL leaves out channelId and reads the clock again, so its
                        // time can differ from the one just loaded.
                        LogUtlis.log(
                                url +
                                "?packageid=" + apk_packageid +
                                "&deviceId=" + ActivityTool.GetDeviceUniqueSymbol() +
                                "&time=" + System.currentTimeMillis()
                        );

                        tencent_webview.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        pageLoadTimer = new Timer();
        // The page loads 4000 ms after onCreate, while the splash image is still showing.
        pageLoadTimer.schedule(pageLoadTask, 4000);

        tencent_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to other hosts open in the system browser, away from the page's bridge.
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(MainActivity.url).getHost())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // If no app can handle the link, it is only logged, and returning true
                        // still stops the WebView from navigating.
                        e.printStackTrace();
                    }
                    return true;
                }
                // Links on the same host are loaded in this WebView, which keeps the TSH5 bridge
                // available to them.
                view.loadUrl(url);
                return true;
            }
        });

        tencent_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
                // The three-argument and one-argument overloads both lead to the two-argument
                // version, so all picker requests share one path.
                openFileChooser(uploadMsg, acceptType);
            }
            public void openFileChooser(ValueCallback uploadMsg) {
                openFileChooser(uploadMsg, "");
            }
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                if (null == sUploadMessage) {
                    sUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    // Request code 100 must match the check in onActivityResult, which delivers
                    // the picked file.
                    MainActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), 100);
                }
            }
        });

        LogUtlis.log("onCreate end");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtlis.log("onStart");
        XfBridge.getInstance(this);
        XfBridge.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtlis.log("onStop");
        XfBridge.getInstance(this);
        XfBridge.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            // The timers are cancelled first so a pending task cannot touch the WebView after it
            // is destroyed.
            pageLoadTimer.cancel();
            splashTimer.cancel();
            if (tencent_webview != null) {
                tencent_webview.stopLoading();
                tencent_webview.removeAllViewsInLayout();
                tencent_webview.removeAllViews();
                tencent_webview.setWebViewClient(null);

                CookieSyncManager.getInstance().stopSync();
                tencent_webview.destroy();
                // Clearing the static field makes the next onCreate look the view up again.
                tencent_webview = null;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Placed in finally so that super.onDestroy and the bridge's onDestroy still run if
            // the WebView teardown throws.
            super.onDestroy();
            XfBridge.getInstance(this);
            XfBridge.onDestroy();
        }
        LogUtlis.log("onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtlis.log("onPause");
        XfBridge.getInstance(this);
        XfBridge.onPause();
        tencent_webview.onPause();
        // Hands XfBridge a javascript: URL that calls the page's onPause function, after the
        // WebView itself is paused.
        XfBridge.onAndroidToJs("javascript:onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtlis.log("onResume");
        XfBridge.getInstance(this);
        XfBridge.onResume();
        tencent_webview.onResume();
        XfBridge.onAndroidToJs("javascript:onResume()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtlis.log("onRestart");
        XfBridge.getInstance(this);
        XfBridge.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtlis.log("onNewIntent");
        XfBridge.getInstance(this);
        XfBridge.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtlis.log("onConfigurationChanged");
        XfBridge.getInstance(this);
        XfBridge.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtlis.log("onActivityResult");
        XfBridge.getInstance(this);
        XfBridge.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (null != sUploadMessage) {
                // A cancelled pick or a missing intent yields null, so the page's callback is
                // always answered.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                sUploadMessage.onReceiveValue(result);
                // Clearing the callback allows the page to open the chooser again.
                sUploadMessage = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Presses more than 2000 ms apart only show the hint. For example, a press at t=10000
            // shows it, and a second at t=11500 (1500 ms later) calls onExit.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                LogUtlis.log("onExit");
                XfBridge.getInstance(this);
                XfBridge.onExit();
            }
            // Back is always consumed, so the activity never finishes through the default back
            // handling.
            return true;
        }
        return false;
    }

    /**
     * Loads the "data" string of a message with what == 0 into the shared WebView; what == 1 is
     * accepted but does nothing.
     */
    public static Handler xfJsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                tencent_webview.loadUrl(msg.getData().getString("data"));
            } else if (msg.what == 1) {
            }
        }
    };
}
