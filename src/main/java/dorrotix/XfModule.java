/*
 * Connects a game's script side to the PelnoLio SDK. Lifecycle methods pass straight to the SDK
 * singleton, while the string-based calls parse JSON text into payment or user-info beans before
 * handing them over. SetActivity must run first, since onCreate, onResume, onPause, the UI-thread
 * posts and the exit callback all use the stored activity. Login results reach the script only
 * through the listener that onInit registers, which pushes the user id, token and sdk id back
 * through XfBridge. Only onLogin, onLogout and onPay are posted to the UI thread; the role reports
 * run on the caller's thread.
 */
package dorrotix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.xf.main.LogUtlis;
import com.xf.main.XfBridge;
import com.pelnolio.define.OnlineUser;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.ReportType;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.sdk.PelnoLio;

import org.json.JSONException;
import org.json.JSONObject;

public class XfModule  {
    /**
     * Null until SetActivity is called, so any method that uses it throws NullPointerException
     * before then.
     */
    protected Activity activity;
    private int toutiaoId = 0;

    public void SetActivity(Activity activity) {
        this.activity = activity;
    }

    public void onStart() {
        PelnoLio.getInstance().onStart();
    }

    public void onCreate() {
        // The three permission names are handed to the SDK's onCreate together with the stored
        // activity.
        String[] permissions = new String[3];
        permissions[0] = "android.permission.READ_PHONE_STATE";
        permissions[1] = "android.permission.WRITE_EXTERNAL_STORAGE";
        permissions[2] = "android.permission.READ_EXTERNAL_STORAGE";
        PelnoLio.getInstance().onCreate(activity, 1, permissions);
    }

    public void onRestart() {
        PelnoLio.getInstance().onRestart();
    }

    public void onResume() {
        PelnoLio.getInstance().onResume(activity);
    }

    public void onPause() {
        PelnoLio.getInstance().onPause(activity);
    }

    public void onStop() {
        PelnoLio.getInstance().onStop();
    }

    public void onDestroy() {
        PelnoLio.getInstance().onDestroy();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        PelnoLio.getInstance().onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PelnoLio.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    public void onNewIntent(Intent intent) {
        PelnoLio.getInstance().onNewIntent(intent);
    }

    public void onInit() {
        PelnoLio.getInstance().setLoginListener(new XFListener() {
            @Override
            public void onLoginSuccess(OnlineUser onlineUser) {
                JSONObject j=new JSONObject();
                try {
                    j.putOpt("account",onlineUser.getUserId());
                    j.putOpt("token",onlineUser.getToken());
                    j.putOpt("sdkid",onlineUser.getSdkId());
                    // Builds a call to the script function loginBack, putting each value as-is
                    // between double quotes; user u1, token t2 and sdk id s3 give
                    // javascript:loginBack("u1","t2","s3").
                    XfBridge.onAndroidToJs("javascript:loginBack(\""+onlineUser.getUserId()+"\",\""+onlineUser.getToken()+"\",\""+onlineUser.getSdkId()+"\")");
                    LogUtlis.log("javascript:loginBack(\""+onlineUser.getUserId()+"\",\""+onlineUser.getToken()+"\",\""+onlineUser.getSdkId()+"\")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFailed(String s) {

            }

            @Override
            public void onSdkLogout() {
                // Logout and account switch are only logged; nothing is sent to the script for
                // them, nor for login failure or payment results.
                LogUtlis.log("onSdkLogout");
            }

            @Override
            public void onSdkSwitch() {
                LogUtlis.log("onSdkSwitch");
            }

            @Override
            public void onPaySuccess(OnlineUser onlineUser) {

            }

            @Override
            public void onPayFailed(String s) {

            }
        });
    }

    public void onLogin() {
        // Posting to the UI thread lets the script side call this from any thread; the method
        // returns before the SDK login starts.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PelnoLio.getInstance().login();
            }
        });
    }

