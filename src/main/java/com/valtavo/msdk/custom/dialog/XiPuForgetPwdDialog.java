/*
 * Lets a user reset a password by phone: request an SMS code, then submit phone, code and new
 * password. Each button click is checked in order (network, empty fields, phone format), and only
 * the first failure shows a toast. After a code request succeeds, a 60-second CountDownTimer shows
 * the seconds left on the send button and keeps it disabled; timeClear restores it, and onStop
 * cancels it. After a successful reset, the dialog captures the screen, closes, and shows a
 * one-button XiPuDialog whose tap reports onConfirm to the listener.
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
import com.valtavo.msdk.util.XiPuUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class XiPuForgetPwdDialog extends Dialog {
    private static final String TAG = "XiPuSDK_TAG";
    private ImageButton backImgBtn;
    private TextView sendCodeTv, confirmForgetPhoneTv;
    private RelativeLayout userServiceRLayout;
    private EditText forgetPhoneEdt, forgetPhoneCodeEdt, forgetPwdEdt;
    private Context mContext;
    private TextView titleTv;
    /**
     * Built by sendTimer, started only after a code request succeeds, and set back to null by
     * timeClear.
     */
    private CountDownTimer timer;
    /**
     * Remaining countdown in milliseconds. onTick keeps it up to date, and timeClear resets it to
     * 60000, so a newly built timer starts from whatever value the field holds.
     */
    private long millis = 60000;
    /**
     * May be null. It receives onCancel from the back button and onConfirm once the success notice
     * is acknowledged.
     */
    private XiPuDialogListener xiPuDialogListener;
    private XiPuDialog mXiPuDialog;

    public XiPuForgetPwdDialog(@NonNull Context context) {
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        mContext = context;
    }

    public XiPuForgetPwdDialog(@NonNull Context context, XiPuDialogListener xiPuDialogListener) {
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        mContext = context;
        this.xiPuDialogListener = xiPuDialogListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initViews looks up its widgets. Making the dialog
        // non-cancelable means it can only close through the back button, a successful reset or a
        // call to dismiss.
        super.onCreate(savedInstanceState);
        setContentView(SOCommonUtil.getRes4Lay(mContext, "xp_layout_dialog_forget_pwd"));
        initViews();
        initListener();
        setCancelable(false);

    }

    private void initViews() {
        titleTv = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_login_title_name"));
        titleTv.setText(SOCommonUtil.getRes4Str(mContext, "xp_forget_password"));
        backImgBtn = (ImageButton) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_ib_login_back_newgame_back"));
        backImgBtn.setVisibility(View.VISIBLE);
        forgetPhoneEdt = (EditText) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_et_forget_phone"));
        forgetPhoneCodeEdt = (EditText) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_et_forget_code"));
        forgetPwdEdt = (EditText) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_ed_forget_phone_pwd"));
        sendCodeTv = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_forget_sendcode"));
        confirmForgetPhoneTv = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_forget_phone_confirm"));
        userServiceRLayout = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(mContext, "user_service_root")
        );
        // The service link row is shown only when the config has a service URL, and a tap opens
        // that URL through XiPuUtil.mActivity. When the config is null, the row keeps the
        // visibility set in the layout.
        final ConfigModel config = ParamUtil.getConfigModel();
        if (config != null) {
            if (!TextUtils.isEmpty(config.getService_url())){
                userServiceRLayout.setVisibility(View.VISIBLE);
                userServiceRLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(config.getService_url());
                        intent.setData(content_url);
                        XiPuUtil.mActivity.startActivity(intent);
                    }
                });
            } else {
                userServiceRLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initListener() {
        backImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onCancel is reported, so the listener already
                // sees it closed.
                dismiss();
                if (xiPuDialogListener != null){
                    xiPuDialogListener.onCancel();
                }
            }
        });
        sendCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode(forgetPhoneEdt.getText().toString());
            }
        });
        confirmForgetPhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetForSetNewPwd(forgetPhoneEdt.getText().toString(), forgetPhoneCodeEdt.getText().toString(), forgetPwdEdt.getText().toString());

            }
        });

    }

    /**
     * Only phone format is checked in sendVerifyCode; here the code and password are only checked
     * for being non-empty, and the phone is trimmed just when it is sent.
     */
    private void forgetForSetNewPwd(final String phone, String code, final String password) {
        if (!SONetworkUtil.isNetworkAvailable(mContext)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_network"));
        } else if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_phone_empty"));
        } else if (TextUtils.isEmpty(code)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_code_empty"));
        } else if (TextUtils.isEmpty(password)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_password_empty"));
        } else {
            // Disabling the confirm button stops repeat submissions while a request is in flight;
            // onFinished turns it back on and hides the progress indicator.
            confirmForgetPhoneTv.setEnabled(false);
            XiPuUtil.showProgress(mContext, false, 0L);
            HashMap<String, String> paramsMap = ParamUtil.getCommonParams(mContext);
            paramsMap.put("app_id", ParamUtil.getAppID());
            paramsMap.put("verify_code", code);
            paramsMap.put("phone", phone.trim());
            paramsMap.put("newpwd", password);

            SORequestParams params = new SORequestParams(XiPuConfigInfo.FORGET_PWD_URL, paramsMap);
            SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // Any exception from SOJsonMapper.fromJson or from reading the JSON falls
                        // to the catch below. A SOServertReturnErrorException shows its own
                        // message; other exceptions show it after the server-error text.
                        SOJsonMapper.fromJson(result);
                        JSONObject jsonObject = new JSONObject(result);
                        SOLogUtil.i(TAG, jsonObject.toString(), ParamUtil.isDebug);
                        // Only errcode 0 is handled. Any other errcode leaves the dialog open with
                        // no toast, and onFinished just re-enables the button.
                        if (jsonObject.getInt("errcode") == 0) {
                            try {
                                // A failed screen capture is only logged, so the success notice
                                // still appears.
                                XiPuUtil.screenCapture(XiPuUtil.mActivity, phone, password);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dismiss();
                            // Only the cancel label is set, so the confirm button is hidden and
                            // the one remaining button gets the default red highlight. The notice
                            // cannot be dismissed with the back key.
                            XiPuDialog.Builder mXiPuBuilder = new XiPuDialog.Builder(mContext);
                            mXiPuBuilder.setTitle("修改密码成功")
                                    .setMessage("账号密码已保存至个人相册，请注意保管")
                                    .setCancel(SOCommonUtil.S(mContext, "xp_confirm"))
                                    .setCanceable(false);
                            mXiPuBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface tipsDialog, int which) {
                                    // onConfirm is called before the notice closes itself, because
                                    // XiPuDialog buttons do not dismiss automatically.
                                    if (xiPuDialogListener != null) {
                                        xiPuDialogListener.onConfirm();
                                    }
                                    tipsDialog.dismiss();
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
                            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error") + "(" + e.getMessage() + ")");
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error") + "(" + ex.getMessage() + ")");

                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error") + "(" + cex.getMessage() + ")");
                }

                @Override
                public void onFinished() {
                    XiPuUtil.cancelProgress();
                    confirmForgetPhoneTv.setEnabled(true);
                }
            });

        }
    }

    private void sendVerifyCode(String phone) {
        if (!SONetworkUtil.isNetworkAvailable(mContext)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_network"));
        } else if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_phone_empty"));
        } else if (!SOCheckUtil.isMobileNO(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_phone_invalid"));
        } else {
            // This builds a fresh timer but does not start it; counting begins only when the
            // request returns data.
            sendTimer();
            XiPuUtil.showProgress(mContext, true, 0L);
            // The request uses a new map with only app_id, platform and phone, not the common
            // parameters used by the reset request.
            HashMap<String, String> paramsMap = new HashMap<String, String>();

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
                        // An empty result does not start the countdown, and the send button stays
                        // enabled. Otherwise the first element is shown as a toast and focus moves
                        // to the code field.
                        if (datas.length != 0) {
                            // The timer can be null here if timeClear ran after the request was
                            // sent (for example from onStop), so it is rebuilt before start.
                            if (timer == null) {
                                sendTimer();
                            }
                            timer.start();
                            sendCodeTv.setEnabled(false);

                            forgetPhoneEdt.clearFocus();
                            forgetPwdEdt.clearFocus();
                            forgetPhoneCodeEdt.requestFocus();
                            SOToastUtil.showShort(datas[0]);
                        }
                    } catch (Exception e) {
                        SOLogUtil.i(TAG, e.toString(), ParamUtil.isDebug);
                        if (e instanceof SOServertReturnErrorException) {
                            SOToastUtil.showShort(e.getMessage());
                        } else {
                            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error") + "(" + e.getMessage() + ")");
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error") + "(" + ex.getMessage() + ")");

                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error") + "(" + cex.getMessage() + ")");
                }

                @Override
                public void onFinished() {
                    XiPuUtil.cancelProgress();
                }
            });

        }
    }

    /**
     * Clears all three inputs and focuses the phone field; it does not stop a running countdown.
     */
    public void resetView() {

        forgetPhoneEdt.setText("");
        forgetPhoneCodeEdt.setText("");
        forgetPwdEdt.setText("");
        forgetPhoneEdt.requestFocus();
    }

    private void sendTimer() {
        // Ticks once a second from millis down. With millis at 60000, the first tick shows roughly
        // 59 seconds, and onFinish restores the button through timeClear.
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                millis = millisUntilFinished;
                // Integer division drops the fraction, e.g. 59999 ms becomes "59秒后重发".
                String surplusTime = millisUntilFinished / 1000 + "秒后重发";
                sendCodeTv.setText(surplusTime);
            }

            @Override
            public void onFinish() {
                timeClear();
            }
        };
    }

    private void timeCancel() {
        if (timer != null) {
            timer.cancel();
            timeClear();
        }
    }

    /**
     * Re-enables the send button, restores its label and resets the countdown state, so the next
     * code request starts again from 60 seconds. The null check keeps this from failing if the
     * views have not been looked up yet.
     */
    private void timeClear() {
        if (sendCodeTv != null) {
            sendCodeTv.setEnabled(true);
            sendCodeTv.setText(SOCommonUtil.S(mContext, "xp_send_verify_code"));
        }
        millis = 60000L;
        timer = null;

    }

    public EditText getForgetPhoneEdt() {
        return forgetPhoneEdt;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here stops the ticks from updating a stopped dialog and puts the send button
        // back in its ready state.
        timeCancel();
    }
}
