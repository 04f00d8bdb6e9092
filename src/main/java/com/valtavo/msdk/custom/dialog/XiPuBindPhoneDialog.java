/*
 * Shows a bind-phone form inside a non-cancelable dialog: the user enters a number, asks for a
 * verification code, then submits the number and code to the server. sendVerifyCode validates the
 * number, sends it, and on a non-empty server reply starts a 60-second CountDownTimer that
 * disables the send button and rewrites its label each second. timeCancel and timeClear restore
 * the button, and the dismiss listener runs timeCancel. bindPhone sends phone, code and the
 * session token; on success it stores the phone on the current user model, persists the user list
 * and clears the do-not-remind mark before dismissing and calling onConfirm. The two-argument
 * constructor shows the skip button and do-not-remind box, and the one-argument one hides them and
 * leaves the listener null.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.HashMap;

/**
 * 类描述：绑定手机
 */
public class XiPuBindPhoneDialog extends Dialog {
    /**
     * Used for resource lookups, toasts and the progress indicator, while network calls and the
     * service-page intent go through XiPuUtil.mActivity.
     */
    private Context mContext;
    private ImageButton mCancel; //关闭按钮
    private TextView mTitle; //标题
    private EditText mPhone;
    private EditText mCode;
    private TextView mSendCode;
    private RelativeLayout userServiceRLayout; //用户中心按钮父布局

    /**
     * Length of the next countdown in milliseconds: sendTimer builds a timer from it, onTick
     * overwrites it with the time left, and timeClear puts it back to 60000.
     */
    private long mMillis = 60000; //计时器毫秒数
    /**
     * Null while no countdown exists; sendTimer creates it without starting it, and timeClear sets
     * it back to null.
     */
    private CountDownTimer mTimer; //计时器

    private RelativeLayout mRemindLayout; //不再弹此对话框
    private TextView mConfirm;
    private TextView mJump; //跳过
    private CheckBox checkBox; //不再弹此对话框

    /**
     * Set by each constructor and read once in initView to choose whether the skip and
     * do-not-remind controls are shown.
     */
    private Boolean isShowJump = false; //默认为false, 不显示“跳过”

    private XiPuDialogListener mDialogListener;

    /**
     * Without a listener, the close button, skip and a successful bind only dismiss the dialog.
     */
    public XiPuBindPhoneDialog(@NonNull Context context) {
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        mContext = context;
        isShowJump = false;
    }

    /**
     * The listener hears onCancel from the close button and onConfirm after skip or a successful
     * bind; this constructor also turns the skip controls on.
     */
    public XiPuBindPhoneDialog(@NonNull Context context, XiPuDialogListener dialogListener) {
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        mContext = context;
        mDialogListener = dialogListener;
        isShowJump = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every lookup there resolves an id by
        // name inside this content view.
        setContentView(SOCommonUtil.getRes4Lay(mContext, "xp_layout_dialog_bind_phone"));
        initView();
        initListener();
    }

    private void initView(){
        mTitle = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_login_title_name"));
        mCancel = (ImageButton) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_ib_login_back_newgame_back"));
        userServiceRLayout = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(mContext, "user_service_root"));
        mPhone = (EditText) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_et_bind_phone"));
        mCode = (EditText) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_et_bind_code"));
        mSendCode = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_bind_sendcode"));
        mRemindLayout = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_layout_bind_phone_remind"));
        mConfirm = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_bind_phone_confirm"));
        mJump = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_bind_phone_jump"));
        checkBox = (CheckBox) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_cb_bind_phone_remind"));

        mTitle.setText(mContext.getString(SOCommonUtil.getRes4Str(mContext, "xp_title_bind_phone")));
        mCancel.setVisibility(View.VISIBLE);
        // When hidden, the remind row becomes INVISIBLE and keeps its space, while the skip button
        // becomes GONE and collapses.
        if (isShowJump){
            mJump.setVisibility(View.VISIBLE);
            mRemindLayout.setVisibility(View.VISIBLE);
        } else {
            mJump.setVisibility(View.GONE);
            mRemindLayout.setVisibility(View.INVISIBLE);
        }
        // The service entry is shown only when a config exists with a non-empty service URL; with
        // no config at all, its visibility is left as the layout defines it.
        final ConfigModel config = ParamUtil.getConfigModel();

