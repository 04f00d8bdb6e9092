/*
 * Loads ads through AdNetwork and turns each listener event into a JSON message for XiPuUtil's
 * callback. Reward and full-screen loads go straight to load. Banner and interaction loads first
 * record the activity and their AdConfig rectangle, which onLoad uses to add the ad's view to that
 * activity. One listener serves every load. It keeps one banner at a time, closing the earlier
 * one, and detaches placed views when their ad closes.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.valtavo.msdk.model.AdConfig;

import standin.ads.Ad;
import standin.ads.AdNetwork;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads and shows ads through the ad network and reports every event to the SDK callback's
 * adCallBackMessage(style, value), value being {"data":{...}}:
 * onAdLoad, onAdShow, onAdClose (data ad_id, kind), rewardVerify (also rewardVerify, rewardAmount,
 * rewardName), onError (data code, message).
 * A banner's and an interaction ad's view is shown on the activity at the AdConfig rectangle
 * (left, top, width, height) until that ad closes.
 */
public class TTAdManagerHolder {

    private static final String TAG = "XiPuSDK_TAG";

    private static TTAdManagerHolder sInstance;

    /**
     * The banner on screen, closed by closeBanner() or when the next banner arrives.
     */
    private Ad mBannerAd;

    /**
     * Set only by place(); onLoad and onClose use it to add and find the views of placed ads.
     */
    private Activity mActivity;

    /**
     * The rectangle of the latest banner and interaction load, by ad kind.
     */
    private final Map<String, AdConfig> mPlaces = new HashMap<String, AdConfig>();

    public static synchronized TTAdManagerHolder getInstance() {
        if (sInstance == null) {
            sInstance = new TTAdManagerHolder();
        }
        return sInstance;
    }

    public void init(Activity activity, String appId) {
        Log.d(TAG, "TTAdManagerHolder init: " + appId);
        AdNetwork.init(appId);
    }

    public void loadRewardAd(Activity activity, AdConfig adConfig) {
        load(adConfig, AdNetwork.KIND_REWARD);
    }

    public void loadFullScreenVideoAd(Activity activity, AdConfig adConfig) {
        load(adConfig, AdNetwork.KIND_FULL_SCREEN);
    }

    public void loadBannerAd(Activity activity, AdConfig adConfig) {
        place(activity, adConfig, AdNetwork.KIND_BANNER);
    }

    public void loadInteractionAd(Activity activity, AdConfig adConfig) {
        place(activity, adConfig, AdNetwork.KIND_INTERACTION);
    }

    private void place(Activity activity, AdConfig adConfig, String kind) {
        mActivity = activity;
        // A second load of the same kind replaces the saved rectangle, so an ad arriving
        // afterwards is placed at the newer one.
        mPlaces.put(kind, adConfig);
        load(adConfig, kind);
    }

    public void closeBanner() {
        if (mBannerAd != null) {
            // The field is cleared before close is called, so a nested closeBanner during that
            // close finds nothing to close.
            Ad ad = mBannerAd;
            mBannerAd = null;
            ad.close();
        }
    }

    public void destroy() {
        closeBanner();
    }

    private void load(AdConfig adConfig, String kind) {
        // The reward name and count are sent for every kind; the result comes back through
        // mListener.
        AdNetwork.load(adConfig.getAd_id(), kind, adConfig.getReward_name(), adConfig.getReward_count(), mListener);
    }

    private final AdNetwork.Listener mListener = new AdNetwork.Listener() {
        @Override
        public void onLoad(Ad ad) {
            report("onAdLoad", ad, null);
            // A new banner closes the one on screen before taking its place, so at most one banner
            // is held.
            if (AdNetwork.KIND_BANNER.equals(ad.getKind())) {
                closeBanner();
                mBannerAd = ad;
            }
            // Only banner and interaction kinds have a saved rectangle; other kinds go straight to
            // show.
            AdConfig place = mPlaces.get(ad.getKind());
            if (place != null) {
                // The sizes are pixels taken from the config as given. For example, left 0, top
                // 100, width 600 and height 90 put a 600×90 view 100 px below the top of the
                // content area.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(place.getWidth(), place.getHeight());
                params.leftMargin = place.getLeft();
                params.topMargin = place.getTop();
                // addContentView lays the view over the activity's existing content.
                mActivity.addContentView(ad.getView(mActivity), params);
            }
            ad.show();
        }

        @Override
        public void onError(int code, String message) {
            // An error carries no ad, so it bypasses report and has no ad_id or kind.
            JSONObject data = new JSONObject();
            data.put("code", code);
            data.put("message", message);
            send("onError", data);
        }

        @Override
        public void onShow(Ad ad) {
            report("onAdShow", ad, null);
        }

        @Override
        public void onReward(Ad ad, boolean verify, int amount, String name) {
            JSONObject data = new JSONObject();
            data.put("rewardVerify", verify);
            data.put("rewardAmount", amount);
            data.put("rewardName", name);
            report("rewardVerify", ad, data);
        }

        @Override
        public void onClose(Ad ad) {
            // Placed kinds had their view added in onLoad, so it is detached here; a null parent
            // means the view is already gone.
            if (mPlaces.containsKey(ad.getKind())) {
                View view = ad.getView(mActivity);
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
            report("onAdClose", ad, null);
        }
    };

    private void report(String style, Ad ad, JSONObject data) {
        // Events with no extra fields start from an empty object; ad_id and kind are added to
        // every report, giving for example {"data":{"ad_id":..,"kind":..}}.
        if (data == null) {
            data = new JSONObject();
        }
        data.put("ad_id", ad.getSlotId());
        data.put("kind", ad.getKind());
        send(style, data);
    }

    private void send(String style, JSONObject data) {
        JSONObject value = new JSONObject();
        value.put("data", data);
        Log.d(TAG, "adCallBackMessage: " + style + " " + value.toJSONString());
        // The callback receives the payload as a JSON string, not as an object.
        XiPuUtil.getCallback().adCallBackMessage(style, value.toJSONString());
    }
}
