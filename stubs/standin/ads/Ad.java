package standin.ads;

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
