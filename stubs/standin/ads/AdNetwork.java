package standin.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the outside ad network service (the ad SDK the game's ad manager talks to), which
 * no registry serves. Plain: no network. A load answers on the main looper with an
 * {@link Ad} of the slot and kind asked for, or fails with a code and message.
 * A slot is known when the network was initialised with a non-empty app id and the slot id reads
 * {@code <appId>-<kind>-<anything non-empty>}, kind being one of the KIND_* names below.
 */
public class AdNetwork {

    public static final String KIND_REWARD = "reward";
    public static final String KIND_BANNER = "banner";
    public static final String KIND_INTERACTION = "interfaction";
    public static final String KIND_FULL_SCREEN = "full_screen";

    public static final int ERROR_NOT_INIT = 1;
    public static final int ERROR_UNKNOWN_SLOT = 2;

    public interface Listener {
        void onLoad(Ad ad);

        void onError(int code, String message);

        void onShow(Ad ad);

        void onReward(Ad ad, boolean verify, int amount, String name);

        void onClose(Ad ad);
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static String sAppId;

    public static void init(String appId) {
        sAppId = appId;
    }

    public static void load(final String slotId, final String kind, final String rewardName, final int rewardAmount, final Listener listener) {
        final String appId = sAppId;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                String prefix = appId + "-" + kind + "-";
                if (appId == null || appId.isEmpty()) {
                    listener.onError(ERROR_NOT_INIT, "ad network not initialised");
                } else if (slotId == null || !slotId.startsWith(prefix) || slotId.length() == prefix.length()) {
                    listener.onError(ERROR_UNKNOWN_SLOT, "unknown " + kind + " slot: " + slotId);
                } else {
                    listener.onLoad(new Ad(slotId, kind, rewardName, rewardAmount, listener));
                }
            }
        });
    }
}
