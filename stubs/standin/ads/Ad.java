package standin.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for an ad loaded from the outside ad network service (see {@link AdNetwork}).
 * show() reports shown, then for a reward ad its reward (verified, with the name and amount
 * asked), then, for every kind but a banner, its close. A banner closes on close().
 */
public class Ad {

    private final String mSlotId;
    private final String mKind;
    private final String mRewardName;
    private final int mRewardAmount;
    private final AdNetwork.Listener mListener;
    private boolean mClosed;
    private View mView;

    Ad(String slotId, String kind, String rewardName, int rewardAmount, AdNetwork.Listener listener) {
        mSlotId = slotId;
        mKind = kind;
        mRewardName = rewardName;
        mRewardAmount = rewardAmount;
        mListener = listener;
    }

    public String getSlotId() {
        return mSlotId;
    }

    public String getKind() {
        return mKind;
    }

    /** The ad's view, made once: a solid block with the word "Ad". */
    public View getView(Context context) {
        if (mView == null) {
            TextView view = new TextView(context);
            view.setText("Ad");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xFF2E7D32);
            mView = view;
        }
        return mView;
    }

    public void show() {
        AdNetwork.MAIN.post(new Runnable() {
            @Override
            public void run() {
                mListener.onShow(Ad.this);
                if (AdNetwork.KIND_REWARD.equals(mKind)) {
                    mListener.onReward(Ad.this, true, mRewardAmount, mRewardName);
                }
                if (!AdNetwork.KIND_BANNER.equals(mKind)) {
                    close();
                }
            }
        });
    }

    public void close() {
        if (!mClosed) {
            mClosed = true;
            mListener.onClose(this);
        }
    }
}
