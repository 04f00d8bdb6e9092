/*
 * Wraps the GDTAction tracking library. It reads the user action set ID and secret key from
 * manifest meta-data. It logs start and register events and sends a server report of device and
 * user identifiers. It logs purchase events only when both the configuration and the caller enable
 * them. The shared instance keeps no state, and each method takes its inputs from ParamUtil or its
 * arguments.
 */
package com.valtavo.msdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.qq.gdt.action.GDTAction;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTUtils {

    private static GDTUtils instance;

    public static GDTUtils getInstance() {
        if (instance == null) {
            synchronized (GDTUtils.class) {
                if (instance == null) {
                    instance = new GDTUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 获取广点通id
     *
     * @param context
     * @return
     */
    public String getUserActionSetID(Context context) {
        String mUserActionSetID = "";
        try {
            // metaData.get returns an Object, so toString also turns a numeric meta-data value
            // into text. If the bundle or key is absent, the chain throws, the catch logs it, and
            // the empty default is returned.
            mUserActionSetID = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("xp_gdt_useractionsetid").toString();
        } catch (Exception e) {
            Log.e("XiPuSDK_TAG", "获取user action id出错 " + e.getMessage());
        }

        // An empty ID is only logged, so callers receive "" and must handle that themselves.
        if (TextUtils.isEmpty(mUserActionSetID)) {
            Log.d("XiPuSDK_TAG", "--------GDT id NULL---------");
        }
        return mUserActionSetID;
    }


    /**
     * 获取广点通密钥
     *
     * @return
     */
    public String getAppSecretKey(Context context) {
        String mAppSecretKey = "";
        try {
            // Same lookup as getUserActionSetID with a different meta-data key. A missing key
            // likewise yields "".
            mAppSecretKey = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("xp_gdt_appsecretkey").toString();
        } catch (Exception e) {
            Log.e("XiPuSDK_TAG", "获取SecretKey出错 " + e.getMessage());
        }
        if (TextUtils.isEmpty(mAppSecretKey)) {
            Log.d("XiPuSDK_TAG", "--------GDT key NULL---------");
        }
        return mAppSecretKey;
    }


    /**
     * 上报广点通激活相关
     */
    public void gdtRegister(Context context) {
        // 上报启动
        GDTAction.logAction("START_APP");
        //调⽤注册的接⼝
        GDTAction.logAction("REGISTER");
        // The two events above are logged with no condition. This map then needs ParamUtil's user
        // model to be set, because getOpenid is called on it without a check.
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", ParamUtil.getAppID());
        params.put("channel", ParamUtil.getChannel());
        params.put("open_id", ParamUtil.getUserModel().getOpenid());
        params.put("imei", ParamUtil.getCommonParams(context).get("imei"));
        params.put("androidid", ParamUtil.getCommonParams(context).get("android_id"));
        params.put("oaid", ParamUtil.getOaid());
        // The report goes through XiPuUtil.mActivity. The context argument is used only to read
        // the device identifiers.
        NetworkUtil.getInstance().reportGDT(XiPuUtil.mActivity, params);

        Log.d("XiPuSDK_TAG", "GDT REGISTER & START_APP");
    }

    /**
     * 上报广点通充值相关
     */
    public void gdtPayInfo(String is_ysdk_report, String ysdk_report_amount) {
        Log.d("XiPuSDK_TAG", "---is_ysdk_report---" + is_ysdk_report + "--ysdk_report--"
                + (ParamUtil.getConfigModel() != null ? ParamUtil.getConfigModel().getIs_init_GDT() : null));
        // Three conditions must all hold: a config model exists, its GDT init flag is the string
        // "1", and the caller's report flag is "1". Otherwise nothing is logged.
        if (null != ParamUtil.getConfigModel() && "1".equals(ParamUtil.getConfigModel().getIs_init_GDT()) && "1".equals(is_ysdk_report)) {
            try {
                // 直接上报“PURCHASE”事件⾏为，并携带参数
                JSONObject actionParam = new JSONObject();
                // The amount string is passed through unchanged, so a caller sending "6.00"
                // reports exactly "6.00".
                actionParam.put("value", ysdk_report_amount);// 充值⾦额，类型为String
                GDTAction.logAction("PURCHASE", actionParam);
                Log.e("XiPuSDK_TAG", "GDT PURCHASE " + ysdk_report_amount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
