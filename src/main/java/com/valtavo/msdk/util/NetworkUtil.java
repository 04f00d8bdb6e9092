/*
 * Sends the SDK's HTTP requests through SOHttpConnection.get. Each request is built from a
 * parameter map and handled by an anonymous SOCommonCallBack, and most success handlers unwrap the
 * reply with SOJsonMapper.fromJson and read element 1 as the payload. Results leave in three ways:
 * stored in static ParamUtil or SPUtil state (app config, ad settings, report flags, a saved
 * report id), posted to a Handler (config and upgrade), or passed to callbacks (payment and random
 * account). makePayOrder reads the pay URL from the ConfigModel that obtainConfig stores, and a
 * paid queryPayOrder fans out into several payment reports. Progress dialogs opened through
 * XiPuUtil are closed in onFinished, while getHttpBitmap is a separate blocking image download.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bytedance.applog.AppLog;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.http.SOCallBack;
import com.startobj.util.http.SOHttpConnection;
import com.startobj.util.http.SOJsonMapper;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.http.SOServertReturnErrorException;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.network.SONetworkUtil;
import com.startobj.util.toast.SOToastUtil;
import com.tencent.smtt.sdk.WebView;
import com.valtavo.msdk.callback.XiPuRandomAccountCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.model.BannerAdModel;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.FullScreenAdModel;
import com.valtavo.msdk.model.InterfactionAdModel;
import com.valtavo.msdk.model.QuitModel;
import com.valtavo.msdk.model.RewardAdModel;
import com.valtavo.msdk.model.UpgradeModel;
import com.valtavo.msdk.ui.BrowserActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Holds no state of its own besides the shared instance; the request methods keep their results in
 * static state of ParamUtil, SPUtil and XiPuUtil or hand them to the caller.
 */
public class NetworkUtil {

    public static NetworkUtil instance;

