/*
 * Tells a listener when the soft keyboard appears or goes away by watching a view's layout passes.
 * getInstance creates the watcher and init registers it on the view tree. After that, each layout
 * pass compares the visible window height with the root view height. releaseContext unregisters
 * the watcher and drops its references.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * @function 软键盘显示/隐藏监听：可见高度比根视图少四分之一以上视为键盘弹出
 */
public class KeyBoardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private Activity mActivity;
    private View mView;
    private OnChangeHeightListener mListener;
    /**
     * The last state reported; it starts false, so the first callback can only be onShow, once the
     * keyboard is seen.
     */
    private boolean mIsShow;

    public interface OnChangeHeightListener {
        void onShow(int usableHeightNow);

        void onHidden();
    }

    private KeyBoardListener(Activity activity, View view, OnChangeHeightListener listener) {
        mActivity = activity;
        mView = view;
        mListener = listener;
    }

    public static KeyBoardListener getInstance(Activity activity, View view, OnChangeHeightListener listener) {
        return new KeyBoardListener(activity, view, listener);
    }

    public void init() {
        mView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mView.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        int rootHeight = mView.getRootView().getHeight();
        // For example, with a root of 2000 px and a visible height of 1200 px, 800 > 500 counts as
        // shown; with 1900 px visible, 100 < 500 counts as hidden.
        boolean show = rootHeight - usableHeightNow > rootHeight / 4;
        // Only changes of state reach the listener, so the many layout passes while the keyboard
        // stays up give one callback.
        if (show != mIsShow) {
            mIsShow = show;
            if (show) {
                mListener.onShow(usableHeightNow);
            } else {
                mListener.onHidden();
            }
        }
    }

    /**
     * After this call init can't be used again, because the view reference is gone.
     */
    public void releaseContext() {
        if (mView != null) {
            mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        mView = null;
        mActivity = null;
        mListener = null;
    }
}
