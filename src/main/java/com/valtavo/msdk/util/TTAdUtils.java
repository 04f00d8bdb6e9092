package com.valtavo.msdk.util;

import android.app.Activity;

public class TTAdUtils {

    private static TTAdUtils sInstance;

    public static synchronized TTAdUtils getInstance() {
        if (sInstance == null) {
            sInstance = new TTAdUtils();
        }
        return sInstance;
    }

    /**
     * The ad app id, the config's tt_config.tt_app_id as NetworkUtil stored it ("" before a config).
     */
    public String getTTAdAppId(Activity activity) {
        return ParamUtil.getAdappid();
    }
}
