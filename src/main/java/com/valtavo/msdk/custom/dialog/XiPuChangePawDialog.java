/*
 * Collects the old password, a new password and its repeat in a non-cancelable dialog and submits
 * the change to the server. The confirm button runs checkEdit, which stops at the first failed
 * check with a toast and otherwise calls changePaw. When the server reply parses, changePaw stores
 * the new password on the current user model, persists the user list, hides the floating menu,
 * stops the marquee, clears the started, activated, login-role and identity-job state, and calls
 * changeAccount on the SDK callback. After that it dismisses the dialog and calls onConfirm. The
 * close button dismisses the dialog and calls onCancel when a listener was given.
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
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuDialogListener;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.HashMap;

/**
 * 类描述：修改密码
 */
public class XiPuChangePawDialog extends Dialog {

    /**
     * Used for resource lookups, toasts and the progress indicator, while the request and the
     * service-page intent use XiPuUtil.mActivity.
     */
    private Context mContext;
    private EditText mOldPaw; //旧密码
    private EditText mNewPaw; //新密码
    private EditText mSureNewPaw; //新密码验证
    private TextView mConfirm; //确认修改
    private ImageButton mCancel; //关闭按钮
    private TextView mTitle; //标题

    private XiPuDialogListener mDialogListener;
    private RelativeLayout userServiceRLayout; //用户中心按钮父布局

    /**
     * Without a listener, both the close button and a successful change only dismiss the dialog.
     */
    public XiPuChangePawDialog(@NonNull Context context) {
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        mContext = context;
    }

    public XiPuChangePawDialog(@NonNull Context context, XiPuDialogListener dialogListener) {
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        mContext = context;
        mDialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initView, because the views are looked up by name inside this layout.
        setContentView(SOCommonUtil.getRes4Lay(mContext, "xp_layout_dialog_change_paw"));
        initView();
        initListener();
    }

    private void initView(){
        mCancel = (ImageButton) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_ib_login_back_newgame_back"));
        mTitle = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_login_title_name"));
        mOldPaw = (EditText) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_old_paw"));
        mNewPaw = (EditText) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_et_new_paw"));
        mSureNewPaw = (EditText) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_ed_sure_new_paw"));
        mConfirm = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_confirm_change_paw"));

        mCancel.setVisibility(View.VISIBLE);
        mTitle.setText(mContext.getString(SOCommonUtil.getRes4Str(mContext, "xp_tip_change_password")));

        userServiceRLayout = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(mContext, "user_service_root"));
        // The service entry is shown only when a config exists with a non-empty service URL; with
        // no config, its visibility stays as the layout defines it.
        final ConfigModel config = ParamUtil.getConfigModel();

        if (config != null) {
            if (!TextUtils.isEmpty(config.getService_url())) {
                userServiceRLayout.setVisibility(View.VISIBLE);
                userServiceRLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        //指定intent的动作是浏览
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(config.getService_url());
                        //指定intent的路径
                        intent.setData(content_url);
                        XiPuUtil.mActivity.startActivity(intent);
                    }
                });
            } else {
                userServiceRLayout.setVisibility(View.GONE);
            }
        }
        // Back presses cannot close it, so it closes through the close button or a successful
        // change.
        this.setCancelable(false);
    }

    private void initListener(){
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mDialogListener != null) {
                    mDialogListener.onCancel();
                }
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All validation and the request itself start from this one path.
                checkEdit();
            }
        });
    }

    /**
     * Clears all three fields and focuses the old-password field; it needs onCreate to have run,
     * since the views are found there.
     */
    public void resetView() {
        mOldPaw.setText("");
        mNewPaw.setText("");
        mSureNewPaw.setText("");
        mOldPaw.requestFocus();
    }

    /**
     * 检测设置
     */
    private void checkEdit(){
        // Checks stop at the first failure: network, then each empty field in order, then a
        // mismatch between the two new-password fields.
        if (!SONetworkUtil.isNetworkAvailable(mContext)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_network"));
        } else if (TextUtils.isEmpty(mOldPaw.getText().toString())) {
            SOToastUtil.showShort(mContext.getString(SOCommonUtil.getRes4Str(mContext, "xp_tip_old_password_empty")));
        } else if (TextUtils.isEmpty(mNewPaw.getText().toString())) {
            SOToastUtil.showShort(mContext.getString(SOCommonUtil.getRes4Str(mContext, "xp_tip_new_password_empty")));
        } else if (TextUtils.isEmpty(mSureNewPaw.getText().toString())) {
            SOToastUtil.showShort(mContext.getString(SOCommonUtil.getRes4Str(mContext, "xp_tip_sure_new_password_empty")));
        } else if (!TextUtils.equals(mNewPaw.getText().toString(), mSureNewPaw.getText().toString())) {
            SOToastUtil.showShort(mContext.getString(SOCommonUtil.getRes4Str(mContext, "xp_tip_new_password_inconsistent")));
        } else {
            changePaw();
        }
    }

    /**
     * 修改密码
     */
    private void changePaw(){
        XiPuUtil.showProgress(mContext, false, 0);
        // Starts from ParamUtil's common parameters and adds the app id, the session token and
        // both passwords, untrimmed.
        HashMap<String, String> paramsMap = ParamUtil.getCommonParams(mContext);
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("accesstoken", ParamUtil.getAccessToken());
        paramsMap.put("old_password", mOldPaw.getText().toString());
        paramsMap.put("new_password", mNewPaw.getText().toString());
        SORequestParams params = new SORequestParams(XiPuConfigInfo.CHANGE_PASSWORD, paramsMap);
        SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                SOLogUtil.d("XiPuSDK_TAG", "changePaw() onSuccess: "+result, SOLogUtil.mDebug);
                try {
                    String[] datas = SOJsonMapper.fromJson(result);
                    // Unlike bindPhone, an empty message array still counts as success: the
                    // updates below run whether or not a toast is shown.
                    if (datas.length != 0) {
                        SOToastUtil.showShort(datas[0]);
                    }
                    //更新密码
                    ParamUtil.getUserModel().setPassword(mNewPaw.getText().toString());
                    ParamUtil.saveUserEntityList(XiPuUtil.mActivity);

                    //隐藏悬浮窗
                    XiPuSDK.getInstance().hideBallMenu();
                    //关闭跑马灯
                    XiPuSDK.getInstance().setMarqueeStatus(false);
                    // The cached session state is reset as for an account switch, and
                    // changeAccount on the SDK callback is how the host app learns of it.
                    ParamUtil.setIsStart(false);
                    ParamUtil.setIsActivate(false);

                    ParamUtil.setLoginRoleEntity(null);
                    ParamUtil.setIsRunIdentityJob(false);
                    // 用户切换账号的回调
                    XiPuSDK.getInstance().getCallback().changeAccount();

                    dismiss();
                    if (mDialogListener != null) {
                        mDialogListener.onConfirm();
                    }
                } catch (Exception e) {
                    // Any exception thrown in the success path lands here, including one from the
                    // state reset; steps that ran before it stay in effect and the dialog stays
                    // open.
                    SOLogUtil.e("XiPuSDK_TAG", e.toString(), true);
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
                // HTTP and code errors only show a toast; the fields and the saved state are left
                // untouched.
                SOToastUtil.showShort("onHttpError: (" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort("onCodeError: (" + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                // Closes the progress indicator opened at the start of changePaw.
                XiPuUtil.cancelProgress();
            }
        });
    }

}
