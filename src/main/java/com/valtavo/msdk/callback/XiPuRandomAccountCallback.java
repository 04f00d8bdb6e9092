package com.valtavo.msdk.callback;

/**
 * Result of asking the server for a random account name and password.
 */
public interface XiPuRandomAccountCallback {

    void onSuccess(String userName, String password);

    void onFailed(String msg);
}