    public void onLogout() {
        // Like onLogin, the SDK logout runs later on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PelnoLio.getInstance().logout();
            }
        });
    }

    public void onPay(final String data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            try {
                // optString returns "" for a missing key, so absent fields reach the bean as empty
                // strings and the payment still goes ahead; malformed JSON throws JSONException,
                // which is caught below, and pay is not called.
                JSONObject jData = new JSONObject(data);
                String extern = jData.optString("Extn");
                String itemid = jData.optString("itemid");
                String goodsname = jData.optString("GoodsName");

                String money = jData.optString("money");

                String pid = jData.optString("RoleId");
                String pname = jData.optString("RoleName");
                String sid = jData.optString("ServerId");
                String sname = jData.optString("ServerName");
                String level = jData.optString("RoleLevel");
                String pvip = jData.optString("RoleVip");
                PaymentBean paymentBean = new PaymentBean();

                // The app name is a fixed string and is not read from data.
                paymentBean.setAppname("赤月风霜");
                paymentBean.setExtn(extern);
                paymentBean.setGoodsId(itemid);
                paymentBean.setGoodsName(goodsname);
                paymentBean.setServerName(sname);
                paymentBean.setServerId(sid);
                paymentBean.setRoleName(pname);
                paymentBean.setRoleId(pid);
                paymentBean.setRoleLevel(level);
                paymentBean.setRoleVip(pvip);
                // money is passed unchanged as the unit price with the count fixed at 1, so a
                // money value of "6" sends one unit at "6".
                paymentBean.setUnitPrice(money);
                paymentBean.setCount(1);
                PelnoLio.getInstance().pay(paymentBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            }
        });
    }

    /**
     * Reads the same JSON fields as onEnterGame and onLevelUp and differs from them only in the
     * ReportType it sets, here CREATE_ROLE. Malformed data is printed and nothing is reported.
     */
    public void onRoleCreate(String data) {
        try {
            JSONObject jData = new JSONObject(data);
            String sid = jData.optString("ServerId");
            String sname =jData.optString("ServerName");
            String pid = jData.optString("RoleId");
            String pname = jData.optString("RoleName");
            String level = jData.optString("RoleLevel");
            String ctime = jData.optString("CreateTime");

            String pvip = jData.optString("RoleVip");
            UserInfoBean userInfo = new UserInfoBean();

            userInfo.setType(ReportType.CREATE_ROLE);
            userInfo.setServerId(sid);
            userInfo.setServerName(sname);
            userInfo.setRoleId(pid);

            userInfo.setRoleName(pname);
            userInfo.setRoleLevel(level);
            userInfo.setVip(pvip);

            userInfo.setCreateTime(ctime);
            PelnoLio.getInstance().reportUserInfo(userInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same field mapping as onRoleCreate, tagged ENTER_GAME; missing keys are sent as empty
     * strings.
     */
    public void onEnterGame(String data){
        try {
            JSONObject jData = new JSONObject(data);
            String sid = jData.optString("ServerId");
            String sname = jData.optString("ServerName");
            String pid = jData.optString("RoleId");
            String pname = jData.optString("RoleName");
            String level = jData.optString("RoleLevel");
            String ctime = jData.optString("CreateTime");
            String pvip = jData.optString("RoleVip");

            UserInfoBean userInfo = new UserInfoBean();
            userInfo.setType(ReportType.ENTER_GAME);
            userInfo.setServerId(sid);
            userInfo.setServerName(sname);

            userInfo.setRoleId(pid);
            userInfo.setRoleName(pname);
            userInfo.setRoleLevel(level);

            userInfo.setVip(pvip);
            userInfo.setCreateTime(ctime);

            PelnoLio.getInstance().reportUserInfo(userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tagged LEVEL_UP; RoleLevel is passed as a string with no numeric check.
     */
    public void onLevelUp(String data){
        try {
            JSONObject jData = new JSONObject(data);
            String sid = jData.optString("ServerId");
            String sname = jData.optString("ServerName");
            String pid = jData.optString("RoleId");
            String pname = jData.optString("RoleName");
            String level = jData.optString("RoleLevel");
            String ctime = jData.optString("CreateTime");
            String pvip = jData.optString("RoleVip");

            UserInfoBean userInfo = new UserInfoBean();
            userInfo.setType(ReportType.LEVEL_UP);
            userInfo.setServerId(sid);
            userInfo.setServerName(sname);
            userInfo.setRoleId(pid);
            userInfo.setRoleName(pname);
            userInfo.setRoleLevel(level);
            userInfo.setVip(pvip);
            userInfo.setCreateTime(ctime);

            PelnoLio.getInstance().reportUserInfo(userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onExit() {
        PelnoLio.getInstance().exit(new XFExitListener() {
            @Override
            public void onSdkExit(boolean isExit) {
                // Only a true isExit ends the app, by killing the process; false, or the
                // onNoExiterProvide callback, leaves it running with nothing done.
                if (isExit) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    activity.finish();
                }
            }

            @Override
            public void onNoExiterProvide() {

            }
        });
    }
    /**
     * data must contain a '-': with none, datas[1] throws ArrayIndexOutOfBoundsException, which
     * the JSONException handler does not catch. Only the first '-' splits, so the value keeps any
     * '-' of its own, e.g. "a-b-c" sends type "a" and value "b-c".
     */
    public void onExtra(String data){
        // data is expected as "type-value"
        String[] datas = data.split("-", 2);
        JSONObject adData=new JSONObject();
        try {
            adData.putOpt("ad_type", datas[0]);
            adData.putOpt("ad_value", datas[1]);

            // The pair goes to the SDK under the key "ad", so "banner-3" is sent as
            // {"ad_type":"banner","ad_value":"3"}.
            PelnoLio.getInstance().setData("ad",adData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
