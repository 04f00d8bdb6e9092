/*
 * Hosts a web page in an embedded WebView and turns navigations to custom kwsdk links into native
 * actions: switching account, refreshing, closing, and starting Alipay, WeChat Pay or UnionPay
 * payments. initData builds the final URL from the intent extras, initView configures the WebView
 * and loads that URL, and interceptUrlRule decides for every navigation whether the page or the
 * app handles it. Payment payloads pass through the handlers created in initExecute, so those must
 * exist before the page can trigger a payment. Payment results come back through mAliHandler or
 * onActivityResult, and the recognised outcomes call payDone, which queries the order and closes
 * the screen.
 */
package com.valtavo.msdk.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.toast.SOToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.unionpay.UPPayAssistEx;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.dialog.XiPuDialog;
import com.valtavo.msdk.model.PayResult;
import com.valtavo.msdk.util.KeyBoardListener;
import com.valtavo.msdk.util.NetworkUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class BrowserActivity extends XiPuBaseActivity {


	/**
	 * Receives the decoded Alipay order string and runs the blocking pay call on a new thread;
	 * mAliHandler then carries the result back to the main thread.
	 */
	private Handler mZfbHandler;
	/**
	 * Order number from the extras; when non-empty, both payDone and onBackPressed ask the server
	 * for its status before leaving.
	 */
	private String mOutTradeNO;
	private KeyBoardListener mKeyBoardListener;
	private Handler mAliHandler;
	private Handler mWxHandler;
	private Handler mYlHandler;
	/**
	 * Extra query parameters supplied by the caller; when present they also get out_trade_no, and
	 * their amount entry sets mAmount.
	 */
	private HashMap<String, String> mParamsMap;
	private AlertDialog.Builder mSSLHintBuilder;
	private AlertDialog mSSLHintDialog;
	/**
	 * Handler for the most recent SSL error; the shared dialog's buttons act on this field, so a
	 * newer error replaces the older one.
	 */
	private SslErrorHandler mSslErrorHandler;
	private int mXpWvId_browser;
	private WebView mXpWv_browser;
	private String mUrl;
	/**
	 * When false, a back press only triggers the order query and the page stays open.
	 */
	private boolean mIsCloseView = true;
	/**
	 * Keeps 1 unless the caller's parameters hold a non-empty amount.
	 */
	private int mAmount = 1;

	@Override
	public void initExecute() {
		alipay();
		wxpay();
		unpay();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Requires an extras bundle, because getString is called on it directly.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mUrl = bundle.getString("url");
		mOutTradeNO = bundle.getString("out_trade_no");
		mIsCloseView = bundle.getBoolean("is_close_view");
		mParamsMap = (HashMap<String, String>) intent.getSerializableExtra("paramsMap");
		if (mParamsMap != null) {
			mParamsMap.put("out_trade_no", mOutTradeNO);
			SORequestParams params = new SORequestParams(mUrl, mParamsMap);
			// Uses ? when the URL has no query yet and & when it already has one, e.g. pay.html
			// becomes pay.html? followed by the parameter string, while pay.html?x=1 becomes
			// pay.html?x=1& followed by it.
			mUrl = mUrl + (mUrl.contains("?") ? "&" : "?") + params.getParamsStr();

			String str_amount = mParamsMap.get("amount");
			if (!TextUtils.isEmpty(str_amount)) {
				// A non-numeric amount makes parseInt throw NumberFormatException.
				mAmount = Integer.parseInt(str_amount);
			}
		} else {
			// 通用参数
			HashMap<String, String> paramsMap = ParamUtil.getCommonParams(getApplicationContext());
			// app_id
			paramsMap.put("app_id", ParamUtil.getAppID());
			// accesstoken
			paramsMap.put("accesstoken", ParamUtil.getAccessToken());
			// Without caller parameters the page gets the common parameters plus app id and access
			// token; an empty url extra falls back to the bundled error page.
			if (!TextUtils.isEmpty(mUrl)) {
				SORequestParams params = new SORequestParams(mUrl, paramsMap);
				mUrl = mUrl + (mUrl.contains("?") ? "&" : "?") + params.getParamsStr();
			} else {
				mUrl = "file:///android_asset/xp_error.html";
			}
		}
	};

	@Override
	public void initView() {
		setContentView(SOCommonUtil.getRes4Lay(getApplicationContext(), "xp_activity_browser"));
		// WebView
		mXpWvId_browser = SOCommonUtil.getRes4Id(getApplicationContext(), "xp_wv_browser");
		mXpWv_browser = (WebView) findViewById(mXpWvId_browser);
		// Caching is disabled, so every load fetches the page from the network.
		mXpWv_browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mXpWv_browser.getSettings().setJavaScriptEnabled(true);
		mXpWv_browser.getSettings().setDomStorageEnabled(true);
		mXpWv_browser.getSettings().setDatabaseEnabled(true);
		mXpWv_browser.getSettings().setUseWideViewPort(true);

		mXpWv_browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mXpWv_browser.getSettings().setBuiltInZoomControls(false);
		String ua = mXpWv_browser.getSettings().getUserAgentString();
		// Appends a fixed suffix to the default user agent, which the server then receives with
		// each request.
		mXpWv_browser.getSettings().setUserAgentString(ua + "; KuaiGames-v1");
		mXpWv_browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mXpWv_browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mXpWv_browser.requestFocus();
		mXpWv_browser.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Stops scripts on file URLs from reading other origins; this setting exists only from API
		// 16 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			mXpWv_browser.getSettings().setAllowUniversalAccessFromFileURLs(false);

		mXpWv_browser.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both overloads share interceptUrlRule; returning true stops the WebView from
				// loading the URL itself.
				return interceptUrlRule(view, url) ? true : super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
				String url = webResourceRequest.getUrl().toString();
				return interceptUrlRule(webView, url) ? true : super.shouldOverrideUrlLoading(webView, webResourceRequest);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any main-frame load failure replaces the page with the bundled error page.
				view.loadUrl("file:///android_asset/xp_error.html");
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError resourceError) {
				// Errors for sub-resources such as images are ignored, so only a failed main page
				// switches to the error page.
				if (request.isForMainFrame()) {
					onReceivedError(view, resourceError.getErrorCode(), resourceError.getDescription().toString(), request.getUrl().toString());
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d("XiPuSDK_TAG", " onPageStarted" + url);
				// The progress indicator shown here is cancelled in onPageFinished.
				XiPuUtil.showProgress(BrowserActivity.this, true, 0L);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d("XiPuSDK_TAG", " onPageFinished" + url);
				XiPuUtil.cancelProgress();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				showSSlErrorDialog(handler);
			}

		});

		mXpWv_browser.setWebChromeClient(new WebChromeClient() {
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
				// Keeps the callback so onActivityResult can hand the chosen file, or null, back
				// to the page.
				BrowserActivity.this.uploadFile = uploadFile;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				// Request code 0 is how onActivityResult recognises the chooser result.
				startActivityForResult(Intent.createChooser(i, "test"), 0);
			}
		});

		// 加载地址，apk交给系统下载
		Uri uri = Uri.parse(mUrl);
		String path = uri.getPath();
		// The path only has to end in apk, with no dot required; such a URL goes to the system
		// viewer and the activity closes whether or not an app accepted it.
		if (path.endsWith("apk")) {
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setData(uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			this.finish();
		} else
			mXpWv_browser.loadUrl(mUrl);
	}

	/**
	 * Builder and dialog are created once and reused; each call only replaces mSslErrorHandler, so
	 * the 是 button proceeds and the 否 button cancels the latest error.
	 */
	private void showSSlErrorDialog(final SslErrorHandler handler) {
		mSslErrorHandler = handler;

		if (mSSLHintBuilder == null) {
			mSSLHintBuilder = new AlertDialog.Builder(this);
			mSSLHintBuilder.setMessage(SOCommonUtil.getRes4Str(this, "xp_notification_error_ssl_cert_invalid"));// 用户是否忽略当前SSL证书错误，继续打开网页
			mSSLHintBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mSslErrorHandler.proceed();
				}
			});
			mSSLHintBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mSslErrorHandler.cancel();
				}
			});
		}
		if (mSSLHintDialog == null) {
			mSSLHintDialog = mSSLHintBuilder.create();
		}

		if (mSSLHintDialog != null) {
			mSSLHintDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the timers that onPause stops while the screen is hidden.
		mXpWv_browser.resumeTimers();
		// Reads a stored value keyed by the user's open id, defaulting to 0; at 3600 or more the
		// identity job flag is cleared.
		int identity_time =  (int) SPUtil.getInstance().get("xp_show_identity_"+ParamUtil.getUserModel().getOpenid(), 0);
		if (identity_time >= 3600) {
			ParamUtil.setIsRunIdentityJob(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mXpWv_browser.pauseTimers();
	}

	/**
	 * Returns true when the URL is handled here and the WebView must not load it. An empty URL
	 * reloads mUrl; http and https links are intercepted only when the path ends in .apk; every
	 * kwsdk link is intercepted, with the host picking the action; any other scheme is handed to
	 * the system as an intent URI.
	 */
	private boolean interceptUrlRule(WebView webView, String url) {
		boolean isIntercept = false;
		if (TextUtils.isEmpty(url)) {
			webView.loadUrl(mUrl);
			isIntercept = true;
		} else {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			String path = uri.getPath();
			String host = uri.getHost();
			String query = uri.getQuery();

			if (scheme.equals("http") || scheme.equals("https")) {
				if (path.endsWith(".apk")) {
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					isIntercept = true;
				}
			} else if (scheme.equals("kwsdk")) {
				// Switching account clears the SDK's session state and floating menu before
				// telling the game and closing.
				if (host.equals("switch_account")) {
					// 退出账号
					XiPuSDK.getInstance().hideBallMenu();
					XiPuSDK.getInstance().setMarqueeStatus(false);
					ParamUtil.setIsStart(false);
					ParamUtil.setIsActivate(false);
					ParamUtil.setLoginRoleEntity(null);
					ParamUtil.setIsRunIdentityJob(false);
					// 回调通知游戏
					XiPuSDK.getInstance().getCallback().changeAccount();

					// 关闭当前浏览器
					this.finish();
				} else if (host.equals("refresh_window")) {
					// 刷新网页
					webView.loadUrl(mUrl);
				} else if (host.equals("close_window_pay_success") || host.equals("close_window_pay_failed") || host.equals("close_window_pay_confirm")
						|| host.equals("close_window_pay_cancel") || host.equals("close_window")) {
					// 关闭当前浏览器
					payDone();
				} else if (host.equals("jump_url")) {
					// 浏览器跳转
					String queryParameter = uri.getQueryParameter("url");
					if (!TextUtils.isEmpty(queryParameter)) {
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setData(Uri.parse(queryParameter));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				} else if (host.equals("alipay")) {
					// 调用支付宝
					Message msg = mZfbHandler.obtainMessage();
					msg.obj = new String(Base64.decode(query, Base64.DEFAULT));
					mZfbHandler.sendMessage(msg);
				} else if (host.equals("wxpay")) {
					String appId = ParamUtil.getWxAppID();
					// 调用微信支付
					IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), appId, true);
					api.registerApp(appId);
					// 判断支付是否启用
					Boolean isPaySupported = api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
					if (!isPaySupported) {
						SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_ask_wechat_install"));
					} else {
						Message msg = mWxHandler.obtainMessage();
						msg.obj = new String(Base64.decode(query, Base64.DEFAULT));
						mWxHandler.sendMessage(msg);
						return true;
					}
				} else if (host.equals("unpay_plugin")) {
					// 银联支付Plugin
					checkInstallPlugin(1);
					Message msg = mYlHandler.obtainMessage();
					msg.obj = query;
					mYlHandler.sendMessage(msg);
					return true;
				} else if (host.equals("unpay")) {
					// 银联支付server
					checkInstallPlugin(2);
					Message msg = mYlHandler.obtainMessage();
					msg.obj = query;
					mYlHandler.sendMessage(msg);
					return true;
				} else if (host.equals("identity_unverified")) {
					// 关闭当前浏览器
					finish();
				} else if (host.equals("identity_kids")) {
					// 关闭当前浏览器
					finish();
				} else if (host.equals("identity_adult")) {
					// 关闭当前浏览器
					finish();
				}
				// Reached for every kwsdk host that did not return early, including unknown hosts,
				// so none of them load in the page.
				isIntercept = true;
			} else {
				// 其他协议交给系统处理
				try {
					// Adding BROWSABLE and clearing component and selector means only activities
					// that accept browsable intents matching the URI's data can be started.
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory("android.intent.category.BROWSABLE");
					intent.setComponent(null);
					intent.setSelector(null);
					// Request code -1 means no result is expected back.
					startActivityIfNeeded(intent, -1);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					// When no app can handle the link, alipay and weixin prefixes get an install
					// prompt toast; other schemes fail silently.
					if (url.startsWith("alipay")) {
						SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_ask_alipay_install"));
					} else if (url.startsWith("weixin")) {
						SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_ask_wechat_install"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				isIntercept = true;
			}
		}
		return isIntercept;
	}

	@Override
	public void initListener() {
		// 键盘监听
		mKeyBoardListener = KeyBoardListener.getInstance(this, mXpWv_browser, new KeyBoardListener.OnChangeHeightListener() {
			@Override
			public void onShow(int usableHeightNow) {
			}

			@Override
			public void onHidden() {
			}
		});
		mKeyBoardListener.init();
	}

	@Override
	public void onClick(View v) {

	}

	@SuppressLint("HandlerLeak")
	private void alipay() {
		// 支付宝支付结果回调
		mAliHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						PayResult payResult = new PayResult((String) msg.obj);
						String resultStatus = payResult.getResultStatus();
						Log.d("XiPuSDK_TAG", "alipay, resultStatus = " + resultStatus);
						// 判断resultStatus 为“9000”则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							payDone();
						} else {
							// 判断resultStatus 为非“9000”则代表可能支付失败
							// “8000”代表支付结果还在等待确认
							if (TextUtils.equals(resultStatus, "8000")) {
								payDone();
							} else {
								// “6001”代表用户取消支付，其他值为支付失败
								if (TextUtils.equals(resultStatus, "6001")) {
									payDone();
								} else {
									payDone();
								}
							}
						}
						break;
				}
			}
		};

		// Runs on the main thread, so it starts a new thread because PayTask.pay blocks until the
		// user finishes.
		mZfbHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				final String payInfo = (String) msg.obj;
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(BrowserActivity.this);
						// 调用支付接口，获取支付结果
						String result = alipay.pay(payInfo, true);

						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						// Sends the raw result string back to the main thread, where mAliHandler
						// parses it.
						mAliHandler.sendMessage(msg);
					}
				};
				// 在子线程中调用支付
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
		};
	}

	/**
	 * Queries the order whenever a number is known, whatever the outcome was, then closes the
	 * screen.
	 */
	private void payDone() {
		// URL链接支付处理部分
		if (!TextUtils.isEmpty(mOutTradeNO)) {
			NetworkUtil.getInstance().queryPayOrder(mOutTradeNO);
		}
		finish();
	}

	@SuppressLint("HandlerLeak")
	private void wxpay() {
		// 调起微信支付
		mWxHandler = new Handler() {
			// Server JSON without retcode is passed to the host app's
			// <package>.wxapi.WXPayEntryActivity, loaded by name; JSON with retcode is shown as an
			// error. Bad JSON or a missing class only logs the exception.
			public void handleMessage(Message msg) {
				String content = (String) msg.obj;
				Log.d("XiPuSDK_TAG", "get server pay params:" + content);
				try {
					JSONObject json = new JSONObject(content);
					if (null != json && !json.has("retcode")) {
						String packageName = getPackageName();
						String wxActivityName = packageName + ".wxapi.WXPayEntryActivity";
						Intent i = new Intent(BrowserActivity.this,
								BrowserActivity.this.getClassLoader().loadClass(wxActivityName));
						i.putExtra("content", content);
						// The result returns to onActivityResult with resultCode equal to WX_PAY,
						// which is checked there instead of requestCode.
						startActivityForResult(i, XiPuConfigInfo.WX_PAY);
					} else {
						SOToastUtil.showShort("返回错误");
						Log.d("XiPuSDK_TAG", "返回错误" + json.getString("retmsg"));
					}
				} catch (Exception e) {
					Log.d("XiPuSDK_TAG", "异常：" + e.getMessage());
				}
			}
		};
	}

	@SuppressLint("HandlerLeak")
	private void unpay() {
		// 调起银联支付
		mYlHandler = new Handler() {
			public void handleMessage(Message msg) {
				String tn = (String) msg.obj;
				// Passes the transaction number taken directly from the URL query.
				UPPayAssistEx.startPay(BrowserActivity.this, null, null, tn, "00");
			}
		};
	}

	/**
	 * Only mode 1 does anything, and only when the UnionPay wallet is missing; the positive
	 * listener just dismisses, while the negative listener starts the plugin install.
	 */
	protected void checkInstallPlugin(final int useplugin) {
		if (useplugin == 1 && !UPPayAssistEx.checkWalletInstalled(getApplicationContext())) {
			XiPuDialog.Builder bulider = new XiPuDialog.Builder(getApplicationContext())
					.setMessage(SOCommonUtil.S(getApplicationContext(), "xp_ask_unpay_install"))
					.setConfirm(SOCommonUtil.S(getApplicationContext(), "xp_yes"))
					.setCancel(SOCommonUtil.S(getApplicationContext(), "xp_no"));
			bulider.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			bulider.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UPPayAssistEx.installUPPayPlugin(getApplicationContext());
					dialog.dismiss();
				}
			});
			bulider.create().show();
		}
	}

	/**
	 * 接收微信、银联支付结果及文件选择结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The WeChat result is matched by resultCode, before RESULT_OK; errCode defaults to -2
		// when absent, and values other than 0, -1 and -2 leave the screen open.
		if (resultCode == XiPuConfigInfo.WX_PAY) {
			int errcode = data.getIntExtra("errCode", -2);

			/**
			 * errcode：0 成功，-1 错误，-2 用户取消
			 */
			if (errcode == 0) {
				payDone();
			} else if (errcode == -1) {
				payDone();
			} else if (errcode == -2) {
				payDone();
			}
		} else if (resultCode == RESULT_OK) {
			// Request code 0 is the file chooser started in openFileChooser.
			if (requestCode == 0) {
				if (null != uploadFile) {
					Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
					uploadFile.onReceiveValue(result);
					uploadFile = null;
				}
			} else if (requestCode == 0) {
				Uri uri = data.getData();
				String CropImageUri = uri.getPath();
			} else if (null != data) {
				String pay_result = data.getExtras().getString("pay_result");
				Log.d("XiPuSDK_TAG", "ylpay, pay_result = " + pay_result);
				if (pay_result.equalsIgnoreCase("success")) {
					payDone();
				} else if (pay_result.equalsIgnoreCase("fail")) {
					payDone();
				} else if (pay_result.equalsIgnoreCase("cancel")) {
					payDone();
				}
			}
		} else if (resultCode == RESULT_CANCELED) {
			// Delivering null ends the page's pending file request when the chooser is cancelled.
			if (null != uploadFile) {
				uploadFile.onReceiveValue(null);
				uploadFile = null;
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (!TextUtils.isEmpty(mOutTradeNO)) {
			NetworkUtil.getInstance().queryPayOrder(mOutTradeNO);
		}
		if(mIsCloseView){
			super.onBackPressed();
		}
	}

	/**
	 * Pending file chooser callback; set to null after each delivery so a value is never delivered
	 * twice.
	 */
	private ValueCallback<Uri> uploadFile;

	/**
	 * Destroys the WebView, releases the keyboard listener and clears queued messages from all
	 * four handlers, so a queued payment message cannot run after teardown.
	 */
	@Override
	public void releaseView() {
		if (null != mXpWv_browser) {
			mXpWv_browser.stopLoading();
			mXpWv_browser.clearHistory();
			mXpWv_browser.removeAllViews();
			mXpWv_browser.destroy();
			mXpWv_browser = null;
		}
		if (null != mKeyBoardListener) {
			mKeyBoardListener.releaseContext();
			mKeyBoardListener = null;
		}
		if (null != mZfbHandler) {
			mZfbHandler.removeCallbacksAndMessages(null);
			mZfbHandler = null;
		}
		if (null != mAliHandler) {
			mAliHandler.removeCallbacksAndMessages(null);
			mAliHandler = null;
		}
		if (null != mWxHandler) {
			mWxHandler.removeCallbacksAndMessages(null);
			mWxHandler = null;
		}
		if (null != mYlHandler) {
			mYlHandler.removeCallbacksAndMessages(null);
			mYlHandler = null;
		}
		mSSLHintDialog = null;
		mSSLHintBuilder = null;
	}

}
