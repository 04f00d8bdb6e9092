/*
 * Forwards app launch and exit, role, registration and payment events to GismSDK. Every method
 * does nothing unless ParamUtil.isUseUC() is true. Callers get one shared instance from
 * getInstance and call init with the Application first, so the SDK is configured before ucActivate
 * or any event call. Role events read role_id, role_name and role_level from the RequestModel
 * parameter map, while the register event reads the current user from ParamUtil.
 */
package com.valtavo.msdk.util;

import android.app.Application;
import android.util.Log;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.event.CustomGismEvent;
import com.gism.sdk.event.RegisterGismEvent;
import com.gism.sdk.event.RoleGismEvent;
import com.gism.sdk.event.UpgradeGismEvent;
import com.valtavo.msdk.model.RequestModel;

public class UCUtils {
    private static UCUtils instance;

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each building one.
     */
    public static UCUtils getInstance() {
        if (instance == null) {
            synchronized (UCUtils.class) {
                if (instance == null) {
                    instance = new UCUtils();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        if (ParamUtil.isUseUC()) {
            // The app id becomes a String by concatenating it with "", so a numeric id of 123 is
            // passed as "123"; GismSDK.debug() is then called on every init.
            GismSDK.init(GismConfig.newBuilder(application)
                    .appID(ParamUtil.getUCAppId() + "")
                    .appName(ParamUtil.getUCAppName())
                    .appChannel(ParamUtil.getUCAppChannel())
                    .build());
            GismSDK.debug();
        }
    }

    public void ucActivate() {
        if (ParamUtil.isUseUC()) {
            GismSDK.onLaunchApp();
        }
    }

    public void ucExitApp() {
        if (ParamUtil.isUseUC()) {
            GismSDK.onExitApp();
        }
    }

    public void ucCreateRole(RequestModel re) {
        if (ParamUtil.isUseUC()) {
            GismSDK.onEvent(GismEventBuilder.onRoleEVent()
                    .putKeyValue("role_id", re.getParams().get("role_id"))
                    .putKeyValue("role_name", re.getParams().get("role_name"))
                    .build());
        }
    }

    /**
     * role_level must be a decimal integer string; if it is missing or non-numeric,
     * Integer.parseInt throws NumberFormatException and no upgrade event is sent.
     */
    public void ucUpgradeRole(RequestModel re) {
        if (ParamUtil.isUseUC()) {
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()
                    .putKeyValue("role_id", re.getParams().get("role_id"))
                    .putKeyValue("role_name", re.getParams().get("role_name"))
                    .level(Integer.parseInt(re.getParams().get("role_level")))
                    .build());
        }
    }

    public void ucLoginRole(RequestModel re) {
        if (ParamUtil.isUseUC()) {
            GismSDK.onEvent(GismEventBuilder.onCustomEvent()
                    .action("loginRole")
                    .putKeyValue("role_id", re.getParams().get("role_id"))
                    .putKeyValue("role_name", re.getParams().get("role_name"))
                    .build());
        }
    }

    public void ucRegister() {
        // Fires only when the current user is flagged both as new and as one to report, so a
        // returning user produces no register event.
        if (ParamUtil.isUseUC() && ParamUtil.getUserModel().is_newuser() && ParamUtil.getUserModel().is_report()) {
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(true)
                    .registerType("xipu")
                    .putKeyValue("open_id", ParamUtil.getUserModel().getOpenid())
                    .build());
        }
    }

    public void ucPayInfo(String outTradeNO, boolean is_report, int report_amount) {
        // This log runs before the check, so it appears even when nothing is reported.
        Log.d("XiPuSDK_TAG","is_report: "+is_report+" ,report_amount: "+report_amount);
        if (ParamUtil.isUseUC() && is_report) {
            Log.d("XiPuSDK_TAG","uc pay");
            // report_amount is divided by 100 with integer division, so 650 gives 6 and 99 gives
            // 0; outTradeNO must parse as a long, or Long.valueOf throws NumberFormatException
            // before the event is sent.
            GismSDK.onEvent(GismEventBuilder.onPayEvent()
                    .isPaySuccess(true)
                    .payAmount(report_amount / 100)
                    .contentType("type")
                    .contentName("钻石")
                    .contentID(Long.valueOf(outTradeNO))
                    .contentNum(1)
                    .payChannelName("xipu")
                    .moneyType("人民币")
                    .build());
        }
    }
}