    /**
     * Builds the instance on the first call; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static NetworkUtil getInstance() {
        if (instance == null) {
            synchronized (NetworkUtil.class) {
                if (instance == null) {
                    instance = new NetworkUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 获取配置信息
     *
     * @param activity 获取当前的activity
     * @param handler  接口调用
     */
    public void obtainConfig(final Activity activity, final Handler handler) {
        // Common parameters come from ParamUtil and app_id is put on top of them, so a common
        // entry with the same key is overwritten in that returned map.
        HashMap<String, String> paramsMap = ParamUtil.getCommonParams(activity);
        paramsMap.put("app_id", ParamUtil.getAppID());

        SORequestParams params = new SORequestParams(XiPuConfigInfo.APPCONFIG_URL, paramsMap);
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.d("XiPuSDK_TAG", "obtainConfig onSuccess: " + result);
                    // Anything thrown while unwrapping or reading the payload lands in the catch
                    // below, which logs and shows a toast instead of storing a model.
                    String[] datas = SOJsonMapper.fromJson(result);
                    // An empty array skips all parsing and leaves the previously stored
                    // ConfigModel in place; only a non-empty array builds a new model and replaces
                    // the old one.
                    if (datas.length != 0) {
                        XPJSONObject jsonObject = new XPJSONObject(datas[1]);
                        ConfigModel model = new ConfigModel();
                        model.setPassword_url(jsonObject.getStringDef("password_url"));
                        model.setAgreement_url(jsonObject.getStringDef("agreement_url"));
                        model.setPay_url(jsonObject.getStringDef("pay_url"));
                        model.setUse_randname(jsonObject.getStringDef("use_randname"));
                        model.setRandname_prefix(jsonObject.getStringDef("randname_prefix"));
                        model.setBroadcast(jsonObject.getStringDef("broadcast"));
                        // Unlike the plain string reads around them, these two fields are read
                        // through getCompareStringDef, which also takes a show flag key and "1".
                        model.setSuggest_url(jsonObject.getCompareStringDef("show_suggest", "suggest_url", "1"));
                        model.setHelp_url(jsonObject.getCompareStringDef("show_help", "help_url", "1"));
                        model.setIdentity_url(jsonObject.getStringDef("identity_url"));
                        model.setHeartbeat_url(jsonObject.getStringDef("heartbeat_url"));
                        model.setStatusInterval(jsonObject.getIntDef("status_interval"));
                        model.setService_url(jsonObject.getStringDef("service_url"));
                        model.setAgreement_content(jsonObject.getStringDef("agreement"));
                        model.setForce_identity_url(jsonObject.getStringDef("force_identity_url"));
                        model.setIs_init_GDT(jsonObject.getStringDef("ysdk_report","0"));

                        // quit_config and third_config arrive as strings holding nested JSON; each
                        // is parsed again with its own XPJSONObject below.
                        String quit_config = jsonObject.getStringDef("quit_config");
                        String third_config = jsonObject.getStringDef("third_config");

                        //穿山甲广告配置信息
                        if (!TextUtils.isEmpty(third_config) &&ParamUtil.isUseAd()){
                            XPJSONObject   thirdConfigJson= new XPJSONObject(third_config);
                            // ad_config is an org.json object; optString gives "" for an absent
                            // key, so a missing section is skipped like an empty one.
                            JSONObject ad_config =  thirdConfigJson.getJSONObject("tt_config");
                            // The app id and app name are stored together or not at all, because
                            // both must be non-empty.
                            if (!TextUtils.isEmpty(ad_config.optString("tt_app_id")) &&!TextUtils.isEmpty(ad_config.optString("tt_app_name"))){
                                ParamUtil.setAdappid(ad_config.optString("tt_app_id"));
                                ParamUtil.setAdappname(ad_config.optString("tt_app_name"));
                            }
                            if (!TextUtils.isEmpty(ad_config.optString("banner"))){
                                // banner and interfaction are parsed by fastjson as arrays into
                                // lists, while full_screen and reward are parsed as single
                                // objects. Each setter runs only when its key holds text, so an
                                // absent section leaves the earlier ParamUtil value untouched.
                                List<BannerAdModel> bannerAdModelList=JSONArray.parseArray(ad_config.optString("banner"),BannerAdModel.class);
                                ParamUtil.setBannerAdlList(bannerAdModelList);
                            }
                            if (!TextUtils.isEmpty(ad_config.optString("full_screen"))){
                                FullScreenAdModel fullScreenAdModel=JSON.parseObject(ad_config.optString("full_screen"),FullScreenAdModel.class);
                                ParamUtil.setFullScreenAdModel(fullScreenAdModel);
                            }
                            if (!TextUtils.isEmpty(ad_config.optString("interfaction"))){
                                List<InterfactionAdModel>  interfactionAdModelList=JSONArray.parseArray(ad_config.optString("interfaction"),InterfactionAdModel.class);
                                ParamUtil.setInterfactionAdList(interfactionAdModelList);
                            }
                            if (!TextUtils.isEmpty(ad_config.optString("reward"))){
                                RewardAdModel rewardAdModel=JSON.parseObject(ad_config.optString("reward"),RewardAdModel.class);
                                ParamUtil.setRewardAdModel(rewardAdModel);
                            }
                        }

                        // Without quit_config the new model gets a null quit entry; with it, the
                        // image and url are read into a QuitModel.
                        if (!TextUtils.isEmpty(quit_config)) {
                            XPJSONObject quitJson = new XPJSONObject(quit_config);
                            QuitModel quitModel = new QuitModel(quitJson.getStringDef("image"), quitJson.getStringDef("url"));
                            model.setQuitModel(quitModel);
                        } else {
                            model.setQuitModel(null);
                        }

                        // Reached only after every field and the optional parts parsed. An
                        // exception partway keeps the old ConfigModel, though ad settings written
                        // above may already have changed.
                        ParamUtil.setConfigModel(model);
                    }
                } catch (Exception e) {
                    Log.e("XiPuSDK_TAG", e.getMessage());
                    SOToastUtil.showShort("获取Config失败:" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.e("XiPuSDK_TAG", ex.getMessage());
                SOToastUtil.showShort("获取ConfigHttpError:" + ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                Log.e("XiPuSDK_TAG", cex.getMessage());
                SOToastUtil.showShort("获取ConfigCodeError:" + cex.getMessage());
            }

            @Override
            public void onFinished() {
                // Sent from onFinished rather than onSuccess, so the handler also hears 4005 after
                // the error paths, not only after a stored config; a null handler just skips the
                // message.
                if (handler !=null) {
                    handler.sendEmptyMessage(4005);
                }
            }
        });
    }

    public void obtainJrttConfig(final Activity activity) {

        Log.d("XiPuSDK_TAG", "obtainJrttConfig: onStarted");
        // Without a network the request is skipped and only logged, so the AppLog setup in
        // onFinished is not reached from this call.
        if (!SONetworkUtil.isNetworkAvailable(activity)){
            Log.d("XiPuSDK_TAG", "obtainJrttConfig: 当前无网络");
        }else {

            HashMap<String, String> paramsMap = ParamUtil.getCommonParams(activity);
            paramsMap.put("app_id", ParamUtil.getAppID());

            // Uses the same parameters as obtainConfig, the common set plus app_id, against the
            // report-config URL.
            SORequestParams params = new SORequestParams(XiPuConfigInfo.QUERY_JRTT_CONFIG, paramsMap);
            SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        String[] datas = SOJsonMapper.fromJson(result);
                        if (datas.length != 0) {
                            XPJSONObject jsonObject = new XPJSONObject(datas[1]);
                            Log.d("XiPuSDK_TAG", "obtainJrttConfig: onSuccess " + jsonObject.toString());
                            // is_new equal to 0 switches the report flag off, and any other value
                            // leaves the flag as it was and records the app id mapped to
                            // ParamUtil.getKid. A missing is_new makes getInt throw into the
                            // catch, which only logs.
                            if (0 == jsonObject.getInt("is_new")) {
                                ParamUtil.setIsUseJrttReport(false);
                            } else {
                                HashMap<String, String> hashMap = new HashMap<>();
                                // The map holds one entry, app id to kid, and is handed with the
                                // activity to setJrttReportHashMap.
                                hashMap.put(ParamUtil.getAppID(), ParamUtil.getKid(activity));
                                ParamUtil.setJrttReportHashMap(activity, hashMap);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("XiPuSDK_TAG", "obtainJrttConfig:error, " + e.getMessage());
                    }
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    Log.e("XiPuSDK_TAG", "obtainJrttConfig:onHttpError, " + ex.getMessage());
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    Log.e("XiPuSDK_TAG", "obtainJrttConfig:onCodeError, " + cex.getMessage());
                }

                @Override
                public void onFinished() {
                    Log.d("XiPuSDK_TAG", "obtainJrttConfig: onFinished");
                    // Reads the flag after onSuccess may have cleared it. AppLog is initialised
                    // and resumed only while the flag is still on, which also holds after HTTP or
                    // code errors that never touched it.
                    if (ParamUtil.isIsUseJrttReport()) {
                        // 初始化字节跳动统计
                        JRTTUtils.getInstance().initRangersAppLog(activity);
                        // AppLog.onResume comes after initRangersAppLog with the same activity, so
                        // the two calls keep this order.
                        AppLog.onResume(activity);
                    }
                }
            });
        }
    }

    /**
     * 更新版本
     *
     * @param activity 获取当前的activity
     * @param handler  接口调用
     */
    public void upgrade(final Activity activity, final Handler handler) {
        HashMap<String, String> paramsMap = ParamUtil.getCommonParams(activity);
        paramsMap.put("app_id", ParamUtil.getAppID());
        SORequestParams params = new SORequestParams(XiPuConfigInfo.UPGRADE_URL, paramsMap);
        // Every outcome sends a message to handler, so unlike obtainConfig this method needs a
        // non-null handler.
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] datas = SOJsonMapper.fromJson(result);
                    if (datas.length != 0) {
                        XPJSONObject jsonObject = new XPJSONObject(datas[1]);
                        String title = jsonObject.getStringDef("title");
                        String description = jsonObject.getStringDef("description");
                        String downloadUrl = jsonObject.getStringDef("downloadUrl");
                        UpgradeModel model = new UpgradeModel(title, description, downloadUrl);
                        // The message code depends only on downloadUrl: non-empty sends 4001 with
                        // the UpgradeModel in obj, and empty sends 4003. Parse, HTTP and code
                        // errors each send 4002, and an empty data array sends nothing at all.
                        if (!TextUtils.isEmpty(model.getDownloadUrl())) {
                            Message msg = new Message();
                            msg.obj = model;
                            msg.what = 4001;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(4003);
                        }
                    }
                } catch (Exception e) {
                    Log.e("XiPuSDK_TAG", e.getMessage());
                    handler.sendEmptyMessage(4002);
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.e("XiPuSDK_TAG", "upgrade() onHttpError: " + ex.getMessage());
                handler.sendEmptyMessage(4002);
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                Log.e("XiPuSDK_TAG", "upgrade() onCodeError: " + cex.getMessage());
                handler.sendEmptyMessage(4002);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 支付创建订单
     *
     * @param activity 获取当前的activity
     */
    public void makePayOrder(final Activity activity, final HashMap<String, String> paramsMap) {
        // Opens a progress dialog that onFinished closes. paramsMap is sent exactly as the caller
        // built it, without the common parameters the other calls add.
        XiPuUtil.showProgress(activity, false, 0L);

        SORequestParams params = new SORequestParams(XiPuConfigInfo.MAKE_ORDER_URL, paramsMap);
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] data = SOJsonMapper.fromJson(result);

                    // Returns quietly on an empty array, an empty payload or the literal text
                    // "null", so no page opens and only the progress dialog closes.
                    if (data.length == 0 || TextUtils.isEmpty(data[1]) || "null".equals(data[1])) {
                        return;
                    }

                    XPJSONObject dataResult = new XPJSONObject(data[1]);
                    // A payload without out_trade_no also ends without any visible result; with
                    // it, the browser activity receives the order number, the pay URL and the
                    // caller's parameter map.
                    if (dataResult.has("out_trade_no")) {
                        String out_trade_no = dataResult.getString("out_trade_no");
                        Intent i = new Intent(activity, BrowserActivity.class);
                        i.putExtra("out_trade_no", out_trade_no);
                        // If no ConfigModel has been stored yet, the url extra is left out and
                        // BrowserActivity gets no pay URL.
                        if (ParamUtil.getConfigModel() != null) {
                            i.putExtra("url", ParamUtil.getConfigModel().getPay_url());
                        }
                        // HashMap is Serializable, so the whole parameter map travels as a single
                        // extra.
                        i.putExtra("paramsMap", paramsMap);

                        activity.startActivity(i);
                    }
                } catch (Exception e) {
                    SOLogUtil.e("XiPuSDK_TAG", "makePayOrder onJsonAnalysisError : " + e.getMessage(), true);
                    // A toast appears only for exceptions with a non-empty message; the log line
                    // above is written in either case.
                    if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                        SOToastUtil.showShort(e.getMessage());
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOLogUtil.e("XiPuSDK_TAG", "makePayOrder onHttpError : " + ex.getMessage(), true);
                SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_server_error")
                        + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOLogUtil.e("XiPuSDK_TAG", "makePayOrder onCodeError : " + cex.getMessage(), true);
                SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_server_error")
                        + "(" + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                XiPuUtil.cancelProgress();
            }
        });
    }

    /**
     * 查询支付订单结果
     *
     * @param outTradeNO 支付订单
     */
    public void queryPayOrder(final String outTradeNO) {
        Log.d("XiPuSDK_TAG", "queryPayOrder");
        // Takes its activity from XiPuUtil.mActivity rather than a parameter, so that field has to
        // be set before this runs.
        XiPuUtil.showProgress(XiPuUtil.mActivity, false, 0L);

        HashMap<String, String> paramsMap = new HashMap<String,String>();
        // Only the order number is sent; no common parameters or app_id are added.
        paramsMap.put("out_trade_no", outTradeNO);

        SORequestParams params = new SORequestParams(XiPuConfigInfo.QUERY_ORDER_URL, paramsMap);
        SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                boolean paid = false;
                try {
                    String[] datas = SOJsonMapper.fromJson(result);
                    // datas[1] is read without a length check, so an empty array throws here and
                    // the catch reports payFailure.
                    JSONObject dataResult = new JSONObject(datas[1]);
                    if (dataResult.has("status")) {
                        // A status of 2 or more counts as paid. For example, 1 leads to
                        // payFailure, while 2 or 3 lead to paySuccess and the reports; a missing
                        // status also leads to payFailure.
                        if (dataResult.getInt("status") >= 2) {
                            // paySuccess comes before the reports below. Anything they throw still
                            // reaches the catch, which then no longer calls payFailure.
                            XiPuUtil.getCallback().paySuccess();
                            paid = true;

                            // The report values default to false, 0, "0" and "0" when their keys
                            // are absent, and is_report is true only for the exact value 1.
                            boolean is_report = false;
                            if (dataResult.has("is_report")) {
                                is_report = dataResult.getInt("is_report") == 1;
                            }
                            int report_amount = 0;
                            String is_ysdk_report = "0", ysdk_report_amount = "0";
                            if (dataResult.has("report_amount")) {
                                report_amount = dataResult.getInt("report_amount");
                            }
                            if (dataResult.has("is_ysdk_report")) {
                                // An empty is_ysdk_report falls back to "0"; any other value is
                                // passed on in its string form.
                                is_ysdk_report = TextUtils.isEmpty(dataResult.get("is_ysdk_report").toString()) ? "0" : dataResult.get("is_ysdk_report").toString();
                            }
                            if (dataResult.has("ysdk_report_amount")) {
                                ysdk_report_amount = dataResult.getString("ysdk_report_amount");
                            }
                            // 广点通支付信息上传
                            GDTUtils.getInstance().gdtPayInfo(is_ysdk_report, ysdk_report_amount);
                            // 字节跳动支付信息上传
                            JRTTUtils.getInstance().jrttPayInfo(XiPuUtil.mActivity, outTradeNO, is_report, report_amount);
                            // UC 支付上报
                            UCUtils.getInstance().ucPayInfo(outTradeNO, is_report, report_amount);

                            // 推啊支付上报
                            tuiaApi(XiPuUtil.mActivity, "6");
                        } else {
                            XiPuUtil.getCallback().payFailure("");
                        }
                    } else {
                        XiPuUtil.getCallback().payFailure("");
                    }
                } catch (Exception e) {
                    if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                        SOToastUtil.showShort(e.getMessage());
                    }

                    if (!paid) {
                        XiPuUtil.getCallback().payFailure("");
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOLogUtil.e("XiPuSDK_TAG", "queryPayOrder onHttpError : " + ex.getMessage(), true);
                SOToastUtil.showShort(SOCommonUtil.S(XiPuUtil.mActivity, "xp_tip_server_error")
                        + "(" + ex.getMessage() + ")");

                // HTTP and code errors both end in payFailure with an empty message, after a toast
                // that shows the error text.
                XiPuUtil.getCallback().payFailure("");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOLogUtil.e("XiPuSDK_TAG", "queryPayOrder onCodeError : " + cex.getMessage(), true);
                SOToastUtil.showShort(SOCommonUtil.S(XiPuUtil.mActivity, "xp_tip_server_error")
                        + "(" + cex.getMessage() + ")");

                XiPuUtil.getCallback().payFailure("");
            }

            @Override
            public void onFinished() {
                // Closes the progress dialog opened at the start of this method.
                XiPuUtil.cancelProgress();
            }
        });
    }

    /**
     * 推啊效果上报
     *
     * @param activity
     * @param subType  上报类型（支付为 6）
     */
    public void tuiaApi(final Activity activity, final String subType) {
        // Does nothing, and sends no request, unless ParamUtil.isUseTuia is on.
        if (ParamUtil.isUseTuia()) {
            HashMap<String, String> paramsMap = new HashMap<>();
            // Sends the id saved by an earlier successful report; before the first such report it
            // is empty.
            String tuiaID = SPUtil.getTuiaID(activity);
            paramsMap.put("a_oId", tuiaID);
            paramsMap.put("advertKey", ParamUtil.getTuiaAdvertKey());
            paramsMap.put("subType", subType);

            // The user agent and IP are added only when no id is saved. A temporary WebView is
            // built just to read its user-agent string and is destroyed at once.
            if (TextUtils.isEmpty(tuiaID)) {
                WebView webView = new WebView(activity);
                String useragent = webView.getSettings().getUserAgentString();
                webView.destroy();
                paramsMap.put("ua", useragent);
                paramsMap.put("ip", ParamUtil.getIP());
            }

            // The endpoint is fixed here, and the raw reply is parsed directly rather than through
            // SOJsonMapper.
            SORequestParams params = new SORequestParams("https://activity.tuia.cn/log/effect/v2", paramsMap);
            SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    try {

                        XPJSONObject dataResult = new XPJSONObject(result);
                        // The returned a_oId is saved only when record equals the exact string
                        // compared here. Later calls then send that id and leave out the ua and ip
                        // fields.
                        if (dataResult.has("record") && "0000000".equals(dataResult.getString("record"))) {
                            if (dataResult.has("a_oId")) {
                                SPUtil.setTuiaID(activity, dataResult.getString("a_oId"));
                            }
                        }
                    } catch (Exception e) {
                        SOLogUtil.e("XiPuSDK_TAG", "tuiaApi Exception : " + e.getMessage(), true);
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            SOToastUtil.showShort(e.getMessage());
                        }
                    }
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    SOLogUtil.e("XiPuSDK_TAG", "tuiaApi onHttpError : " + ex.getMessage(), true);
                    SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_server_error")
                            + "(" + ex.getMessage() + ")");
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    SOLogUtil.e("XiPuSDK_TAG", "tuiaApi onCodeError : " + cex.getMessage(), true);
                    SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_server_error")
                            + "(" + cex.getMessage() + ")");
                }

                @Override
                public void onFinished() {
                    // This request opens no dialog itself; cancelProgress acts on whatever dialog
                    // XiPuUtil is showing at that moment.
                    XiPuUtil.cancelProgress();
                }
            });
        }
    }

    /**
     * 字节跳动补充上报
     *
     * @param activity    获取当前的activity
     * @param paramsMap   参数
     * @param report_url  url
     */
    public void reportJrtt(final Activity activity, HashMap<String, String> paramsMap, String report_url) {
        // The caller's map and URL are used as given, with nothing common added.
        SORequestParams params = new SORequestParams(report_url, paramsMap);

        final String tag;
        // Picks the log tag by exact URL match: the register URL gives "register" and any other
        // URL gives "pay". report_url must be non-null, since equals is called on it.
        if (report_url.equals("http://report.example/jrtt/jrtt_register_log.php")) {
            tag = "register";
        } else {
            tag = "pay";
        }
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("XiPuSDK_TAG", "reportJrtt " + tag + " onSuccess");
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.e("XiPuSDK_TAG", "reportJrtt " + tag + " onHttpError(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                Log.e("XiPuSDK_TAG", "reportJrtt " + tag + " onCodeError(" + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                XiPuUtil.cancelProgress();
            }
        });
    }

    /**
     * 广点通补充上报
     */
    public void reportGDT(final Activity activity, HashMap<String, String> paramsMap) {
        // Always posts to the fixed register URL, which is why its log lines say register.
        SORequestParams params = new SORequestParams("http://report.example/gdt/gdt_register_log.php", paramsMap);

        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("XiPuSDK_TAG", "reportGDT register onSuccess");
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.e("XiPuSDK_TAG", "reportGDT register onHttpError(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                Log.e("XiPuSDK_TAG", "reportGDT register onCodeError(" + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                XiPuUtil.cancelProgress();
            }
        });
    }

    /**
     * 创建一个随机账号
     *
     * @param activity
     * @param randomAccountCallback
     */
    public void createRandomAccount(final Activity activity, final XiPuRandomAccountCallback randomAccountCallback) {
        // Without a network the user sees a toast and the callback is never called, so a caller
        // waiting on it gets no answer in that case.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }
        XiPuUtil.showProgress(activity, false, 0L);

        HashMap<String, String> paramsMap = new HashMap<>();
        // Copies the common parameters into a fresh map before adding app_id, so the map returned
        // by ParamUtil is left unchanged here.
        paramsMap.putAll(ParamUtil.getCommonParams(activity));
        paramsMap.put("app_id", ParamUtil.getAppID());

        SORequestParams params = new SORequestParams(XiPuConfigInfo.CREATE_RANDOM_ACCOUNT, paramsMap);
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] datas = SOJsonMapper.fromJson(result);

                    // datas[1] is read directly; an empty array throws and ends in onFailed
                    // through the catch.
                    JSONObject dataResult = new JSONObject(datas[1]);
                    // 只记录用户名，不记录密码
                    Log.d("XiPuSDK_TAG", "随机账号:" + dataResult.optString("username"));
                    // If either key is missing, the caller gets onFailed.
                    if (dataResult.has("username") && dataResult.has("password")) {
                        // Each value goes through toString, so a number such as 123 comes back as
                        // "123", while an empty value stays "".
                        String userName = TextUtils.isEmpty(dataResult.get("username").toString()) ? "" : dataResult.get("username").toString();
                        String password = TextUtils.isEmpty(dataResult.get("password").toString()) ? "" : dataResult.get("password").toString();

                        randomAccountCallback.onSuccess(userName, password);
                    } else {
                        randomAccountCallback.onFailed("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("XiPuSDK_TAG", "随机账号json解析异常: ");

                    // A server error exception shows its own message, and any other exception
                    // shows the generic server-error text. Either way onFailed receives the
                    // exception message, which may be null.
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                    randomAccountCallback.onFailed(e.getMessage());
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOToastUtil.showShort("createRandomAccount onHttpError: " + ex.getMessage());
                // The raw error message is passed to onFailed, and the progress dialog is closed
                // later by onFinished.
                randomAccountCallback.onFailed(ex.getMessage());

            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort("createRandomAccount onCodeError: " + cex.getMessage());
                randomAccountCallback.onFailed(cex.getMessage());

            }

            @Override
            public void onFinished() {
                XiPuUtil.cancelProgress();
            }
        });
    }

    //  根据URL获取图片
    public Bitmap getHttpBitmap(String url) {
        // Blocks while it downloads and decodes, so it cannot run on Android's main thread, where
        // network access is refused.
        Bitmap bitmap = null;
        try {
            URL myFileURL = new URL(url);
            HttpURLConnection conn = null;

            // A URL containing neither string leaves conn null. The next call then throws, the
            // catch swallows it and null is returned.
            if (url.contains("http")) {
                conn = (HttpURLConnection) myFileURL.openConnection();
            } else if (url.contains("https")) {
                conn = (HttpsURLConnection) myFileURL.openConnection();
            }

            conn.setRequestMethod("GET");
            // 6000 ms limits only how long the connection may take to open.
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies the body in chunks of up to 1024 bytes until read returns -1. For example, a
            // 2500-byte image could arrive as reads of 1024, 1024 and 452.
            byte[] bytes = new byte[1024];
            int length = -1;
            while ((length = is.read(bytes)) != -1) {
                bos.write(bytes, 0, length);
            }
            byte[] pics = bos.toByteArray();
            bos.close();
            is.close();
            // decodeByteArray returns null for bytes that are not a decodable image, and any
            // exception above also leaves bitmap null, so callers have to handle a null result.
            bitmap = BitmapFactory.decodeByteArray(pics, 0, pics.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
