package com.valtavo.msdk.callback;

/**
 * How a child dialog of the login flow ended: onCancel for back or close, onConfirm for success or
 * skip.
 */
public interface XiPuDialogListener {

    void onCancel();

    void onConfirm();
}
