/*
 * Shows a non-cancelable dialog that collects a real name and an identity card number and sends
 * them, with the app id, platform and access token, to the identity-binding endpoint. The
 * constructor chosen decides whether a listener is set and whether the skip button may appear.
 * onCreate inflates the layout and then wires the views. A confirm tap runs the checks and the
 * request. Only a response code of "0" stores the returned identity status, dismisses the dialog
 * and reports onConfirm. The cancel and skip buttons close the dialog right away and report
 * onCancel and onConfirm.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.valtavo.msdk.util.XPJSONObject;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.HashMap;

public class XiPuIdentityDialog extends Dialog {

    private Context mContext;
    private TextView mTitle;
    private ImageButton mCancel;
    private EditText mName;
    private EditText mIdentityCard;
    private TextView mConfirm;
    private ImageView mJump;
    private RelativeLayout userServiceRLayout;
    private XiPuDialogListener mDialogListener;

    //是否显示跳过钮
    private Boolean isShowJump = false;

    /**
     * 默认，不显示跳过按钮
     * @param context
     */
    public XiPuIdentityDialog(@NonNull Context context) {
        // With no listener, the close, skip and success paths dismiss the dialog but notify no
        // one.
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        mContext = context;

        isShowJump = false;
    }

    public XiPuIdentityDialog(@NonNull Context context, XiPuDialogListener listener)  {
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        mContext = context;
        mDialogListener = listener;

        // This only allows the skip button; initView also requires the force-identity flag to be
        // "0" before showing it.
        isShowJump = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SOCommonUtil.getRes4Lay(mContext, "xp_layout_dialog_identity"));

        initView();
        initListener();
    }

    private void initView() {
        mTitle = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_login_title_name"));
        mCancel = (ImageButton) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_ib_login_back_newgame_back"));
        mName = (EditText) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_et_bind_identity_name"));
        mIdentityCard = (EditText) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_et_bind_identity_card"));
        mConfirm = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_bind_identity_confirm"));
        mJump = (ImageView) findViewById(SOCommonUtil.getRes4Id(mContext, "user_identity_jump"));

        mCancel.setVisibility(View.VISIBLE);
        mTitle.setText(SOCommonUtil.getRes4Str(mContext, "xp_bind_identity"));
        userServiceRLayout = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(mContext, "user_service_root"));

        // Both conditions must hold, so with a listener and a flag of "1", or with no listener,
        // the skip button is hidden.
        if(isShowJump && "0".equals(ParamUtil.getForceIdentity())) {
            mJump.setVisibility(View.VISIBLE);
        } else {
            mJump.setVisibility(View.GONE);
        }
        // When the config is null, the service row keeps whatever visibility the layout file gives
        // it.
        final ConfigModel config = ParamUtil.getConfigModel();
        if (config != null) {
            if(!TextUtils.isEmpty(config.getService_url())) {
                userServiceRLayout.setVisibility(View.VISIBLE);
                userServiceRLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(config.getService_url());
                        intent.setData(content_url);
                        // The browser intent is started from the SDK's stored activity rather than
                        // from this dialog's context.
                        XiPuUtil.mActivity.startActivity(intent);
                    }
                });
            } else {
                userServiceRLayout.setVisibility(View.GONE);
            }
        }

        // Back presses and outside touches cannot close the dialog, so only cancel, skip or a
        // successful bind dismiss it.
        setCancelable(false);
    }

    private void initListener() {
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != mDialogListener) {
                    mDialogListener.onCancel();
                }
            }
        });

        // Skipping reports onConfirm, the same callback as a successful bind, so the listener
        // cannot tell the two apart.
        mJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (null != mDialogListener) {
                    mDialogListener.onConfirm();
                }
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindIdentity();
            }
        });
    }

    /**
     * The fields are assigned in initView, so this must run only after the dialog has been
     * created.
     */
    public void resetView() {
        mName.setText("");
        mIdentityCard.setText("");
        mName.requestFocus();
    }

    /**
     * Checks run in a fixed order: network, then name, then card. Each shows a toast for the first
     * failure and sends nothing. Only emptiness is checked, so any non-empty text is sent as
     * typed.
     */
    private void bindIdentity() {
        if (!SONetworkUtil.isNetworkAvailable(mContext)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_network"));
        } else if (TextUtils.isEmpty(mName.getText().toString())) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_hint_name"));
        } else if (TextUtils.isEmpty(mIdentityCard.getText().toString())) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_hint_identity_card"));
        } else {
            // The spinner shown here is closed in the onFinished callback below.
            XiPuUtil.showProgress(mContext, false, 0L);

            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("app_id", ParamUtil.getAppID());
            paramsMap.put("platform", ParamUtil.getPlatform());
            paramsMap.put("accesstoken", ParamUtil.getAccessToken());
            paramsMap.put("real_name", mName.getText().toString());
            paramsMap.put("identity_no", mIdentityCard.getText().toString());
            SORequestParams requestParams = new SORequestParams(XiPuConfigInfo.BINDIDENTITY, paramsMap);
            // The parameters go out as a GET request, so the name and card number travel in the
            // query string.
            SOHttpConnection.get(XiPuUtil.mActivity, requestParams, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    SOLogUtil.d("XiPuSDK_TAG", "bindIdentity() onSuccess: " + result, SOLogUtil.mDebug);
                    try {
                        // The parsed array is used as message at index 0, data JSON at index 1 and
                        // result code at index 2.
                        String[] datas = SOJsonMapper.fromJson(result);
                        // An empty array returns quietly and leaves the dialog open for another
                        // try.
                        if (datas.length == 0) {
                            return;
                        }
                        // Any code other than "0" does nothing here, so the dialog stays open with
                        // the fields as entered.
                        if ("0".equals(datas[2])) {
                            XPJSONObject userJSON = new XPJSONObject(datas[1]);
                            ParamUtil.setIdentityStatus(userJSON.getStringDef("identity_status"));

                            SOToastUtil.showShort(datas[0]);
                            dismiss();
                            if (null != mDialogListener) {
                                mDialogListener.onConfirm();
                            }
                        }
                    } catch (Exception e) {
                        SOLogUtil.i("XiPuSDK_TAG", e.toString(), ParamUtil.isDebug);
                        // A server-reported error shows its message alone, while any other
                        // exception is prefixed with the generic server-error text.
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
                    // Network and status-code failures only show a toast, and the dialog stays
                    // open so the user can retry.
                    SOToastUtil.showShort("bindIdentity onHttpError: (" + ex.getMessage() + ")");
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    SOToastUtil.showShort("bindIdentity onCodeError: (" + cex.getMessage() + ")");
                }

                @Override
                public void onFinished() {
                    XiPuUtil.cancelProgress();
                }
            });
        }
    }
}
