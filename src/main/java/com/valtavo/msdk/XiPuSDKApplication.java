/*
 * Sets up the SDK's supporting libraries when the process starts. attachBaseContext initialises
 * JLibrary before anything else and only logs a failure. onCreate then initialises the toast and
 * preference helpers and loads ParamUtil's configuration. Only after that does it start Bugly
 * crash reporting, which takes the channel from that configuration, then the X5 web core, OAID
 * retrieval and GDT action reporting, and UC only when the configuration enables it.
 */
package com.valtavo.msdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.qq.gdt.action.GDTAction;
import com.startobj.util.toast.SOToastUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.valtavo.msdk.util.GDTUtils;
import com.valtavo.msdk.util.OaidHelper;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.UCUtils;

/**
 * 初始化Application中的配置
 */
public class XiPuSDKApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Runs in attachBaseContext, so it comes before onCreate and OaidHelper. An exception
            // is logged and startup continues.
            JLibrary.InitEntry(this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("XiPuSDK_TAG", "JLibrary: 初始化失败" + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SOToastUtil.init(this);
        SPUtil.init(this);
        // Must come before initBugly and initUC, which read the channel and the UC flag from this
        // configuration.
        ParamUtil.loadConfig(this);
        initBugly();
        initQbSdk();
        initOaid();
        initGDT();
        initUC();
    }

    private void initUC() {
        if (ParamUtil.isUseUC()){
            UCUtils.getInstance().init(this);
        }
    }

    private void initGDT() {
        GDTAction.init(this, GDTUtils.getInstance().getUserActionSetID(this), GDTUtils.getInstance().getAppSecretKey(this));
    }

    private void initBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(ParamUtil.getChannel());
        // The version reported to Bugly is a fixed string and is not read from the package.
        strategy.setAppVersion("66");      //App的版本
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true, strategy);
    }

    private void initQbSdk() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5內核初始化完成的回调
                Log.d("XiPuSDK_TAG", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // The result arrives later in cb, and only the core type is logged.
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    private void initOaid() {
        try {
            // The OAID result is not kept here. Any exception is logged and startup continues.
            new OaidHelper().getDeviceOaid(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("XiPuSDK_TAG", "oaid initialization failed");
        }
    }
}
