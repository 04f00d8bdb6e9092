/*
 * Sends three HIO reports as GET requests through SOHttpConnection: activation, login and payment.
 * Each is sent only when the config model's Hio_report value is 1. Every request starts from
 * ParamUtil's common device parameters and adds the app ID. It then copies four existing entries
 * under the key names this endpoint expects and appends its own fields. Results are only logged.
 * All three methods rely on XiPuUtil.mActivity being set, since it is both the parameter source
 * and the request context.
 */
package com.valtavo.msdk.util;

import android.util.Log;

import com.startobj.util.http.SOCallBack;
import com.startobj.util.http.SOHttpConnection;
import com.startobj.util.http.SORequestParams;
import com.valtavo.msdk.config.XiPuConfigInfo;

import java.util.HashMap;

public class HIOUtils {

    private static HIOUtils instance;

    public static HIOUtils getInstance() {
        if (instance == null) {
            synchronized (HIOUtils.class) {
                if (instance == null) {
                    instance = new HIOUtils();
                }
            }
        }
        return instance;
    }


    /**
     * @Description hio激活接口 回调
     */
    public void hioActivate() {
        // Returns without any request or callback when there is no config model or the value is
        // not 1.
        if (ParamUtil.getConfigModel() != null && 1 == ParamUtil.getConfigModel().getHio_report()) {
            HashMap<String, String> params = ParamUtil.getCommonParams(XiPuUtil.mActivity);
            params.put("app_id", ParamUtil.getAppID());
            // The alias keys are added next to the originals, so both names are sent. If a source
            // key is missing, the alias gets a null value.
            params.put("brand", params.get("manufacturer"));
            params.put("client_app_version", params.get("app_version_code"));
            params.put("net", params.get("network"));
            params.put("version", params.get("os_version"));
            SORequestParams requestParams = new SORequestParams(XiPuConfigInfo.REPORT_HIO_ACTIVATE_URL, params);
            // The callbacks only log. Failures are neither retried nor passed back to the caller.
            SOHttpConnection.get(XiPuUtil.mActivity, requestParams, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d("XiPuSDK_TAG", "hioActivate() onSuccess");
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    Log.e("XiPuSDK_TAG", "hioActivate() onHttpError() " + ex.getMessage());
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    Log.e("XiPuSDK_TAG", "hioActivate() onCodeError() " + cex.getMessage());
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    /**
     * @Description hio登陆接口 回调
     */
    public void hioLogin() {
        // Same gate and parameters as hioActivate, plus the stored access token. That token is
        // read at call time, so it should already be set after login.
        if (ParamUtil.getConfigModel() != null && 1 == ParamUtil.getConfigModel().getHio_report()) {
            HashMap<String, String> params = ParamUtil.getCommonParams(XiPuUtil.mActivity);
            params.put("app_id", ParamUtil.getAppID());
            params.put("access_token", ParamUtil.getAccessToken());
            params.put("brand", params.get("manufacturer"));
            params.put("client_app_version", params.get("app_version_code"));
            params.put("net", params.get("network"));
            params.put("version", params.get("os_version"));
            SORequestParams requestParams = new SORequestParams(XiPuConfigInfo.REPORT_HIO_LOGIN_URL, params);
            SOHttpConnection.get(XiPuUtil.mActivity, requestParams, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d("XiPuSDK_TAG", "hioLogin() onSuccess");
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    Log.e("XiPuSDK_TAG", "hioLogin() onHttpError() " + ex.getMessage());
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    Log.e("XiPuSDK_TAG", "hioLogin() onCodeError() " + cex.getMessage());
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    /**
     * @Description hio支付接口 回调
     */
    public void hioPay(String outTradeNO, int amount) {
        if (ParamUtil.getConfigModel() != null && 1 == ParamUtil.getConfigModel().getHio_report()) {
            // Same base parameters as hioLogin, with the order number and amount appended.
            HashMap<String, String> params = ParamUtil.getCommonParams(XiPuUtil.mActivity);
            params.put("app_id", ParamUtil.getAppID());
            params.put("access_token", ParamUtil.getAccessToken());
            params.put("brand", params.get("manufacturer"));
            params.put("client_app_version", params.get("app_version_code"));
            params.put("net", params.get("network"));
            params.put("version", params.get("os_version"));
            params.put("order_no", outTradeNO);
            // Divides the integer amount by 100.0 as a double before turning it into text. For
            // example, 1999 becomes "19.99" and 600 becomes "6.0".
            params.put("pay_amount", (amount / 100.0) + "");
            SORequestParams requestParams = new SORequestParams(XiPuConfigInfo.REPORT_HIO_PAY_URL, params);
            SOHttpConnection.get(XiPuUtil.mActivity, requestParams, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d("XiPuSDK_TAG", "hioPay() onSuccess");
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    Log.e("XiPuSDK_TAG", "hioPay() onHttpError() " + ex.getMessage());
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    Log.e("XiPuSDK_TAG", "hioPay() onCodeError() " + cex.getMessage());
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }
}
