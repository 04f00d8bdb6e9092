/*
 * Scrolls one line by moving the view's scroll offset. startScroll sets the offset to minus the
 * view width, which puts the text just past the right edge. A posted runnable then advances it by
 * one step per frame until the offset reaches the text's measured width.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.widget.TextView;

/**
 * @function 跑马灯文字：startScroll() 让文字从右边缘进入、完全移出左边缘一次，然后回调 onStop()
 */
public class MarqueeTextView extends TextView {

    private static final long FRAME_MS = 16;
    private onMarqueeStatusListener mMarqueeListener;
    private int mTextWidth;
    private int mStep;

    public interface onMarqueeStatusListener {
        void onStop();
    }

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // The offset runs from -width to textWidth, so the text travels width + textWidth
            // pixels. For example, width 300, text 500 and step 3 take 267 frames, about 4.3 s.
            if (getScrollX() >= mTextWidth) {
                stopScroll();
                if (mMarqueeListener != null) {
                    mMarqueeListener.onStop();
                }
            } else {
                scrollBy(mStep, 0);
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public MarqueeTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public void setContent(String text) {
        setText(text);
    }

    public void setMarqueeListener(onMarqueeStatusListener listener) {
        mMarqueeListener = listener;
    }

    public void startScroll() {
        stopScroll();
        mTextWidth = (int) getPaint().measureText(getText().toString());
        // 约每秒 60dp
        mStep = Math.max(1, (int) getResources().getDisplayMetrics().density);
        scrollTo(-getWidth(), 0);
        postDelayed(mScrollRunnable, FRAME_MS);
    }

    /**
     * 停止滚动并复位，不回调 onStop()
     */
    public void stopScroll() {
        removeCallbacks(mScrollRunnable);
        scrollTo(0, 0);
    }
}
