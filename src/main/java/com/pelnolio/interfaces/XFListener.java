/*
 * The game's callbacks for login, logout, switch and payment; IModule fetches it from PelnoLio on
 * each report.
 */
package com.pelnolio.interfaces;

import com.pelnolio.define.OnlineUser;

public interface XFListener {
    void onLoginSuccess(OnlineUser onlineUser);

    void onLoginFailed(String msg);

    void onSdkLogout();

    void onSdkSwitch();

    void onPaySuccess(OnlineUser onlineUser);

    void onPayFailed(String msg);
}
