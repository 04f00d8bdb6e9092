/*
 * Connects the SDK to the AppLog analytics library. It initializes the library and reports role
 * creation, role login, level changes, registration and purchases. Every method checks both
 * ParamUtil.isIsUseJrttReport() and ParamUtil.isUseJrtt() first and does nothing unless both are
 * true. initRangersAppLog passes the configured aid and channel to AppLog.init. The event methods
 * report through GameReportHelper. Registration and purchase also post an identifier map to a
 * server log endpoint through NetworkUtil.reportJrtt.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.valtavo.msdk.model.RequestModel;

import java.util.HashMap;

public class JRTTUtils {

    private static JRTTUtils instance;

    public static JRTTUtils getInstance() {
        if (instance == null) {
            synchronized (JRTTUtils.class) {
                if (instance == null) {
                    instance = new JRTTUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化头条 AppLog
     *
     * @param context
     */
    public void initRangersAppLog(Context context) {
        if (ParamUtil.isIsUseJrttReport() && ParamUtil.isUseJrtt()) {
            Log.d("XiPuSDK_TAG", "initRangersAppLog()");
            try {
                // The aid becomes a string by concatenation. Any exception from setup or init is
                // caught and logged, so the app continues without AppLog.
                InitConfig config = new InitConfig(ParamUtil.getJrttAid() + "", ParamUtil.getJrttChannel());
                //Uri配置
                config.setUriConfig(0);
                //开启日志
                config.setLogger(new ILogger() {
                    @Override
                    public void log(String s, Throwable throwable) {
                        Log.d("JJTT", s);
                    }
                });
                config.setEnablePlay(true);
                //初始化
                AppLog.init(context, config);
                Log.e("XiPuSDK_TAG", "今日头条" + " init success");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("XiPuSDK_TAG", "今日头条" + " init failed " + e.getMessage());
            }
        }
    }

    public void jrttCreateRole(RequestModel re) {
        if (ParamUtil.isIsUseJrttReport() && ParamUtil.isUseJrtt()) {
            Log.d("XiPuSDK_TAG", "Jrtt " + re.getTag() + " success");
            // Only role_name is read from the request params. The log line before it prints the
            // request tag.
            GameReportHelper.onEventCreateGameRole(re.getParams().get("role_name"));
        }
    }

    public void jrttLoginRole(RequestModel re) {
        if (ParamUtil.isIsUseJrttReport() && ParamUtil.isUseJrtt()) {
            Log.d("XiPuSDK_TAG", "Jrtt " + re.getTag() + " success");
            GameReportHelper.onEventLogin(re.getParams().get("role_name"), true);
        }
    }

    public void jrttUpgradeRole(RequestModel re) {
        if (ParamUtil.isIsUseJrttReport() && ParamUtil.isUseJrtt()) {
            Log.d("XiPuSDK_TAG", "Jrtt " + re.getTag() + " success");
            // role_level must be a decimal integer string. Otherwise Integer.parseInt throws
            // NumberFormatException, which is not caught here.
            GameReportHelper.onEventUpdateLevel(Integer.parseInt(re.getParams().get("role_level")));
        }
    }

    /**
     * 激活
     *
     * @param context
     */
    public void jrttRegister(Context context) {
        // Beyond the two switches, this needs ParamUtil's user model to be set and to mark the
        // user as both new and reportable.
        if (ParamUtil.isIsUseJrttReport() && ParamUtil.isUseJrtt() && ParamUtil.getUserModel().is_newuser() && ParamUtil.getUserModel().is_report()) {
            //注册方式
            GameReportHelper.onEventRegister("xipu", true);
            //report
            HashMap<String, String> params = new HashMap<>();
            params.put("app_id", ParamUtil.getAppID());
            params.put("channel", ParamUtil.getChannel());
            params.put("open_id", ParamUtil.getUserModel().getOpenid());
            params.put("imei", ParamUtil.getCommonParams(context).get("imei"));
            params.put("jrtt_appname", ParamUtil.getJrttAppName());
            params.put("jrtt_channel", ParamUtil.getJrttChannel());
            params.put("jrtt_aid", ParamUtil.getJrttAid() + "");
            // The registration method label passed to the library is fixed. The identifier map
            // then goes to the register log endpoint.
            NetworkUtil.getInstance().reportJrtt(XiPuUtil.mActivity, params, "https://rd.example/jrtt/jrtt_register_log.php");
            Log.d("XiPuSDK_TAG", "JRTT REGISTER");
        }
    }

    /**
     * 充值
     *
     * @param context
     * @param outTradeNO
     * @param is_report
     * @param amount
     */
    public void jrttPayInfo(Activity context, String outTradeNO, boolean is_report, int amount) {
        Log.d("XiPuSDK_TAG", "isIsUseJrttReport: " + ParamUtil.isIsUseJrttReport() + "is_report: " + is_report + " ,report_amount: " + amount);
        // is_report comes from the caller, so a purchase is reported only when both switches and
        // this flag are true.
        if (ParamUtil.isIsUseJrttReport() && ParamUtil.isUseJrtt() && is_report) {
            Log.e("XiPuSDK_TAG", "jrtt pay");
            // Item fields are fixed and the count is 1. amount / 100 uses integer division, so
            // 1999 reports 19 and 99 reports 0.
            GameReportHelper.onEventPurchase("type", "钻石", "1", 1, "xipu", "人民币", true, amount / 100);
            HashMap<String, String> params = new HashMap<>();
            params.put("app_id", ParamUtil.getAppID());
            params.put("channel", ParamUtil.getChannel());
            params.put("open_id", ParamUtil.getUserModel().getOpenid());
            params.put("imei", ParamUtil.getCommonParams(context).get("imei"));
            params.put("jrtt_appname", ParamUtil.getJrttAppName());
            params.put("jrtt_channel", ParamUtil.getJrttChannel());
            params.put("jrtt_aid", ParamUtil.getJrttAid() + "");
            // Adds the order number to the same identifiers used for registration, then sends to
            // the trade log endpoint.
            params.put("out_trade_no", outTradeNO);
            NetworkUtil.getInstance().reportJrtt(context, params, "https://rd.example/jrtt/jrtt_trade_log.php");
        }
    }

}
