/*
 * PelnoLio builds subclasses by reflection through a public constructor taking one String, so
 * every module must keep that constructor. The report methods fetch the listener from the PelnoLio
 * singleton at call time. setLoginListener must therefore have run before a module reports, or the
 * call throws NullPointerException.
 */
package com.pelnolio.module;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelnolio.define.OnlineUser;
import com.pelnolio.define.UserData;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.sdk.PelnoLio;

import org.json.JSONObject;

/**
 * A channel module: PelnoLio forwards each call to it, and it reports back through the
 * concrete methods below, which tell the game's XFListener and then run the module's hook.
 */
public abstract class IModule {
    /**
     * The alias from the moduleAlias setting; loginSuccess copies it into the sdkId of each
     * logged-in user.
     */
    private final String classAliasName;
    /**
     * This module's own user object. PelnoLio.pay writes the order id into it before calling pay.
     */
    protected OnlineUser onlineUser = new OnlineUser();

    public IModule(String classAliasName) {
        this.classAliasName = classAliasName;
    }

    public OnlineUser getOnlineUser() {
        return onlineUser;
    }

    /**
     * Fetched on every call rather than cached, so a listener set after the module loads is still
     * the one used.
     */
    private XFListener listener() {
        return PelnoLio.getInstance().getLoginListener();
    }

    /**
     * Order matters: UserData.uin and sdkId are set before the game hears of the login, and the
     * module's own onLoginSuccess hook runs last.
     */
    public void loginSuccess(OnlineUser user) {
        UserData.uin = user.getUserId();
        user.setSdkId(classAliasName);
        listener().onLoginSuccess(user);
        onLoginSuccess();
    }

    /**
     * Unlike the other reports, the module's hook (accountSwitch) runs before the game's callback.
     */
    public void sdkSwitch() {
        accountSwitch();
        listener().onSdkSwitch();
    }

    public void sdkLogout() {
        listener().onSdkLogout();
    }

    /**
     * Forwards the user it is given, which need not be onlineUser. The game hears first, then the
     * onPaySuccess hook runs.
     */
    public void paySuccess(OnlineUser user) {
        listener().onPaySuccess(user);
        onPaySuccess();
    }

    public void payFailed(String msg) {
        listener().onPayFailed(msg);
    }

    protected abstract String getSdkLoginCallbackData();

    protected abstract void accountSwitch();

    public abstract void onLoginSuccess();

    public abstract void onPaySuccess();

    public abstract void onStart();

    public abstract void onCreate(Activity activity, int orientation, String[] permissionArray);

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onRestart();

    public abstract void onNewIntent(Intent intent);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onBackPressed();

    public abstract void login();

    public abstract void logout();

    public abstract void reportUserInfo(UserInfoBean userInfoBean);

    public abstract void exit(XFExitListener listener);

    public abstract void pay(PaymentBean paymentBean);

    public abstract void setData(String key, JSONObject data);
}
