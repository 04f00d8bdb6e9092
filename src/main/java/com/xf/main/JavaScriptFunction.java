/*
 * Receives calls from the game page's JavaScript and turns them into native actions. Login,
 * logout, payment and role events are handed to XfBridge, and ad requests go through its onExtra
 * channel tagged with the ad type. The cache and cookie methods wipe WebView data, and HideSplash
 * hides the launch image on the UI thread. The object is built once around the hosting activity,
 * and every bridge call first passes that activity to XfBridge.getInstance.
 */
package com.xf.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebIconDatabase;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import com.tencent.smtt.sdk.QbSdk;
import com.xf.tools.ActivityTool;

public class JavaScriptFunction {

	/**
	 * Bridge calls use this activity, so it must be the one that hosts the WebView this object is
	 * attached to.
	 */
	private Activity activity;
	public JavaScriptFunction(Context c) {
		// The cast throws ClassCastException if the context is not an Activity, so only an
		// activity may be passed in.
		activity = (Activity) c;
		LogUtlis.log("JavaScriptFunction");
	}
	
	@JavascriptInterface
	public void onLogin() {
		LogUtlis.log("onLogin");
		// Each bridge method calls getInstance with the stored activity just before the static
		// call; later methods follow the same order.
		XfBridge.getInstance(activity);
		XfBridge.onLogin();
	}
	@JavascriptInterface
	public void onLogout() {
		LogUtlis.log("onLogout");
		XfBridge.getInstance(activity);
		XfBridge.onLogout();
	}
	@JavascriptInterface
	public void onPay(String json) {
		LogUtlis.log("onPay:"+json);
		XfBridge.getInstance(activity);
		XfBridge.onPay(json);
	}
	@JavascriptInterface
	public void onRoleCreate(String json) {
		LogUtlis.log("onRoleCreate:"+json);
		XfBridge.getInstance(activity);
		XfBridge.onRoleCreate(json);
	}
	@JavascriptInterface
	public void onEnterGame(String json) {
		LogUtlis.log("onEnterGame:"+json);
		XfBridge.getInstance(activity);
		XfBridge.onEnterGame(json);
	}
	@JavascriptInterface
	public void onLevelUp(String json) {
		LogUtlis.log("onLevelUp:"+json);
		XfBridge.getInstance(activity);
		XfBridge.onLevelUp(json);
	}
	
	@JavascriptInterface
	public void ClearAllWebViewCache() {
		// The second argument is true, which asks X5 to clear its cache along with the WebView
		// cache.
		QbSdk.clearAllWebViewCache(ActivityTool.getContext(), true);
	}
	
	@JavascriptInterface
	public void ClearAllCookies() {
		// removeAllCookies exists only from Lollipop on, so on older devices cookies stay while
		// the rest below is still cleared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().removeAllCookies(null);
		}
		
		WebStorage.getInstance().deleteAllData();
		// These are android.webkit databases, so they are cleared separately from the X5 cache
		// that ClearAllWebViewCache handles.
		WebViewDatabase.getInstance(ActivityTool.getContext()).clearUsernamePassword();
		WebViewDatabase.getInstance(ActivityTool.getContext()).clearHttpAuthUsernamePassword();
		WebViewDatabase.getInstance(ActivityTool.getContext()).clearFormData();
		WebIconDatabase.getInstance().removeAllIcons();
		GeolocationPermissions.getInstance().clearAll();
	}
	
	@JavascriptInterface
	public void RewardVideoAd(String json) {
		LogUtlis.log("RewardVideoAd:"+json);
		XfBridge.getInstance(activity);
		// Ad requests share the single onExtra entry, with the type name and a hyphen put before
		// the page's JSON. For example, RewardVideoAd("{\"id\":1}") sends
		// "RewardVideoAd-{\"id\":1}".
		XfBridge.onExtra("RewardVideoAd-" + json);	
	}
	@JavascriptInterface
	public void SplashAd(String json) {
		LogUtlis.log("SplashAd:"+json);
		XfBridge.getInstance(activity);
		XfBridge.onExtra("SplashAd-" + json);
	}
	@JavascriptInterface
	public void FullScreenVideoAd(String json) {
		LogUtlis.log("FullScreenVideoAd:"+json);
		XfBridge.getInstance(activity);
		XfBridge.onExtra("FullScreenVideoAd-" + json);	
	}
	@JavascriptInterface
	public void BannerExpressAd(String json) {
		LogUtlis.log("BannerExpressAd:"+json);
		XfBridge.getInstance(activity);
		XfBridge.onExtra("BannerExpressAd-" + json);	
	}

	
	@JavascriptInterface
	public void InteractionAd(String json) {
		LogUtlis.log("InteractionAd:"+json);
		XfBridge.getInstance(activity);
		XfBridge.onExtra("InteractionAd-" + json);	
	}
	
	@JavascriptInterface
	public void HideSplash() {
		// The view change is posted to the UI thread because JavaScript interface methods are not
		// called on it.
		ActivityTool.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Reads the public splash field of the activity that ActivityTool returns, so that
            	// activity must have gone through onCreate first.
            	ActivityTool.getActivity().splash.setVisibility(View.GONE);
            }
        });
	}
	

}
