/*
 * Connects an IModule channel plugin to the XiPuSDK. It forwards activity lifecycle, login,
 * logout, role reports, payment and exit to the SDK, and turns the SDK's callbacks into the base
 * class's loginSuccess, paySuccess, payFailed and sdkSwitch. onCreate must run first, because init
 * registers the callback through which every result arrives. That callback writes the SDK's
 * openid, sign and timestamp into onlineUser, which getSdkLoginCallbackData later serialises.
 * setData and the ad callback share the ad_value field: one stores it and loads a reward video,
 * the other reads the reward details from it and reports to JavaScript through XfBridge.
 */
package com.pelnolio.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.xf.main.XfBridge;
import com.xf.track.XFTracking;
import com.pelnolio.define.UserData;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.module.IModule;
import com.pelnolio.utils.platform.ActivityTool;
import com.pelnolio.utils.tools.Print;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.model.RoleModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Xipu extends IModule {

    /**
     * Set only by exit(listener). The SDK's exit callback checks it to choose between notifying
     * the listener and ending the process itself.
     */
    private XFExitListener exitListener;

    public Xipu(String classAliasName) {
        super(classAliasName);
    }

    @Override
    protected String getSdkLoginCallbackData() {
        // Serialises fields filled by the init callback's loginSuccess: openId comes from the
        // SDK's "openid", sign from "sign" and timestamp from "timestamp". The values are
        // concatenated as they are.
        return "{\"openId\":\"" + onlineUser.getUserId() + "\",\"sign\":\"" + onlineUser.getToken() + "\",\"timestamp\":\"" + onlineUser.getTs() + "\"}";
    }

    @Override
    public void onStart() {
        XiPuSDK.getInstance().onStart();
    }

    @Override
    public void onCreate(Activity context, int orientation, String[] permissionArray) {
        Print.log("Xipu onCreate");
        // Welcome screen, then init with the callback below, then the SDK's onCreate with the
        // launching intent, then tracking.
        XiPuSDK.getInstance().welcome(context, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        XiPuSDK.getInstance().init(context, new XiPuSDKCallback() {
            @Override
            public void loginSuccess(HashMap<String, Object> user) {
                //登录成功后回调，可以在这里保存用户信息
                onlineUser.setUserId((String) user.get("openid"));
                // The casts assume the SDK map holds Strings under these keys; any other value
                // type throws ClassCastException.
                onlineUser.setToken((String) user.get("sign"));
                onlineUser.setTs((String) user.get("timestamp"));
                // Hands the now-filled onlineUser to IModule's loginSuccess.
                Xipu.this.loginSuccess(onlineUser);
            }

            @Override
            public void changeAccount() {
                // An account change started from the SDK runs the base switch and then hides the
                // floating ball that onLoginSuccess showed.
                sdkSwitch();
                XiPuSDK.getInstance().hideBallMenu();
            }

            @Override
            public void exit() {
                // Without an earlier exit(listener) the game is ended here, as the channel layer's exit does.
                XFTracking.onDestroy();
                // With a listener, ending the game is left to it, and true is reported.
                if (exitListener != null) {
                    exitListener.onSdkExit(true);
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    ActivityTool.getActivity().finish();
                }
            }

            @Override
            public void paySuccess() {
                // Reports the payment to the base class; tracking of the amount happens in
                // onPaySuccess.
                Xipu.this.paySuccess(onlineUser);
            }

            @Override
            public void payFailure(String errorMsg) {
                payFailed(errorMsg);
            }

            @Override
            public void adCallBackMessage(String adCallBackStyle, String value) {
                Print.log("adCallBackStyle=" + adCallBackStyle + ",value=" + value);
                // Only "rewardVerify" is parsed. Any other style is sent to JavaScript as
                // {"event": style}, without its value.
                switch (adCallBackStyle) {
                    case "rewardVerify":
                        try {
                            // Reads the amount and name from the ad_value stored by the latest
                            // setData call. If setData has not run, ad_value is "", parsing throws
                            // JSONException, the catch below logs it and nothing is sent.
                            JSONObject ad_value_jsonObject = new JSONObject(ad_value);
                            String rewardAmount = ad_value_jsonObject.getString("rewardAmount");
                            String rewardName = ad_value_jsonObject.getString("rewardName");
                            JSONObject jsonObject = new JSONObject(value);
                            JSONObject data = jsonObject.getJSONObject("data");
                            String rewardVerify = data.getString("rewardVerify");

                            JsonObject params = new JsonObject();
                            params.addProperty("event", "onRewardVerify");
                            // Boolean.valueOf is true only for "true" in any case, so
                            // {"data":{"rewardVerify":"true"}} gives true and any other string
                            // gives false.
                            params.addProperty("verify", Boolean.valueOf(rewardVerify));
                            params.addProperty("amount", rewardAmount);
                            params.addProperty("name", rewardName);
                            // For example, an ad_value with rewardAmount "10" and rewardName
                            // "coin" produces
                            // {"event":"onRewardVerify","verify":true,"amount":"10","name":"coin"}.
                            jsEvent(params.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        JsonObject params = new JsonObject();
                        params.addProperty("event", adCallBackStyle);
                        jsEvent(params.toString());
                        break;
                }
            }
        }, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, new String[]{
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        XiPuSDK.getInstance().onCreate(context, context.getIntent());
        XFTracking.init(context, false);
    }

    @Override
    public void onStop() {
        // onStop, onDestroy and onRestart receive no activity, so they pass ActivityTool's current
        // one to the SDK.
        XiPuSDK.getInstance().onStop(ActivityTool.getActivity());
    }

    @Override
    public void onDestroy() {
        XiPuSDK.getInstance().onDestroy(ActivityTool.getActivity());
    }

    @Override
    public void onResume(Activity activity) {
        XiPuSDK.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        XiPuSDK.getInstance().onPause(activity);
    }

    @Override
    public void onRestart() {
        XiPuSDK.getInstance().onRestart(ActivityTool.getActivity());
    }

    @Override
    public void onNewIntent(Intent intent) {
        XiPuSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Print.log("Xipu onActivityResult");
        XiPuSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void login() {
        XFTracking.onLogin();
        XiPuSDK.getInstance().login(ActivityTool.getActivity());
    }

    @Override
    public void logout() {
        sdkLogout();
    }

    @Override
    public void reportUserInfo(UserInfoBean userInfoBean) {
        Print.log(userInfoBean.toString());
        RoleModel mRoleEntity = new RoleModel();
        mRoleEntity.setServerid(userInfoBean.getServerId());
        mRoleEntity.setServername(userInfoBean.getServerName());
        mRoleEntity.setRoleid(userInfoBean.getRoleId());
        mRoleEntity.setRolename(userInfoBean.getRoleName());
        mRoleEntity.setRolelevel(userInfoBean.getRoleLevel());
        mRoleEntity.setViplevel(userInfoBean.getVip());
        // A null balance is reported as "0"; otherwise its number is turned into a string, so 25
        // becomes "25".
        mRoleEntity.setRemainder(userInfoBean.getBalance() == null ? "0" : "" + userInfoBean.getBalance().getNumber());
        // Only these three types reach the SDK; any other type is only logged above.
        switch (userInfoBean.getType()) {
            case ENTER_GAME:
                XFTracking.onEnterGame(userInfoBean.getServerId(), userInfoBean.getServerName(), userInfoBean.getRoleId(), userInfoBean.getRoleName(), userInfoBean.getRoleLevel());
                XiPuSDK.getInstance().loginRole(ActivityTool.getActivity(), mRoleEntity);
                break;
            case CREATE_ROLE:
                XFTracking.onCreateRole(userInfoBean.getServerId(), userInfoBean.getServerName(), userInfoBean.getRoleId(), userInfoBean.getRoleName(), userInfoBean.getRoleLevel());
                // Role creation always reports level "1" to the SDK, while tracking above receives
                // the level carried by the bean.
                mRoleEntity.setRolelevel("1");
                XiPuSDK.getInstance().createRole(ActivityTool.getActivity(), mRoleEntity);
                break;
            case LEVEL_UP:
                // A level-up goes to the SDK only, with no tracking event.
                XiPuSDK.getInstance().upgradeRole(ActivityTool.getActivity(), mRoleEntity);
                break;
        }
    }

    @Override
    public void exit(XFExitListener listener) {
        // Shows the SDK's exit dialog. The stored listener is read later, when the SDK calls back
        // exit().
        XiPuSDK.getInstance().exitShow();
        this.exitListener = listener;
    }

    @Override
    public void pay(PaymentBean paymentBean) {
        // Kept on onlineUser so that onPaySuccess can send the role level to tracking.
        onlineUser.setRoleLv(paymentBean.getRoleLevel());
        final RoleModel mRoleEntity = new RoleModel();
        mRoleEntity.setServerid(paymentBean.getServerId());
        mRoleEntity.setServername(paymentBean.getServerName());
        mRoleEntity.setRoleid(paymentBean.getRoleId());
        mRoleEntity.setRolename(paymentBean.getRoleName());
        mRoleEntity.setRolelevel(paymentBean.getRoleLevel());
        mRoleEntity.setViplevel(paymentBean.getRoleVip());
        mRoleEntity.setRemainder(paymentBean.getRoleBalance());
        // The SDK pay call runs on the UI thread. The amount must be an integer string, so "6"
        // gives 6 while "6.00" throws NumberFormatException. The order id is taken from UserData
        // rather than from the bean.
        ActivityTool.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XiPuSDK.getInstance().pay(ActivityTool.getActivity(), mRoleEntity, Integer.valueOf(paymentBean.getAmount()), UserData.orderId);
            }
        });
    }

    @Override
    public void onLoginSuccess() {
        //调用显示浮球
        XiPuSDK.getInstance().showBallMenu(ActivityTool.getActivity(), XiPuSDK.LEFT_TOP);
        // A single login success records login, server selection and registration in tracking
        // together.
        XFTracking.onLoginSuccess(UserData.uin);
        XFTracking.onSelectServer();
        XFTracking.onRegister();
    }

    @Override
    public void onPaySuccess() {
        // The money string is parsed as a double and then truncated, so "6.99" is reported as 6.
        XFTracking.onPay(onlineUser.getOrderId(), Double.valueOf(UserData.money).intValue(), onlineUser.getRoleLv());
    }

    /**
     * The latest ad configuration passed to setData, read again when a rewardVerify callback
     * arrives.
     */
    String ad_value = "";

    @Override
    public void setData(String key, JSONObject data) {
        Print.log("key=" + key + ",value=" + data.toString());
        // optString returns "" for a missing key. An empty ad_value makes the JSONObject
        // constructor throw, which is caught below, so no ad loads.
        String ad_type = data.optString("ad_type");
        ad_value = data.optString("ad_value");
        try {
            JSONObject ad_value_jsonObject = new JSONObject(ad_value);
            // ad_value must contain userID. The whole ad_value string is also passed to the SDK.
            String userID = ad_value_jsonObject.getString("userID");
            // Only "RewardVideoAd" loads an ad; other types just replace the stored ad_value.
            switch (ad_type) {
                case "RewardVideoAd":
                    XiPuSDK.getInstance().loadRewardAd(userID, ad_value);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void accountSwitch() {
        XiPuSDK.getInstance().hideBallMenu();
    }


    public void jsEvent(String params) {
        // Every ad event, including non-reward styles, goes to the same JavaScript function,
        // OnRewardVideoAdBack.
        send2JS("OnRewardVideoAdBack", params);
    }

    public void send2JS(final String fun, final String args) {
        // Produces for example "javascript:OnRewardVideoAdBack({...})". args is inserted raw, so
        // it must be a valid JavaScript expression, as a JSON object is.
        XfBridge.onAndroidToJs("javascript:" + fun + "(" + args + ")");
    }
}
