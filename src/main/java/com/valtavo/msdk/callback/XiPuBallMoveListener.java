package com.valtavo.msdk.callback;

/**
 * Told by the menu ball when its drag tip bar should show or hide, and when a shake asks for the
 * ball again.
 */
public interface XiPuBallMoveListener {

    void showTips();

    void hideTips();

    void onShake();
}
