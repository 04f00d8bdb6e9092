/*
 * Defines the listener through which the SDK reports events back to the host app: login results
 * arrive as a string-keyed map, payment failure and ad messages carry strings, and the other
 * events carry no data.
 */
package com.valtavo.msdk.callback;

import java.util.HashMap;

public interface XiPuSDKCallback {

    /**
     * 登录成功回调.
     *
     * @param result 登录结果数据
     */
    public abstract void loginSuccess(HashMap<String, Object> result);

    /**
     * 退出回调
     */
    public abstract void exit();

    /**
     * 支付成功的回调
     */
    public abstract void paySuccess();

    /**
     * 支付失败的回调
     */
    public abstract void payFailure(String msg);

    /**
     * 切换账号的回调
     */
    public abstract void changeAccount();

    /**
     * 广告回调消息
     */
    public abstract void adCallBackMessage(String key,String data);

}
