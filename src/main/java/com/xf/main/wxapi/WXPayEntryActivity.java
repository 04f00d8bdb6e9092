/*
 * Builds a WeChat PayReq from the JSON in the "content" extra and sends it while the activity is
 * created, taking the app id from XiPuSDK when the JSON has none. Each incoming intent goes to
 * handleIntent, the first in onCreate and later ones in onNewIntent, so a pay response reaches
 * onResp, which sets it as this activity's result and finishes.
 */
package com.xf.main.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.config.XiPuConfigInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat Pay's entry activity, loaded by name by BrowserActivity.wxpay(): sends the service's pay
 * parameters (extra "content") to WeChat, takes WeChat's pay response and hands it back as result
 * 90094001 with the int extra "errCode" (0 paid, -1 error, -2 cancelled).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = XiPuSDK.getInstance().getWxAppId();
        api = WXAPIFactory.createWXAPI(this, appId);
        String content = getIntent().getStringExtra("content");
        // Without "content" nothing is sent, and the intent is only handled.
        if (content != null) {
            try {
                JSONObject json = new JSONObject(content);
                PayReq req = new PayReq();
                // Every other missing key becomes "" through optString; only appid has a fallback.
                req.appId = json.optString("appid", appId);
                req.partnerId = json.optString("partnerid");
                req.prepayId = json.optString("prepayid");
                req.packageValue = json.optString("package");
                req.nonceStr = json.optString("noncestr");
                req.timeStamp = json.optString("timestamp");
                req.sign = json.optString("sign");
                // sendReq's boolean result is only logged.
                Log.d("XiPuSDK_TAG", "wxpay sendReq: " + api.sendReq(req));
            } catch (JSONException e) {
                Log.d("XiPuSDK_TAG", "wxpay content: " + e.getMessage());
                finish();
            }
        }
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses finish the screen; other response types are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode goes back under the extra of the same name, with WX_PAY as the result code.
            setResult(XiPuConfigInfo.WX_PAY, new Intent().putExtra("errCode", resp.errCode));
            finish();
        }
    }
}
