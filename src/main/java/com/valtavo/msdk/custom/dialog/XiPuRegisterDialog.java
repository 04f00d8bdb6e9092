/*
 * Shows a non-cancelable registration dialog with two forms: phone-number registration confirmed
 * by an SMS code, and account registration whose username and password are prefilled by
 * NetworkUtil.createRandomAccount. onCreate inflates the layout, binds the views, wires the click
 * handlers and then picks the visible form from registerType. Each submit checks its input locally
 * and sends a GET request through SOHttpConnection. On success it stores the returned user entity
 * and session settings in ParamUtil, tries to save a screenshot of the credentials, dismisses
 * itself and shows a success tip whose button reports onConfirm to the listener. A CountDownTimer
 * limits how often SMS codes can be requested; its remaining time is kept in millis and reset by
 * timeClear, which also runs when the dialog stops.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.startobj.util.check.SOCheckUtil;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.http.SOCallBack;
import com.startobj.util.http.SOHttpConnection;
import com.startobj.util.http.SOJsonMapper;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.http.SOServertReturnErrorException;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.network.SONetworkUtil;
import com.startobj.util.toast.SOToastUtil;
import com.valtavo.msdk.callback.XiPuDialogListener;
import com.valtavo.msdk.callback.XiPuRandomAccountCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.NetworkUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.XPJSONObject;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.HashMap;
import java.util.List;

public class XiPuRegisterDialog extends Dialog {
    private static final String TAG = "XiPuSDK_TAG";
    /**
     * Selects the visible form: "Register_phone" or "Register_account". chooseRegisterView and
     * resetView call equals on it, so it must be non-null by the time the dialog is created or
     * reset.
     */
    private String registerType;
    private RelativeLayout phoneRegisterRootRLayout;
    private RelativeLayout oneKeyRegisterRootRLayout;
    private RelativeLayout userAgreementRLayout;
    private TextView showUserAgreementTv;
    private EditText registerPhoneEdt;
    private EditText registerPhoneCodeEdt;
    private EditText registerPhonePwdEdt;
    private TextView sendPhoneCodeTv;
    private TextView agreeProtocolPhoneTv;
    private TextView confirmPhoneRegisterTv;
    private CheckBox agreeProtocolPhoneCb;

    private EditText registerAccountEdt;
    private EditText registerAccountPwdEdt;
    private CheckBox agreeProtocolAccountCb;
    private TextView agreeProtocolAccountTv;
    private TextView confirmAccountRegisterTv;

    private TextView titleTv;
    private ImageButton backImgBtn;
    private ImageView closeUserAgreementImg;
    private ScrollView userAgreementScrollView;

    /**
     * Holds the success tip built after a registration succeeds. That tip outlives this dialog,
     * which is already dismissed when the tip is shown.
     */
    private XiPuDialog mXiPuDialog;

    /**
     * Receives onCancel when the back button closes the dialog, and onConfirm when the user
     * acknowledges the success tip. It may be null, and every call site checks for that.
     */
    private XiPuDialogListener xiPuDialogListener;

    /**
     * Customer-service entry. It is shown only when the config has a non-empty service URL, and
     * hidden when the URL is empty. If there is no config at all, its visibility stays as the
     * layout declares it.
     */
    private RelativeLayout userServiceRLayout;
    private Context mContext;
    /**
     * Remaining countdown time in milliseconds. It starts at 60000, is overwritten on each tick
     * and is reset to 60000 by timeClear. A timer built by sendTimer therefore resumes from
     * whatever time is left rather than always from a full minute.
     */
    private long millis = 1000 * 60;
    /**
     * Current SMS-code countdown, or null after timeClear. sendTimer replaces it and timeCancel
     * stops it.
     */
    private CountDownTimer timer;

    /**
     * Leaves registerType and the listener unset. Call setRegisterType(type, false) before the
     * dialog is first shown, or chooseRegisterView in onCreate will call equals on null.
     */
    public XiPuRegisterDialog(@NonNull Context context) {
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        mContext = context;
    }

    /**
     * Sets everything onCreate needs, so the dialog can be shown right away. The listener may be
     * null.
     */
    public XiPuRegisterDialog(@NonNull Context context, String registerType
            , XiPuDialogListener xiPuDialogListener) {
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        mContext = context;
        this.xiPuDialogListener = xiPuDialogListener;
        this.registerType = registerType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because every findViewById below looks up
        // resource ids inside it.
        setContentView(SOCommonUtil.getRes4Lay(mContext, "xp_layout_dialog_register"));
        initViews();
        // Listeners are attached only after initViews has filled the fields; otherwise the
        // setOnClickListener calls would hit null views.
        initListener();
        // This runs last because it toggles the views bound above and sets the title for the
        // chosen form.
        chooseRegisterView(registerType);
    }

    private void initViews() {
        backImgBtn = (ImageButton) findViewById(SOCommonUtil.getRes4Id(mContext
                , "xp_ib_login_back_newgame_back"));
        // The back button is forced visible because it is the only way to leave this dialog;
        // setCancelable(false) below turns off the system back key and outside touches.
        backImgBtn.setVisibility(View.VISIBLE);

        userServiceRLayout = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(mContext
                , "user_service_root"));

        phoneRegisterRootRLayout = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(mContext
                , "xp_layout_login_register_phone"));
        oneKeyRegisterRootRLayout = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(mContext
                , "xp_layout_login_register_account"));

        userAgreementRLayout = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(mContext
                , "xp_layout_login_user_agreement"));

        titleTv = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext
                , "xp_tv_login_title_name"));
        // Default title. chooseRegisterView replaces it immediately for either known register
        // type; any other type keeps this phone title.
        titleTv.setText(SOCommonUtil.getRes4Str(mContext, "xp_register_phone"));

        registerPhoneEdt = (EditText) findViewById(SOCommonUtil.getRes4Id(mContext
                , "xp_et_register_phone"));

        registerPhoneCodeEdt = (EditText) findViewById(SOCommonUtil.getRes4Id(mContext
                , "xp_et_register_code"));
        registerPhonePwdEdt = (EditText) findViewById(SOCommonUtil.getRes4Id(mContext
                , "xp_ed_register_phonepwd"));

        sendPhoneCodeTv = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext
                , "xp_tv_register_sendcode"));

        agreeProtocolPhoneTv = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext
                , "xp_tv_register_phone_agree_protocol2"));

        confirmPhoneRegisterTv = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext
                , "xp_tv_register_phone_register"));

        showUserAgreementTv = (TextView) findViewById(
                SOCommonUtil.getRes4Id(mContext, "xp_user_agreement_content"));

        agreeProtocolPhoneCb = (CheckBox) findViewById(SOCommonUtil.getRes4Id(mContext
                , "xp_cb_register_phone_agree_protocol"));

        registerAccountEdt = (EditText) findViewById(SOCommonUtil.getRes4Id(mContext
                , "xp_et_register_account"));
        registerAccountPwdEdt = (EditText) findViewById(SOCommonUtil.getRes4Id(mContext
                , "xp_et_register_password"));

        agreeProtocolAccountCb = (CheckBox) findViewById(SOCommonUtil.getRes4Id(mContext
                , "xp_cb_register_account_agree_protocol"));

        agreeProtocolAccountTv = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext
                , "xp_tv_register_account_agree_protocol2"));

        confirmAccountRegisterTv = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext
                , "xp_tv_register_account_register"));

        closeUserAgreementImg = (ImageView) findViewById(
                SOCommonUtil.getRes4Id(mContext, "xp_user_agreement_close"));

        userAgreementScrollView = (ScrollView) findViewById(
                SOCommonUtil.getRes4Id(mContext, "xp_user_agreement_scrollview"));

        // The config is read once here. The click listener captures it, so a later change to
        // ParamUtil's config does not affect the URL this entry opens.
        final ConfigModel config = ParamUtil.getConfigModel();
        if (config != null) {
            if (!TextUtils.isEmpty(config.getService_url())) {
                userServiceRLayout.setVisibility(View.VISIBLE);
                userServiceRLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(config.getService_url());
                        intent.setData(content_url);
                        // Opens the service URL with a generic VIEW intent, so the system picks
                        // the handling app. It starts from XiPuUtil.mActivity rather than the
                        // dialog's context.
                        XiPuUtil.mActivity.startActivity(intent);
                    }
                });
            } else {
                userServiceRLayout.setVisibility(View.GONE);
            }
        }
        // With cancelation off, the dialog closes only through the back button, a successful
        // registration, or an external dismiss call.
        setCancelable(false);
    }

    private void initListener() {
        backImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then reports onCancel, so the listener runs after this
                // dialog is gone and can show another screen.
                dismiss();
                if (xiPuDialogListener != null) {
                    xiPuDialogListener.onCancel(); // 返回
                }
            }
        });

        // Both forms' agreement links go through getAgreementContent, so each click fetches the
        // agreement text from the network again.
        agreeProtocolAccountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAgreementContent();
            }
        });

        closeUserAgreementImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is hidden first. The scroll reset is posted to the view's queue so
                // that it runs after the pending layout pass, and the next time the agreement
                // opens it starts at the top.
                userAgreementRLayout.setVisibility(View.GONE);
                userAgreementScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        userAgreementScrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }
        });

        agreeProtocolPhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAgreementContent();
            }
        });

        sendPhoneCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw field text; sendVerifyCode checks for emptiness and the mobile
                // format, and trims only when it builds the request.
                sendVerifyCode(registerPhoneEdt.getText().toString()); // 发送验证码
            }
        });

        // Reads all three fields at click time; doRegisterPhone checks them in order and shows the
        // first failing tip.
        confirmPhoneRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确认注册
                doRegisterPhone(registerPhoneEdt.getText().toString()
                        , registerPhoneCodeEdt.getText().toString()
                        , registerPhonePwdEdt.getText().toString());
            }
        });

        // The account fields normally hold the random credentials from chooseRegisterView, but the
        // user can edit them before submitting.
        confirmAccountRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegisterAccount(registerAccountEdt.getText().toString()
                        , registerAccountPwdEdt.getText().toString());
            }
        });
    }

    /**
     * Pass isInit true only after onCreate has run, because chooseRegisterView touches views that
     * initViews binds. With false, the type is only stored and onCreate applies it later.
     */
    public void setRegisterType(String registerType, boolean isInit) {
        this.registerType = registerType;
        if (isInit) {
            chooseRegisterView(registerType);
        }
    }

    /**
     * For "Register_phone" or "Register_account", it switches which form is visible and sets the
     * title. Any other string changes nothing. The account branch also asks for random credentials
     * every time it runs.
     */
    private void chooseRegisterView(String registerType) {
        if (registerType.equals("Register_phone")) {
            oneKeyRegisterRootRLayout.setVisibility(View.GONE);
            phoneRegisterRootRLayout.setVisibility(View.VISIBLE);
            titleTv.setText(SOCommonUtil.S(mContext, "xp_register_phone"));
        } else if (registerType.equals("Register_account")) {
            phoneRegisterRootRLayout.setVisibility(View.GONE);
            oneKeyRegisterRootRLayout.setVisibility(View.VISIBLE);
            // createRandomAccount is asynchronous; the fields stay as they are until one of the
            // callbacks below runs.
            titleTv.setText(SOCommonUtil.S(mContext, "xp_register_account"));
            // 随机用户名密码
            NetworkUtil.getInstance().createRandomAccount(XiPuUtil.mActivity, new XiPuRandomAccountCallback() {
                @Override
                public void onSuccess(String userName, String password) {
                    // Fills both fields with the generated pair, replacing anything the user had
                    // typed.
                    registerAccountEdt.setText(userName);
                    registerAccountPwdEdt.setText(password);
                }

                @Override
                public void onFailed(String msg) {
                    // On failure both fields are cleared, so the user has to type credentials;
                    // doRegisterAccount then rejects empty input.
                    registerAccountEdt.setText("");
                    registerAccountPwdEdt.setText("");
                }
            });
        }
    }

    /**
     * 获取协议
     */
    private void getAgreementContent() {
        // Stops early with a tip when there is no network, or when there is no config to provide
        // the agreement URL; in those cases no progress indicator is shown.
        if (!SONetworkUtil.isNetworkAvailable(mContext)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_network"));
        } else if (ParamUtil.getConfigModel() == null) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error"));
        } else {
            // The progress indicator shown here is closed only in onFinished.
            XiPuUtil.showProgress(mContext, false, 0);
            HashMap<String, String> paramsMap = ParamUtil.getCommonParams(mContext);
            // The agreement URL comes from the server config, and the request carries the common
            // parameters from ParamUtil.getCommonParams.
            final SORequestParams params = new SORequestParams(
                    ParamUtil.getConfigModel().getAgreement_content(), paramsMap);
            SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // Any exception while parsing or displaying the HTML is caught here and
                        // shown as a toast with the exception message.
                        showUserAgreementView(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SOToastUtil.showShort(e.getMessage());
                    }
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    Log.d(TAG, "getAgreementContent onHttpError:" + ex.getMessage());
                    SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error") + "("
                            + ex.getMessage() + ")");
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    Log.d(TAG, "getAgreementContent onCodeError:" + cex.getMessage());
                    SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error")
                            + "(" + cex.getMessage() + ")");
                }

                @Override
                public void onFinished() {
                    // onFinished closes the progress indicator whether the request succeeded or
                    // failed.
                    XiPuUtil.cancelProgress();
                }
            });
        }
    }

    /**
     * An empty or null result does nothing, so the agreement overlay stays hidden.
     */
    private void showUserAgreementView(String result) {
        if (!TextUtils.isEmpty(result)) {
            // Drops everything before the first "<body>" so that head content is not passed to
            // Html.fromHtml. For example, "<html><head>x</head><body>Terms</body>" becomes
            // "<body>Terms</body>". When no "<body>" tag is found, the whole string is used.
            int bodyIndex = result.indexOf("<body>");
            String body = bodyIndex >= 0 ? result.substring(bodyIndex) : result;
            // From API 24 (N), fromHtml takes a mode flag, and the one-argument form is
            // deprecated. LEGACY mode keeps the older paragraph spacing, so the text looks the
            // same on older devices that use the else branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                showUserAgreementTv.setText(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
            } else {
                showUserAgreementTv.setText(Html.fromHtml(body));
            }
            userAgreementRLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 一：发送验证码
     */
    private void sendVerifyCode(String phone) {
        // The checks run in order: network, empty phone, then SOCheckUtil.isMobileNO. Only the
        // first failing check shows a tip, and the request is sent only when all three pass.
        if (!SONetworkUtil.isNetworkAvailable(mContext)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_network"));
        } else if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_phone_empty"));
        } else if (!SOCheckUtil.isMobileNO(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_phone_invalid"));
        } else {
            // A new timer is built before the request, but it is started only in onSuccess. A
            // failed request therefore leaves the send button enabled and the countdown idle.
            sendTimer();
            XiPuUtil.showProgress(mContext, true, 0);
            // Unlike the register requests, this one does not use ParamUtil.getCommonParams; it
            // sends only app_id, platform and the trimmed phone.
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("app_id", ParamUtil.getAppID());
            paramsMap.put("platform", ParamUtil.getPlatform());
            paramsMap.put("phone", phone.trim());
            SORequestParams params = new SORequestParams(
                    XiPuConfigInfo.SENDVERIFYCODE_URL, paramsMap);
            SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // The response is split into a String array. datas[0] is used as the
                        // message shown to the user once the code has been sent.
                        String[] datas = SOJsonMapper.fromJson(result);
                        SOLogUtil.i(TAG, datas.toString(), ParamUtil.isDebug);
                        if (datas.length != 0) {
                            // If timeClear ran between sendTimer and this callback, timer is null
                            // again and is rebuilt here before start.
                            if (timer == null) {
                                sendTimer();
                            }
                            timer.start(); // 开启倒计时
                            // The send button stays disabled until the timer's onFinish, or a
                            // timeCancel, calls timeClear.
                            sendPhoneCodeTv.setEnabled(false);
                            // 输入框焦点控制
                            registerPhoneEdt.clearFocus();
                            registerPhonePwdEdt.clearFocus();
                            // Focus moves to the code field so the user can type the received code
                            // next.
                            registerPhoneCodeEdt.requestFocus();
                            // 弹出提示
                            SOToastUtil.showShort(datas[0]);
                        }
                    } catch (Exception e) {
                        SOLogUtil.i(TAG, e.toString(), ParamUtil.isDebug);
                        // A SOServertReturnErrorException message is shown as is. Any other
                        // exception gets the generic server-error text with its message appended
                        // in parentheses.
                        if (e instanceof SOServertReturnErrorException) {
                            SOToastUtil.showShort(e.getMessage());
                        } else {
                            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error") + "("
                                    + e.getMessage() + ")");
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error") + "("
                            + ex.getMessage() + ")");
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error") + "("
                            + cex.getMessage() + ")");
                }

                @Override
                public void onFinished() {
                    XiPuUtil.cancelProgress();
                }
            });
        }
    }

    // 发送验证码倒计时
    private void sendTimer() {
        // Counts down from the current millis in 1000 ms steps. Building a timer does not start
        // it; callers start it explicitly.
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Saves the remaining time so that a rebuilt timer resumes from it instead of a
                // full minute.
                millis = millisUntilFinished;
                // Integer division drops the fraction. For example, 59850 ms left shows 59
                // followed by the resend suffix.
                String surplusTime = millisUntilFinished / 1000 + "秒后重发";
                sendPhoneCodeTv.setText(surplusTime);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button is re-enabled, its label is restored and the
                // state is reset for the next request.
                timeClear();
            }
        };
    }

    /**
     * 二：手机号码注册
     */
    private void doRegisterPhone(String phone, String code, String password) {
        // Checks run in order: network, phone, code, password, then the agreement checkbox. Only
        // the first failure is shown as a tip.
        if (!SONetworkUtil.isNetworkAvailable(mContext)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_network"));
        } else if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_phone_empty"));
        } else if (TextUtils.isEmpty(code)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_code_empty"));
        } else if (TextUtils.isEmpty(password)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_password_empty"));
        } else if (!agreeProtocolPhoneCb.isChecked()) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_agree_protocol"));
        } else {
            // Disables the confirm button so repeated taps cannot send duplicate registrations.
            // onFinished enables it again whatever the outcome.
            confirmPhoneRegisterTv.setEnabled(false);
            XiPuUtil.showProgress(mContext, false, 0);
            // 发起请求，手机号码注册
            HashMap<String, String> paramsMap = ParamUtil.getCommonParams(mContext);
            // The phone-specific fields are added to the common parameters. The phone is trimmed;
            // the password and code are sent exactly as typed.
            paramsMap.put("app_id", ParamUtil.getAppID());
            paramsMap.put("verify_code", code);
            paramsMap.put("phone", phone.trim());
            paramsMap.put("password", password);
            SORequestParams params = new SORequestParams(
                    XiPuConfigInfo.REGISTERPHONE_URL, paramsMap);
            SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
                private UserModel userModel;

                @Override
                public void onSuccess(String result) {
                    try {
                        // datas[1] is expected to hold the JSON payload. If it is missing or does
                        // not parse, the exception is handled by the catch at the end of this
                        // method.
                        String[] datas = SOJsonMapper.fromJson(result);
                        SOLogUtil.i(TAG, datas.toString(), ParamUtil.isDebug);
                        if (datas.length != 0) {
                            XPJSONObject jsonObject = new XPJSONObject(datas[1]);
                            String userstr = jsonObject.getStringDef("userentity");
                            // fastjson maps the "userentity" string into UserModel. The username
                            // and password are then overwritten with the submitted values before
                            // the model is stored and the user list saved.
                            userModel = JSON.parseObject(userstr, UserModel.class);
                            if (userModel != null) {
                                userModel.setUsername(phone.trim()); // 更新数据源
                                userModel.setPassword(password); // 更新密码
                                ParamUtil.setUserModel(userModel);
                                // Saves the user list only after setUserModel has put the new user
                                // in place.
                                ParamUtil.saveUserEntityList(XiPuUtil.mActivity);
                            }
                            // 悬浮球菜单
                            if (jsonObject.has("center")) {
                                String centerstr = jsonObject.getStringDef("center");
                                List<BallMenuModel> menuModelList = JSON.parseArray(centerstr, BallMenuModel.class);
                                // The float-ball menu is replaced only by a non-empty list, so an
                                // empty "center" array keeps the previous menu.
                                if (menuModelList != null && menuModelList.size() > 0) {
                                    ParamUtil.setMenuModelList(menuModelList);
                                }
                            }
                            // 公告
                            if (jsonObject.has("notification")) {
                                String notifstr = jsonObject.getStringDef("notification");
                                // The announcement is set even when parsing returns null, so a
                                // "notification" key with no usable object clears the previous
                                // announcement.
                                AnnouncementModel announcementModel = JSON.parseObject(notifstr, AnnouncementModel.class);
                                ParamUtil.setAnnouncementModel(announcementModel);
                            }
                            // 跑马灯
                            if (jsonObject.has("game_announce_config")) {
                                String game_announce_config = jsonObject.getStringDef("game_announce_config");
                                List<MarqueeModel> marqueeModelList = JSON.parseArray(game_announce_config, MarqueeModel.class);
                                // Only the first marquee entry is kept. An empty or unparsable
                                // list sets null, which clears any previous marquee.
                                if ((marqueeModelList != null && marqueeModelList.size() > 0)) {
                                    ParamUtil.setMarqueeModel(marqueeModelList.get(0));
                                    Log.d(TAG, "获取到跑马灯实例");
                                } else {
                                    ParamUtil.setMarqueeModel(null);
                                }
                            }
                            // 是否强制上传实名
                            if (jsonObject.has("need_identity")) {
                                // These identity, binding and display flags are stored as raw
                                // strings, and only when their key is present; a missing key keeps
                                // the earlier value.
                                ParamUtil.setNeedIdentity(jsonObject.getStringDef("need_identity"));
                            }
                            // 是否强制弹出实名框
                            if (jsonObject.has("force_identity")) {
                                ParamUtil.setForceIdentity(jsonObject.getStringDef("force_identity"));
                            }
                            // 实名状态
                            if (jsonObject.has("identity_status")) {
                                ParamUtil.setIdentityStatus(jsonObject.getStringDef("identity_status"));
                            }
                            // 是否需要绑定
                            if (jsonObject.has("needbind")) {
                                ParamUtil.setNeedBind(jsonObject.getStringDef("needbind"));
                            }
                            // 是否显示实名图标
                            if (jsonObject.has("show_identity")) {
                                ParamUtil.setShowIdentity(jsonObject.getStringDef("show_identity"));
                            }
                            // 保存设备标识
                            if (jsonObject.has("device_id")) {
                                SPUtil.setDeviceId(XiPuUtil.mActivity, jsonObject.getStringDef("device_id"));
                            }
                            // The dialog is dismissed before the screenshot is taken. The success
                            // tip shown next is a separate dialog.
                            dismiss();
                            // 截屏方法
                            try {
                                // Saves an image with the phone and password. It has its own try,
                                // so a capture failure is only logged and the success tip is still
                                // shown.
                                XiPuUtil.screenCapture(XiPuUtil.mActivity, phone, password);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The tip cannot be canceled, so its single button is the only path to
                            // onConfirm.
                            XiPuDialog.Builder mXiPuBuilder = new XiPuDialog.Builder(mContext);
                            mXiPuBuilder.setTitle("注册成功")
                                    .setMessage("账号密码已保存至个人相册，请注意保管")
                                    .setCancel(SOCommonUtil.S(mContext, "xp_confirm"))
                                    .setCanceable(false);
                            mXiPuBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface tipsDialog, int which) {
                                    tipsDialog.dismiss();
                                    if (xiPuDialogListener != null) {
                                        // onConfirm reaches the listener only here, after both the
                                        // registration and the tip have been dismissed.
                                        xiPuDialogListener.onConfirm();
                                    }
                                }
                            });
                            mXiPuDialog = mXiPuBuilder.create();
                            mXiPuDialog.show();
                        }
                    } catch (Exception e) {
                        SOLogUtil.e(TAG, e.toString(), true);
                        // Errors from processing the response are handled the same way as in
                        // sendVerifyCode, but they are always logged at error level whatever the
                        // debug setting.
                        if (e instanceof SOServertReturnErrorException) {
                            SOToastUtil.showShort(e.getMessage());
                        } else {
                            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error")
                                    + "(" + e.getMessage() + ")");
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error") + "("
                            + ex.getMessage() + ")");
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error") + "("
                            + cex.getMessage() + ")");
                }

                @Override
                public void onFinished() {
                    XiPuUtil.cancelProgress();
                    // Enabling the button again in onFinished covers the success, HTTP-error and
                    // code-error paths alike.
                    confirmPhoneRegisterTv.setEnabled(true);
                }
            });
        }
    }

    /**
     * 三：账号注册
     */
    private void doRegisterAccount(String username, String password) {
        // Checks run in order: network, username, password, then the agreement checkbox. Username
        // and password are only checked for emptiness.
        if (!SONetworkUtil.isNetworkAvailable(mContext)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_network"));
        } else if (TextUtils.isEmpty(username)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_register_username_empty"));
        } else if (TextUtils.isEmpty(password)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_password_empty"));
        } else if (!agreeProtocolAccountCb.isChecked()) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_agree_protocol"));
        } else {
            // As in phone registration, the button stays disabled until onFinished so repeated
            // taps cannot send duplicate requests.
            confirmAccountRegisterTv.setEnabled(false);
            XiPuUtil.showProgress(mContext, false, 0);
            // 发起请求，账号注册
            HashMap<String, String> paramsMap = ParamUtil.getCommonParams(mContext);
            paramsMap.put("app_id", ParamUtil.getAppID());
            // The username is trimmed for the request and for the stored model; the password is
            // sent exactly as typed.
            paramsMap.put("username", username.trim());
            paramsMap.put("password", password);
            Log.d(TAG, "register4Account: " + username.trim());
            SORequestParams params = new SORequestParams(
                    XiPuConfigInfo.REGISTERACCOUNT_URL, paramsMap);
            SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
                private UserModel userModel;

                @Override
                public void onSuccess(String result) {
                    // Logs the raw response together with the server base URL before it is parsed.
                    Log.d(TAG, XiPuConfigInfo.SERVER_URL + "-register4Account----onSuccess---------" + result);
                    try {
                        String[] datas = SOJsonMapper.fromJson(result);
                        SOLogUtil.i(TAG, datas.toString(), ParamUtil.isDebug);
                        if (datas.length != 0) {
                            // 账号注册成功，保存到数据源
                            XPJSONObject jsonObject = new XPJSONObject(datas[1]);
                            // From here, parsing and storage follow the phone flow: user entity,
                            // menu, announcement, marquee, flags and device id. The stored
                            // username is the trimmed account name.
                            String userstr = jsonObject.getStringDef("userentity");
                            userModel = JSON.parseObject(userstr, UserModel.class);
                            if (userModel != null) {
                                userModel.setUsername(username.trim()); // 更新数据源用户名
                                userModel.setPassword(password); // 更新密码
                                ParamUtil.setUserModel(userModel);
                                ParamUtil.saveUserEntityList(XiPuUtil.mActivity);
                            }
                            // 悬浮球菜单
                            if (jsonObject.has("center")) {
                                String centerstr = jsonObject.getStringDef("center");
                                List<BallMenuModel> menuModelList = JSON.parseArray(centerstr, BallMenuModel.class);
                                if (menuModelList != null && menuModelList.size() > 0) {
                                    ParamUtil.setMenuModelList(menuModelList);
                                }
                            }
                            // 公告
                            if (jsonObject.has("notification")) {
                                String notifstr = jsonObject.getStringDef("notification");
                                AnnouncementModel announcementModel = JSON.parseObject(notifstr, AnnouncementModel.class);
                                ParamUtil.setAnnouncementModel(announcementModel);
                            }
                            // 跑马灯
                            if (jsonObject.has("game_announce_config")) {
                                String game_announce_config = jsonObject.getStringDef("game_announce_config");
                                List<MarqueeModel> marqueeModelList = JSON.parseArray(game_announce_config, MarqueeModel.class);
                                if ((marqueeModelList != null && marqueeModelList.size() > 0)) {
                                    ParamUtil.setMarqueeModel(marqueeModelList.get(0));
                                    Log.d(TAG, "获取到跑马灯实例");
                                } else {
                                    ParamUtil.setMarqueeModel(null);
                                }
                            }
                            // 是否强制上传实名
                            if (jsonObject.has("need_identity")) {
                                ParamUtil.setNeedIdentity(jsonObject.getStringDef("need_identity"));
                            }
                            // 是否强制弹出实名框
                            if (jsonObject.has("force_identity")) {
                                ParamUtil.setForceIdentity(jsonObject.getStringDef("force_identity"));
                            }
                            // 实名状态
                            if (jsonObject.has("identity_status")) {
                                ParamUtil.setIdentityStatus(jsonObject.getStringDef("identity_status"));
                            }
                            // 是否需要绑定
                            if (jsonObject.has("needbind")) {
                                ParamUtil.setNeedBind(jsonObject.getStringDef("needbind"));
                            }
                            // 是否显示实名图标
                            if (jsonObject.has("show_identity")) {
                                ParamUtil.setShowIdentity(jsonObject.getStringDef("show_identity"));
                            }
                            // 保存设备标识
                            if (jsonObject.has("device_id")) {
                                // Stores the device id through the dialog's context, while the
                                // phone flow passes XiPuUtil.mActivity.
                                SPUtil.setDeviceId(mContext, jsonObject.getStringDef("device_id"));
                            }
                            // 截屏方法
                            try {
                                // In this flow the screenshot is taken before dismiss, while the
                                // dialog is still showing. A failure is logged and does not stop
                                // the flow.
                                XiPuUtil.screenCapture(XiPuUtil.mActivity, username, password);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The dialog is dismissed before the success tip is built, so only the
                            // tip remains on screen.
                            dismiss();
                            XiPuDialog.Builder mXiPuBuilder = new XiPuDialog.Builder(mContext);
                            mXiPuBuilder.setTitle("注册成功")
                                    .setMessage("账号密码已保存至个人相册，请注意保管")
                                    .setCancel(SOCommonUtil.S(mContext, "xp_confirm"))
                                    .setCanceable(false);
                            mXiPuBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface tipsDialog, int which) {
                                    tipsDialog.dismiss();
                                    if (xiPuDialogListener != null) {
                                        xiPuDialogListener.onConfirm();
                                    }
                                }
                            });
                            mXiPuDialog = mXiPuBuilder.create();
                            mXiPuDialog.show();
                        }
                    } catch (Exception e) {
                        SOLogUtil.e(TAG, e.toString(), true);
                        if (e instanceof SOServertReturnErrorException) {
                            SOToastUtil.showShort(e.getMessage());
                        } else {
                            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error")
                                    + "(" + e.getMessage() + ")");
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error") + "("
                            + ex.getMessage() + ")");
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error") + "("
                            + cex.getMessage() + ")");
                }

                @Override
                public void onFinished() {
                    XiPuUtil.cancelProgress();
                    confirmAccountRegisterTv.setEnabled(true);
                }
            });
        }
    }

    /**
     * Only the phone form is reset: all three fields are cleared and focus returns to the phone
     * field. In account mode nothing changes, and the countdown is left running.
     */
    public void resetView() {
        if (registerType.equals("Register_phone")) {
            registerPhoneEdt.setText("");
            registerPhonePwdEdt.setText("");
            registerPhoneCodeEdt.setText("");
            registerPhoneEdt.requestFocus();
        }
    }

    // 取消倒计时
    private void timeCancel() {
        // Does nothing if no timer exists. Otherwise it stops the ticks and restores the button
        // through timeClear.
        if (timer != null) {
            timer.cancel();
            timeClear();
        }
    }

    // 清除倒计时状态
    private void timeClear() {
        // The null check lets this run safely when the views have not been bound yet.
        if (sendPhoneCodeTv != null) {
            sendPhoneCodeTv.setEnabled(true);
            sendPhoneCodeTv.setText(SOCommonUtil.S(mContext, "xp_send_verify_code"));
        }
        // Restores the full 60-second budget, so the next sendTimer counts a whole minute again.
        millis = 1000 * 60;
        // Clearing the reference lets the sendVerifyCode success path detect a reset and build a
        // new timer.
        timer = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the countdown when the dialog stops means no more ticks update the button
        // afterwards, and the next show starts with a fresh 60 seconds and an enabled send button.
        timeCancel();
    }
}