        if (config != null) {
            if (!TextUtils.isEmpty(config.getService_url())) {
                userServiceRLayout.setVisibility(View.VISIBLE);
                userServiceRLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // 指定intent的动作是浏览
                        intent.setAction("android.intent.action.VIEW");
                        // The URL is read from the captured config at click time and handed to
                        // whatever app handles a VIEW intent for it.
                        Uri content_url = Uri.parse(config.getService_url());
                        // 指定intent的路径
                        intent.setData(content_url);
                        XiPuUtil.mActivity.startActivity(intent);
                    }
                });
            } else {
                userServiceRLayout.setVisibility(View.GONE);
            }
        }
        // Back presses cannot close it, so it closes through its own buttons or a successful bind.
        this.setCancelable(false);
    }

    private void initListener(){
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal also fires the dismiss listener registered below, which stops any
                // running countdown.
                dismiss();
                if (mDialogListener != null) {
                    mDialogListener.onCancel();
                }
            }
        });
        mSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw text is passed on; sendVerifyCode trims it only when building the
                // request, so the untrimmed text is what isMobileNO checks.
                sendVerifyCode(mPhone.getText().toString());
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindPhone(mPhone.getText().toString(), mCode.getText().toString());
            }
        });
        mJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A checked box records, under the current username, that this prompt should not
                // be shown again; an unchecked skip records nothing.
                if (checkBox.isChecked()){
                    SPUtil.setNotRemindBindPhone(mContext, ParamUtil.getUserModel().getUsername());
                }
                dismiss();
                if (mDialogListener != null) {
                    mDialogListener.onConfirm();
                }
            }
        });
        // Every dismissal, including the success path in bindPhone, stops the countdown and
        // restores the send button.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timeCancel();
            }
        });
    }


    /**
     * Clears both fields, focuses the phone field and stops any countdown; it needs onCreate to
     * have run first, since the views are found there.
     */
    public void resetView() {
        mPhone.setText("");
        mCode.setText("");
        mPhone.requestFocus();
        timeCancel();
    }

    /**
     * 绑定手机
     */
    private void bindPhone(final String phone, String code){
        // Checks stop at the first failure, in this order: network, empty phone, empty code; the
        // phone format is checked only in sendVerifyCode.
        if (!SONetworkUtil.isNetworkAvailable(mContext)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_network"));
        } else if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_bind_phone_empty"));
        } else if (TextUtils.isEmpty(code)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_bind_phone_code_empty"));
        } else {
            // The progress indicator opened here is closed in onFinished below.
            XiPuUtil.showProgress(mContext, false, 0);
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("app_id", ParamUtil.getAppID());
            paramsMap.put("platform", ParamUtil.getPlatform());
            paramsMap.put("accesstoken", ParamUtil.getAccessToken());
            // Only the phone is trimmed; the code is sent as typed.
            paramsMap.put("phone", phone.trim());
            paramsMap.put("verify_code", code);
            SORequestParams params = new SORequestParams(XiPuConfigInfo.BINDPHONE_URL, paramsMap);
            SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    SOLogUtil.d("XiPuSDK_TAG", "bindPhone() onSuccess: "+result, SOLogUtil.mDebug);
                    try {
                        // fromJson either returns the server's message strings or throws; an
                        // SOServertReturnErrorException has its message shown as is in the catch
                        // below.
                        String[] datas = SOJsonMapper.fromJson(result);
                        // An empty array leaves the dialog open and saves nothing.
                        if (datas.length != 0) {
                            SOToastUtil.showShort(datas[0]);

                            // The same trimmed number that was sent is stored, the whole user list
                            // is saved, and the skip mark for this username is removed.
                            ParamUtil.getUserModel().setPhone(phone.trim());
                            ParamUtil.saveUserEntityList(XiPuUtil.mActivity);
                            SPUtil.removeNotRemindBindPhone(mContext, ParamUtil.getUserModel().getUsername());

                            dismiss();
                            if (mDialogListener != null) {
                                mDialogListener.onConfirm();
                            }
                        }
                    } catch (Exception e) {
                        SOLogUtil.i("XiPuSDK_TAG", e.toString(), ParamUtil.isDebug);
                        if(e instanceof SOServertReturnErrorException){
                            SOToastUtil.showShort(e.getMessage());
                        } else {
                            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error"));
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    // Transport and code errors only show a toast with the message; the form and
                    // the countdown are left as they are.
                    SOToastUtil.showShort("bindPhone() onHttpError: (" + ex.getMessage() + ")");
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    SOToastUtil.showShort("bindPhone() onCodeError: (" + cex.getMessage() + ")");
                }

                @Override
                public void onFinished() {
                    // Closes the progress indicator that was opened before the request.
                    XiPuUtil.cancelProgress();
                }
            });
        }
    }



    //发送手机验证码
    private void sendVerifyCode(final String phone){
        if (!SONetworkUtil.isNetworkAvailable(mContext)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_network"));
        } else if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_phone_empty"));
        } else if (!SOCheckUtil.isMobileNO(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_phone_invalid"));
        } else {

            // The timer is built here, before the request, but not started; it starts only when
            // the server answers with a message, so a failed request leaves the button enabled.
            sendTimer();

            XiPuUtil.showProgress(mContext, true, 0);
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("app_id", ParamUtil.getAppID());
            paramsMap.put("platform", ParamUtil.getPlatform());
            paramsMap.put("phone", phone.trim());
            SORequestParams params = new SORequestParams(XiPuConfigInfo.SENDVERIFYCODE_URL, paramsMap);

            SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        String[] datas = SOJsonMapper.fromJson(result);
                        SOLogUtil.i("XiPuSDK_TAG", datas.toString(), ParamUtil.isDebug);
                        if (datas.length != 0) {
                            // If the dialog was dismissed while the request was in flight,
                            // timeClear has already set mTimer to null, so a fresh 60-second timer
                            // is built before it starts.
                            if (mTimer == null) {
                                sendTimer();
                            }
                            mTimer.start();
                            // The button stays disabled until timeClear re-enables it, from either
                            // onFinish or timeCancel.
                            mSendCode.setEnabled(false);
                            SOToastUtil.showShort(datas[0]);
                        }
                    } catch (Exception e) {
                        SOLogUtil.i("XiPuSDK_TAG", e.toString(), ParamUtil.isDebug);
                        if(e instanceof SOServertReturnErrorException){
                            SOToastUtil.showShort(e.getMessage());
                        } else {
                            // Unlike bindPhone, the generic error toast here adds the exception
                            // message in parentheses.
                            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error")+"("+e.getMessage()+")");
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    SOToastUtil.showShort("sendVerifyCode() onHttpError: (" + ex.getMessage() + ")");
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    SOToastUtil.showShort("sendVerifyCode() onCodeError: (" + cex.getMessage() + ")");
                }

                @Override
                public void onFinished() {
                    XiPuUtil.cancelProgress();
                }
            });
        }
    }



    /**
     * Builds, without starting, a countdown of mMillis with one-second ticks. Integer division
     * drops the fraction, so a tick with 59400 ms left shows 59 followed by the fixed resend
     * suffix.
     */
    private void sendTimer() {
        mTimer = new CountDownTimer(mMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // mMillis follows the remaining time until timeClear sets it back to 60000.
                mMillis = millisUntilFinished;
                String surplusTime = millisUntilFinished/1000 + "秒后重发";
                mSendCode.setText(surplusTime);
            }

            @Override
            public void onFinish() {
                // When the countdown runs out, the button is re-enabled and relabelled, and the
                // timer is dropped.
                timeClear();
            }

        };
    }

    /**
     * Does nothing when no timer exists; otherwise stops it and restores the button through
     * timeClear.
     */
    private void timeCancel() {
        if (mTimer != null) {
            mTimer.cancel();
            timeClear();
        }
    }

    private void timeClear() {
        // Re-enables the button and restores its resource label, resets the length to 60000 ms and
        // drops the timer, so the next send builds a new one.
        if (mSendCode != null) {
            mSendCode.setEnabled(true);
            mSendCode.setText(SOCommonUtil.S(mContext, "xp_send_verify_code"));
        }
        mMillis = 60000;
        mTimer = null;
    }

}
