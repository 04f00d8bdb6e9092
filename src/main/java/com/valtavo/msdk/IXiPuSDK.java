/*
 * Declares the calls a host makes into the SDK: set-up (init, welcome, thirdInit, activate),
 * account (login, logout), payment, role reports and Activity lifecycle forwarding. The role
 * reports and pay all take a RoleModel, and pay also takes the amount as an int plus a cpCallBack
 * string. Some lifecycle methods take the Activity and some do not, so a host forwards exactly
 * what each signature asks for.
 */
package com.valtavo.msdk;

import android.app.Activity;
import android.content.Intent;

import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.model.RoleModel;

/**
 * The SDK calls a host makes: set-up, account, payment, role reports and the Activity lifecycle.
 */
public interface IXiPuSDK {

    void init(Activity activity, XiPuSDKCallback callback, int screen_type, String[] permission_custom_names);

    void welcome(Activity activity, int screen_type);

    void login(Activity activity);

    void logout();

    void pay(Activity activity, RoleModel roleEntity, int money, String cpCallBack);

    void thirdInit();

    XiPuSDKCallback getCallback();

    void activate(Activity activity);

    void createRole(Activity activity, RoleModel roleEntity);

    void loginRole(Activity activity, RoleModel roleEntity);

    void upgradeRole(Activity activity, RoleModel roleEntity);

    void onCreate(Activity activity, Intent intent);

    void onStart();

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
