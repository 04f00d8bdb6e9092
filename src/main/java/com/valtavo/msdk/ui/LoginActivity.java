/*
 * Runs the SDK's full-screen account flow: logging in, registering by account name or by phone,
 * resetting a password with an SMS code, and the follow-up steps of phone binding, real-name
 * verification and an announcement. The layout holds several stacked panels, and switchShowView
 * decides which one is visible; the main login panel appears only once a server config is loaded,
 * and the config is fetched first when missing. Each form handler validates input, sends one HTTP
 * GET through SOHttpConnection, parses the reply with SOJsonMapper and stores the user and server
 * flags in ParamUtil. After a login or registration, userCallBack fills dialogList with follow-up
 * steps; runDialog shows them one at a time, each step's completion calls runDialog again, and an
 * empty queue ends in loginCallBack, which reports to the game and closes the activity. One
 * CountDownTimer, shared by the three send-code buttons, throttles verification-code requests.
 */
package com.valtavo.msdk.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.format.DateUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.startobj.util.check.SOCheckUtil;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.http.SOCallBack.CodeErrorException;
import com.startobj.util.http.SOCallBack.SOCommonCallBack;
import com.startobj.util.http.SOHttpConnection;
import com.startobj.util.http.SOJsonMapper;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.http.SOServertReturnErrorException;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.network.SONetworkUtil;
import com.startobj.util.string.SOStringUtil;
import com.startobj.util.toast.SOToastUtil;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.config.XiPuConfigInfo.USERCALLBACK_TYPE;
import com.valtavo.msdk.custom.adapter.UserAdapter;
import com.valtavo.msdk.custom.dialog.XiPuDialog;
import com.valtavo.msdk.custom.dialog.XiPuDialog.Builder;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.GDTUtils;
import com.valtavo.msdk.util.JRTTUtils;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.TTAdManagerHolder;
import com.valtavo.msdk.util.TTAdUtils;
import com.valtavo.msdk.util.UCUtils;
import com.valtavo.msdk.util.XPJSONObject;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends XiPuBaseActivity {
    protected static final String TAG = LoginActivity.class.getName();

    /**
     * View-type keys for switchShowView; they only need to be distinct. That method handles
     * exactly six of them (main, register account, register phone, bind phone, identity and forget
     * password), and any other value leaves every panel as it was.
     */
    private static final int MAIN_VIEW = 0x385; // 901-登录主界面
    private static final int REGISTERACCOUNT_VIEW = 0x386; // 902-注册账号
    private static final int REGISTERPHONE_VIEW = 0x387; // 903-手机注册
    private static final int BINDPHONE_VIEW = 0x388; // 904-强制绑定手机
    private static final int BINDIDENTITY_VIEW = 0x38a; // 906-实名认证
    private static final int SELECTED_FORGET_PWD_VIEW = 0x323; // 803-忘记密码
    /**
     * Values for currentSendCodeType. Callers set the field before calling sendVerifyCode, and
     * both the success callback and every countdown tick read it to pick which of the three send
     * buttons is disabled and relabelled.
     */
    private static final int REGISTER_PHONE_SEND_CODE = 0x3e9; // 1001-验证码1
    private static final int FORGET_PWD_SEND_CODE = 0x3ea; // 1002-验证码2
    private static final int BIND_PHONE_SEND_CODE = 0x3eb; // 1003-验证码3
    // TODO ----------------------------- 验证码发送类型 ----------------------------
    private int currentSendCodeType = REGISTER_PHONE_SEND_CODE;
    // TODO 账号列表
    private ListView mXpLv_login_listView;
    /**
     * Skip icon on the identity panel; clicking it runs the next queued step. switchShowView hides
     * it on every other panel, and also on the identity panel when force_identity is "1", so the
     * user cannot skip verification there.
     */
    private ImageView mXpIv_identity_jump;
    // TODO 列表根布局
    private RelativeLayout mXpLayout_list_root;
    // TODO -----------------------------------------------------------
    // TODO ----------------------------- UI控件 ----------------------------
    // TODO 根布局
    private RelativeLayout mXpLayout_login_root, mXpLayout_login_user_agreement;
    // TODO 标题栏
    private ImageButton mXpIb_login_back;
    private TextView mXpTv_login_title_name;
    private RelativeLayout mXpLayout_login_service;
    private TextView mXpTv_login_service_tv;
    // TODO 登录主界面
    private RelativeLayout mXpLayout_login_main;
    private ImageButton mXpIb_login_userList;

    private TextView mXpTv_login_forget_password;

    private TextView mXpTv_login_now_login;
    private TextView mXpTv_login_register_phone;
    private TextView mXpTv_login_oneKey_register;

    private EditText mXpEt_login_username;
    private EditText mXpEt_login_password;
    private ImageButton mXpIb_login_showPwd;

    // TODO 忘记密码
    private RelativeLayout mXpLayout_login_forget_pwd;
    private EditText mXpEt_forget_phone;
    private EditText mXpEt_forget_code;
    private EditText mXpEt_forget_new_pwd;
    private TextView mXpTv_forget_send_code;
    private TextView mXpTv_forget_confirm;

    // TODO 手机注册
    private RelativeLayout mXpLayout_login_register_phone;
    private EditText mXpEt_register_phone;
    private TextView mXpTv_register_sendCode;
    private EditText mXpEt_register_code;
    private EditText mXpEt_register_pwd;
    private TextView mXpTv_register_phone_register;
    private CheckBox mXpCb_register_phone_protocol;
    private TextView mXpTv_register_phone_jump;
    // TODO 绑定手机
    private RelativeLayout mXpLayout_login_bind_phone;
    private EditText mXpEt_bind_phone;
    private TextView mXpTv_bind_sendCode;
    private EditText mXpEt_bind_code;
    private CheckBox mXpCb_bind_phone_remind;
    private TextView mXpTv_bind_phone_remind;
    private TextView mXpTv_bind_phone_confirm;
    private TextView mXpTv_bind_phone_jump;
    // TODO 实名认证
    private RelativeLayout mXpLayout_login_bind_identity;
    private EditText mXpEt_bind_identity_name;
    private EditText mXpEt_bind_identity_card;
    private TextView mXpTv_bind_identity_confirm;
    // TODO 注册账号
    private RelativeLayout mXpLayout_login_register_account;
    private EditText mXpEt_register_account_name;
    private EditText mXpEt_register_account_pwd;
    private CheckBox mXpCb_register_account_protocol;
    private TextView mXpTv_register_account_jump;
    private TextView mXpTv_register_account_register;
    // TODO 用户协议
    private TextView mXpTv_user_agreement_content;
    private ImageView mXpIv_user_agreement_close;
    private ScrollView mXpSl_user_agreement_scrollview;
    // TODO -----------------------------------------------------------
    // TODO 图片资源
    private int mXpRes_arrow_up;
    private int mXpRes_arrow_down;
    private int mXpRes_eye_close;
    private int mXpRes_eye_open;
    // TODO  适配器
    private UserAdapter mAdapter;
    // TODO 状态标记
    private boolean isShowPwd_Login = false;
    /**
     * Set only after a successful password reset. The MAIN_VIEW branch of switchShowView reads and
     * clears it, and while it is set that branch fills the username with the reset phone number
     * instead of loading the last saved account.
     */
    private boolean isForget_setLoginAccount = false;
    // TODO 倒计时是否完成判断
    private CountDownTimer timer;
    /**
     * Length of the next countdown in milliseconds; each tick overwrites it with the time left.
     * The timer is null only at start or after timeClear, which also puts this back to 60000, so
     * every countdown built by sendVerifyCode starts at a full minute.
     */
    private long millis = 60000;
    /**
     * Queue of follow-up steps after login or registration. userCallBack appends, runDialog
     * removes from the front, and the back button clears it when it leaves the identity panel. The
     * insertion order (identity, then phone, then announcement) is the order the user sees the
     * steps.
     */
    private ArrayList<USERCALLBACK_TYPE> dialogList = new ArrayList<XiPuConfigInfo.USERCALLBACK_TYPE>();
    /**
     * The latest success dialog from registration or a password reset, kept so that releaseView
     * can dismiss it if it is still on screen.
     */
    private XiPuDialog mXiPuDialog;

    /**
     * 公告界面返回后继续处理弹窗队列
     */
    private Handler dialogHandler = new Handler() {
        // Created on the thread that constructs the activity, so onActivityResult can hand
        // runDialog to a later message instead of calling it inline. Only message 12301 is acted
        // on; onActivityResult sends it when an image or web announcement returns, which moves the
        // queue to its next step.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 12301) {
                runDialog();
            }
        }
    };

    /**
     * Creates the account-list adapter with an empty list. obtainLastUserInfo fills it,
     * userCallBack refreshes it after a login, and initUrlView is the only place that attaches it
     * to the ListView.
     */
    @Override
    public void initExecute() {
        // TODO 下面是执行逻辑
        mAdapter = new UserAdapter(this, new ArrayList<UserModel>());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // TODO 下面是初始化数据
    }

    /**
     * setContentView must run first because every backViewByName lookup below searches the
     * inflated layout. checkConfigData runs last because it can call switchShowView, which uses
     * views from every init step above.
     */
    @Override
    public void initView() {
        // TODO 下面是初始化View, 无数据
        setContentView(SOCommonUtil.getRes4Lay(getApplicationContext(), "xp_activity_login"));

        initLayoutView();
        initTitleView();
        initMainView();
        initForgetPwdView();
        initRegisterPhoneView();
        initBindPhoneView();
        initBindIdentityView();
        initUserAgreementView();
        initRegisterView();

        initRes();

        checkConfigData();
    }

    /**
     * Every listener is this activity, so onClick dispatches by resource id. The customer-service
     * views are wired separately in initUrlView because their target URL comes from the server
     * config.
     */
    @Override
    public void initListener() {
        // TODO 下面是注册监听事件与回调
        mXpIb_login_back.setOnClickListener(this);
        mXpIb_login_userList.setOnClickListener(this);
        mXpIb_login_showPwd.setOnClickListener(this);
        mXpTv_login_forget_password.setOnClickListener(this);
        mXpTv_login_now_login.setOnClickListener(this);
        mXpTv_login_register_phone.setOnClickListener(this);
        mXpTv_login_oneKey_register.setOnClickListener(this);
        mXpTv_forget_send_code.setOnClickListener(this);
        mXpTv_forget_confirm.setOnClickListener(this);
        mXpTv_register_sendCode.setOnClickListener(this);
        mXpTv_register_phone_register.setOnClickListener(this);
        mXpTv_bind_sendCode.setOnClickListener(this);
        mXpTv_bind_phone_remind.setOnClickListener(this);
        mXpTv_bind_phone_confirm.setOnClickListener(this);
        mXpTv_bind_phone_jump.setOnClickListener(this);
        mXpTv_bind_identity_confirm.setOnClickListener(this);
        mXpTv_login_title_name.setOnClickListener(this);
        mXpTv_register_account_register.setOnClickListener(this);
        mXpTv_register_account_jump.setOnClickListener(this);
        mXpTv_register_phone_jump.setOnClickListener(this);
        mXpIv_identity_jump.setOnClickListener(this);
        mXpIv_user_agreement_close.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
	@Override
    public void onClick(View v) {

        // Each branch compares the clicked id with an id looked up by resource name through
        // SOCommonUtil.getRes4Id, so the matching follows the names in the layout rather than
        // generated R constants.
        int viewId = v.getId();

        // TODO 返回按钮
        if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_ib_login_back_newgame_back")) {
            // TODO 跳转账号界面

            // TODO 清空实名认证
            if (mXpLayout_login_bind_identity.getVisibility() == View.VISIBLE) {
                // Leaving the identity panel with the back button drops every remaining follow-up
                // step, so a later login starts from an empty queue instead of replaying old
                // steps.
                dialogList.clear();
            }
            switchShowView(MAIN_VIEW);
        }
        // TODO 显示保存账号列表
        else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_ib_login_userlist")) {
            // TODO 切换图片资源
            int resId = View.GONE == mXpLayout_list_root.getVisibility() ? mXpRes_arrow_up : mXpRes_arrow_down;
            int visible = View.GONE == mXpLayout_list_root.getVisibility() ? View.VISIBLE : View.GONE;

            mXpIb_login_userList.setImageResource(resId);
            mXpLayout_list_root.setVisibility(visible);

        } else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "user_identity_jump")) {
            // The identity panel's skip icon goes on to the next queued step without verifying.
            runDialog();
        }
        // TODO 显示隐藏密码
        else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_ib_login_showpwd")) {
            // TODO 登录密码显示隐藏
            int resId = 0;
            // isShowPwd_Login starts false, so the first tap shows the text with the open-eye icon
            // and the next tap masks it again with the closed eye. The flag is flipped only after
            // both the icon and the input type have been applied.
            int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            if (isShowPwd_Login) {
                resId = mXpRes_eye_close;
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            } else {
                resId = mXpRes_eye_open;
                inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            }
            mXpIb_login_showPwd.setImageResource(resId);
            mXpEt_login_password.setInputType(inputType);
            isShowPwd_Login = !isShowPwd_Login;
            // Puts the cursor back after the last character once the input type has changed.
            mXpEt_login_password.setSelection(mXpEt_login_password.getText().length());

        }
        // TODO 忘记密码
        else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_login_forget_password")) {
            // TODO 跳转忘记密码界面
            switchShowView(SELECTED_FORGET_PWD_VIEW);

        }
        // TODO 手机注册
        else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_login_phone_register")) {
            // TODO 跳转手机注册界面
            switchShowView(REGISTERPHONE_VIEW);

        }
        // TODO 忘记密码发送验证码
        else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_forget_sendcode")) {
            // TODO 发送验证码
            currentSendCodeType = FORGET_PWD_SEND_CODE;
            // The send type must be set before sendVerifyCode, because its success handler and the
            // countdown read the field to choose which button to disable and relabel.
            sendVerifyCode(mXpEt_forget_phone.getText().toString());
        }
        // TODO 忘记密码确定
        else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_forget_phone_confirm")) {
            // TODO 忘记密码设置新密码
            forgetForSetNewPwd(mXpEt_forget_phone.getText().toString(), mXpEt_forget_code.getText().toString(),
                    mXpEt_forget_new_pwd.getText().toString());

        }
        // TODO 立即登录
        else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_login_now_login")) {
            // TODO 登录
            login(mXpEt_login_username.getText().toString(), mXpEt_login_password.getText().toString());

        }
        // TODO 一键注册
        else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_login_onekey_register")) {
            // TODO 一键游戏
            /**
             * 随机生成账号
             */
            if (mAdapter.getCount() > 0) {
                // One-key registration is offered only when no saved account exists; with at least
                // one account in the adapter the user just gets a hint toast.
                SOToastUtil.showShort(getString(SOCommonUtil.getRes4Str(getApplicationContext(), "xp_one_key_hint")));
            } else {
                // The random-account request is asynchronous, so the register panel opens at once
                // and the request's onFinished fills or blanks the name and password fields later.
                createRandomAccountFromInternet();
                // TODO 跳转注册账号界面
                switchShowView(REGISTERACCOUNT_VIEW);
            }
        }
        // TODO 注册账号中的注册按钮
        else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_register_account_register")) {
            // TODO 注册
            register4Account(mXpEt_register_account_name.getText().toString(),
                    mXpEt_register_account_pwd.getText().toString());

        }
        // TODO 协议按钮(注册账号)，手机注册的协议
        else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_register_account_agree_protocol2")
                || viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_register_phone_agree_protocol2")) {

            // The agreement URL comes from the server config, so without a loaded config there is
            // nothing to request and an error toast is shown instead.
            if (ParamUtil.getConfigModel() == null) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error"));
                return;
            }
            getAgreementContent();
        }
        // TODO 用户协议关闭按钮
        else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_user_agreement_close")) {

            mXpLayout_login_user_agreement.setVisibility(View.GONE);
            // Posting the scroll reset runs it after the current layout pass, so the next time the
            // agreement opens it starts at the top.
            mXpSl_user_agreement_scrollview.post(new Runnable() {

                @Override
                public void run() {
                    // TODO 滚动条返回到顶部
                    mXpSl_user_agreement_scrollview.fullScroll(ScrollView.FOCUS_UP);

                }
            });
        }
        // TODO 注册手机界面中的发送验证码按钮
        else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_register_sendcode")) {
            // TODO 发送验证码
            currentSendCodeType = REGISTER_PHONE_SEND_CODE;
            sendVerifyCode(mXpEt_register_phone.getText().toString());
        }
        // TODO 注册手机界面中的注册按钮
        else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_register_phone_register")) {
            // TODO 手机注册
            register4APhone(mXpEt_register_phone.getText().toString(), mXpEt_register_code.getText().toString(),
                    mXpEt_register_pwd.getText().toString());
        }
        // TODO 绑定手机
        else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_bind_sendcode")) {
            // TODO 发送验证码
            currentSendCodeType = BIND_PHONE_SEND_CODE;
            sendVerifyCode(mXpEt_bind_phone.getText().toString());
        }
        // TODO 绑定手机不再提示
        else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_bind_phone_remind")) {
            // TODO 切换选择状态
            mXpCb_bind_phone_remind.setChecked(mXpCb_bind_phone_remind.isChecked() ? false : true);
        }
        // TODO 绑定手机确定
        else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_bind_phone_confirm")) {
            // TODO 确认绑定
            bindPhone(mXpEt_bind_phone.getText().toString(), mXpEt_bind_code.getText().toString());
        }
        // TODO 绑定手机跳过
        else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_bind_phone_jump")) {
            // With the box ticked, a mark is stored for the current username. userCallBack reads
            // that mark as a millisecond time and queues the bind-phone step again only after 7
            // whole days or when it reads 0. Either way the queue moves on.
            if (mXpCb_bind_phone_remind.isChecked()) {
                SPUtil.setNotRemindBindPhone(getApplicationContext(), ParamUtil.getUserModel().getUsername());
            }
            runDialog();
        }
        // TODO 实名认证确认按钮
        else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_bind_identity_confirm")) {

            bindIdentity(mXpEt_bind_identity_name.getText().toString(), mXpEt_bind_identity_card.getText().toString());

        }
        // TODO 实名认证跳过按钮
        else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_bind_identity_cancel")) {
            runDialog();
        } else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_bind_phone_remind")
                || viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_cb_bind_phone_remind")) {
            // TODO 切换选择状态
            mXpCb_bind_phone_remind.setChecked(mXpCb_bind_phone_remind.isChecked() ? false : true);
        } else if (viewId == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_login_title_name")) {
            // XiPuUtil.countDeveloperTap decides when the taps on the title count; when it returns
            // true, a short "66" toast is shown.
            if (XiPuUtil.countDeveloperTap()) {
                SOToastUtil.showShort("66");
            }
        }
    }

    /**
     * 用户点击了用户名列表中的某个列表项
     *
     * @param item
     */
    public void accountListItemClick(UserModel item) {
        // Copies the chosen saved account into the login fields and collapses the list, resetting
        // the arrow to down so the icon matches the hidden list.
        mXpEt_login_username.setText(item.getUsername());
        mXpEt_login_password.setText(item.getPassword());
        mXpLayout_list_root.setVisibility(View.GONE);
        mXpIb_login_userList.setImageResource(mXpRes_arrow_down);
    }

    /**
     * 删除一个用户后，若输入框中正是该账号则清空输入框
     *
     * @param username
     */
    public void deleteUser(String username) {
        // Clears the fields only when they show the deleted account; an empty or null name, or any
        // other account, leaves them alone. Example: deleting "abc" while the field shows "abc"
        // empties both fields, while deleting "xyz" changes nothing.
        if (!TextUtils.isEmpty(username)) {
            if (username.equals(mXpEt_login_username.getText().toString())) {
                // 输入框中的账号等于删除的账号时
                // 连带清空输入框中的密码
                mXpEt_login_username.setText("");
                mXpEt_login_password.setText("");
            }
        }
    }

    /**
     * 隐藏账号列表
     */
    public void hideUserListView() {
        // Collapses the list and clears both login fields whatever they held, unlike deleteUser,
        // which clears them only for a matching account.
        mXpIb_login_userList.setImageResource(mXpRes_arrow_down);
        mXpLayout_list_root.setVisibility(View.GONE);

        mXpEt_login_username.setText("");
        mXpEt_login_password.setText("");
    }

    /**
     * 绑定手机
     *
     * @param phone
     * @param code
     */
    private void bindPhone(final String phone, String code) {

        // Checks run in order and stop at the first failure: network, then phone, then code. The
        // phone is trimmed before sending, but the code is sent as typed.
        if (!SONetworkUtil.isNetworkAvailable(getApplicationContext())) {
            SOToastUtil.showShort(SOCommonUtil.S(this, "xp_tip_network"));
            return;
        }
        // 判断手机号
        else if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(this, "xp_tip_bind_phone_empty"));
            return;
        }
        // 判断验证码
        else if (TextUtils.isEmpty(code)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_bind_phone_code_empty"));
            return;
        }

        // The progress overlay shown here is removed in onFinished, which runs after success and
        // after either error callback.
        XiPuUtil.showProgress(this, false, 0);

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("platform", ParamUtil.getPlatform());
        paramsMap.put("accesstoken", ParamUtil.getAccessToken());

        paramsMap.put("phone", phone.trim());
        paramsMap.put("verify_code", code);

        // This request builds its own parameter map with app id, platform and access token instead
        // of starting from ParamUtil.getCommonParams, as the registration and login requests do.
        SORequestParams params = new SORequestParams(XiPuConfigInfo.BINDPHONE_URL, paramsMap);
        SOHttpConnection.get(this, params, new SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {

                try {
                    // SOJsonMapper.fromJson turns the reply into a string array, and a non-empty
                    // array counts as success here. When parsing throws
                    // SOServertReturnErrorException, the catch below shows that exception's own
                    // message.
                    String[] datas = SOJsonMapper.fromJson(result);

                    SOLogUtil.i(TAG, datas.toString(), ParamUtil.isDebug);

                    if (datas.length != 0) {

                        // On success the current user gets the trimmed phone and the saved account
                        // list is written again. Any "don't remind" mark is removed because the
                        // account now has a phone, and runDialog continues the follow-up queue.
                        ParamUtil.getUserModel().setPhone(phone.trim());
                        ParamUtil.saveUserEntityList(LoginActivity.this);

                        SPUtil.removeNotRemindBindPhone(getApplicationContext(),
                                ParamUtil.getUserModel().getUsername());

                        runDialog();

                    }
                } catch (Exception e) {

                    SOLogUtil.i(TAG, e.toString(), ParamUtil.isDebug);
                    // A server-reported error shows its own message; any other exception shows the
                    // generic server error text.
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error"));
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                // HTTP failures and code failures both append the exception message, in brackets,
                // to the generic server error text.
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                        + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(CodeErrorException cex) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                        + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {

                XiPuUtil.cancelProgress();
            }
        });

    }

    /**
     * 实名认证
     *
     * @param code
     */
    private void bindIdentity(final String name, String code) {

        // Same validation order as bindPhone: network, then name, then ID number. Both values are
        // trimmed before sending.
        if (!SONetworkUtil.isNetworkAvailable(getApplicationContext())) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_network"));
            return;
        } else if (TextUtils.isEmpty(name)) {
            // 判断姓名
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_name_empty"));
            return;
        } else if (TextUtils.isEmpty(code)) {
            // 判断身份证号
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_identity_card_empty"));
            return;
        }

        XiPuUtil.showProgress(this, false, 0);

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("platform", ParamUtil.getPlatform());
        paramsMap.put("accesstoken", ParamUtil.getAccessToken());

        paramsMap.put("real_name", name.trim());
        paramsMap.put("identity_no", code.trim());

        SORequestParams params = new SORequestParams(XiPuConfigInfo.BINDIDENTITY, paramsMap);
        SOHttpConnection.get(this, params, new SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {

                try {
                    String[] datas = SOJsonMapper.fromJson(result);

                    SOLogUtil.i(TAG, datas.toString(), ParamUtil.isDebug);

                    if (datas.length != 0) {

                        // datas[2] is read as the result flag. "0" stores the identity_status
                        // found in the data object at datas[1] and continues the queue; any other
                        // value keeps the user on the identity panel and shows the message in
                        // datas[0].
                        if ("0".equals(datas[2])) {

                            ParamUtil.setIdentityStatus(new XPJSONObject(datas[1]).getStringDef("identity_status"));

                            runDialog();
                        } else {
                            SOToastUtil.showShort(datas[0]);
                        }
                    }
                } catch (Exception e) {
                    SOLogUtil.i(TAG, e.toString(), ParamUtil.isDebug);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                                + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                        + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(CodeErrorException cex) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                        + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {

                XiPuUtil.cancelProgress();
            }
        });

    }

    /**
     * 忘记密码设置新密码
     *
     * @param code
     * @param password
     */
    private void forgetForSetNewPwd(final String accountPhone, String code, final String password) {
        // Validates network, phone, code and new password in that order. The confirm button stays
        // disabled for the length of the request so repeated taps cannot send duplicate resets,
        // and onFinished enables it again.
        if (!SONetworkUtil.isNetworkAvailable(getApplicationContext())) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_network"));

            return;
        }
        // 判断手机号
        if (TextUtils.isEmpty(accountPhone)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_phone_empty"));

            return;
        }
        // 验证码
        if (TextUtils.isEmpty(code)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_code_empty"));
            return;
        }
        // 密码
        if (TextUtils.isEmpty(password)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_password_empty"));

            return;
        }

        mXpTv_forget_confirm.setEnabled(false);

        XiPuUtil.showProgress(this, false, 0);

        // Starts from the common parameters and adds app_id, the code, the trimmed phone and the
        // new password as typed.
        HashMap<String, String> paramsMap = ParamUtil.getCommonParams(getApplicationContext());
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("verify_code", code);
        paramsMap.put("phone", accountPhone.trim());
        paramsMap.put("newpwd", password);
        final SORequestParams params = new SORequestParams(XiPuConfigInfo.FORGET_PWD_URL, paramsMap);
        SOHttpConnection.get(this, params, new SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {

                    // The mapped array is discarded, so only the call's exception on a
                    // server-reported error matters. The raw reply is then parsed again as a
                    // JSONObject so that errcode can be read directly.
                    SOJsonMapper.fromJson(result);

                    JSONObject jsonObject = new JSONObject(result);

                    SOLogUtil.i("XiPuSDK_TAG", jsonObject.toString(), ParamUtil.isDebug);

                    if (jsonObject.getInt("errcode") == 0) {

                        // The flag must be set before the dialog's button calls
                        // switchShowView(MAIN_VIEW), which then puts the reset phone into the
                        // username field and clears the password.
                        isForget_setLoginAccount = true;
                        try {
                            // Saving the credentials image is best-effort: an exception is only
                            // printed and the success dialog still appears.
                            XiPuUtil.screenCapture(LoginActivity.this, accountPhone, password);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The dialog's only button returns to the login panel; switchShowView runs
                        // before dismiss, so the fields are already filled when the dialog closes.
                        XiPuDialog.Builder mXiPuBuilder = new Builder(LoginActivity.this);
                        mXiPuBuilder.setTitle("修改密码成功").setMessage("账号密码已保存至个人相册，请注意保管")
                                .setCancel(SOCommonUtil.S(getApplicationContext(), "xp_confirm")).setCanceable(false);

                        mXiPuBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switchShowView(MAIN_VIEW);
                                dialog.dismiss();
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
                        SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                                + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {

                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                        + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(CodeErrorException cex) {

                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                        + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {

                XiPuUtil.cancelProgress();

                mXpTv_forget_confirm.setEnabled(true);
            }
        });

    }

    /**
     * 手机注册
     *
     * @param code
     * @param password
     */
    private void register4APhone(final String accountPhone, String code, final String password) {
        // Checks network, phone, code, password and the protocol checkbox in that order, stopping
        // at the first one that fails, before disabling the register button for the request.
        if (!SONetworkUtil.isNetworkAvailable(getApplicationContext())) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_network"));

            return;
        }
        // 判断手机号
        if (TextUtils.isEmpty(accountPhone)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_phone_empty"));
            return;
        }
        // 验证码
        if (TextUtils.isEmpty(code)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_code_empty"));
            return;
        }
        // 密码
        if (TextUtils.isEmpty(password)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_password_empty"));
            return;
        }
        // 协议
        if (!mXpCb_register_phone_protocol.isChecked()) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_agree_protocol"));
            return;
        }

        mXpTv_register_phone_register.setEnabled(false);

        XiPuUtil.showProgress(this, false, 0);

        HashMap<String, String> paramsMap = ParamUtil.getCommonParams(getApplicationContext());
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("verify_code", code);
        paramsMap.put("phone", accountPhone.trim());
        paramsMap.put("password", password);

        final SORequestParams params = new SORequestParams(XiPuConfigInfo.REGISTERPHONE_URL, paramsMap);
        SOHttpConnection.get(this, params, new SOCommonCallBack<String>() {
            // TODO 用户实体
            private UserModel userModel;

            @Override
            public void onSuccess(String result) {
                try {


                    String[] datas = SOJsonMapper.fromJson(result);

                    SOLogUtil.i(TAG, datas.toString(), ParamUtil.isDebug);

                    // TODO 确定注册结果
                    if (datas.length != 0) {
                        // TODO 缓存用户实体
                        XPJSONObject jsonObject = new XPJSONObject(datas[1]);
                        
                        // The server's user entity is parsed, and its username and password are
                        // replaced with what the user typed (phone trimmed). The entity then
                        // becomes the current user and is saved into the stored account list; a
                        // null entity leaves both unchanged.
                        String userstr = jsonObject.getStringDef("userentity");
						userModel = JSON.parseObject(userstr, UserModel.class);
                        if (userModel != null) {
                            userModel.setUsername(accountPhone.trim());
                            userModel.setPassword(password);
                            ParamUtil.setUserModel(userModel);
                            ParamUtil.saveUserEntityList(LoginActivity.this);
                        }

                        // TODO 悬浮球菜单
                        if (jsonObject.has("center")) {
                        	// The floating-ball menu is replaced only when the list parses to at
                        	// least one entry; an empty list keeps the menu already stored.
                        	String centerstr = jsonObject.getStringDef("center");
							List<BallMenuModel> menuModelList = JSON.parseArray(centerstr, BallMenuModel.class);
                            if (menuModelList != null && menuModelList.size() > 0) {
                                ParamUtil.setMenuModelList(menuModelList);
                            }
                        }

                        // TODO 保存公告到本地
                        if (jsonObject.has("notification")) {
                        	// A notification key in the reply is stored even if it parses to null.
                        	// That clears the previous announcement, and userCallBack then queues
                        	// no announcement step.
                        	String notifstr = jsonObject.getStringDef("notification");
							AnnouncementModel announcementModel = JSON.parseObject(notifstr, AnnouncementModel.class);
                            ParamUtil.setAnnouncementModel(announcementModel);
                        }
                        // TODO 保存跑马灯
                        if (jsonObject.has("game_announce_config")) {
                        	// Only the first marquee entry is kept, and an empty list clears any
                        	// stored marquee.
                        	String game_announce_config = jsonObject.getStringDef("game_announce_config");
							List<MarqueeModel> marqueeModelList = JSON.parseArray(game_announce_config, MarqueeModel.class);
                            if (marqueeModelList != null && marqueeModelList.size() > 0) {
                                ParamUtil.setMarqueeModel(marqueeModelList.get(0));
                                Log.d("XiPuSDK_TAG", "获取到跑马灯实例");
                            } else {
                                ParamUtil.setMarqueeModel(null);
                            }
                        }
                        

                        // TODO 是否需要实名认证(0:否,1:是)
                        if (jsonObject.has("need_identity")) {
                            // Each flag below is copied only when its key exists, so an absent key
                            // leaves the value from an earlier response in ParamUtil. userCallBack
                            // and loginCallBack later compare these strings with "1" or "0".
                            ParamUtil.setNeedIdentity(jsonObject.getStringDef("need_identity"));
                        }

                        // TODO 是否需要强制实名认证(0:否,1:是)
                        if (jsonObject.has("force_identity")) {
                            ParamUtil.setForceIdentity(jsonObject.getStringDef("force_identity"));
                        }

                        // TODO 是否开启防沉迷窗口,实名制认证状态(0:未认证,1:已认证)
                        if (jsonObject.has("identity_status")) {
                            ParamUtil.setIdentityStatus(jsonObject.getStringDef("identity_status"));
                        }

                        // TODO 是否需要强制绑定手机(0:否,1:是)
                        if (jsonObject.has("needbind")) {
                            ParamUtil.setNeedBind(jsonObject.getStringDef("needbind"));
                        }

                        // TODO 是否实名制认证弹窗(0:否,1:是)
                        if (jsonObject.has("show_identity")) {
                            ParamUtil.setShowIdentity(jsonObject.getStringDef("show_identity"));
                        }

                        // TODO 设置相应cp的设备id
                        if (jsonObject.has("device_id")) {
                            // The returned device id is persisted through SPUtil rather than kept
                            // only in memory.
                            SPUtil.setDeviceId(LoginActivity.this, jsonObject.getStringDef("device_id"));
                        }

                        try {
                            // As in the password reset, a failure to save the account image is
                            // printed and does not stop the dialog.
                            XiPuUtil.screenCapture(LoginActivity.this, accountPhone, password);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // TODO 弹出对话框
                        XiPuDialog.Builder mXiPuBuilder = new Builder(LoginActivity.this);
                        mXiPuBuilder.setTitle("注册成功").setMessage("账号密码已保存至个人相册，请注意保管")
                                .setCancel(SOCommonUtil.S(getApplicationContext(), "xp_confirm")).setCanceable(false);

                        mXiPuBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming runs userCallBack, so a newly registered user goes
                                // through the same follow-up queue and login callback as a normal
                                // login.
                                userCallBack();
                                dialog.dismiss();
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
                        SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                                + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                        + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(CodeErrorException cex) {

                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                        + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {

                XiPuUtil.cancelProgress();

                // Re-enables the register button after every outcome, since it was disabled just
                // before the request.
                mXpTv_register_phone_register.setEnabled(true);
            }
        });

    }

    /**
     * 获取用户协议内容
     */
    private void getAgreementContent() {
        // Fetches the agreement from the URL in the server config, sending only the common
        // parameters; onClick has already checked that the config is loaded.
        if (!SONetworkUtil.isNetworkAvailable(getApplicationContext())) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_network"));
            return;
        }

        XiPuUtil.showProgress(this, false, 0);

        // TODO 获取公共参数
        HashMap<String, String> paramsMap = ParamUtil.getCommonParams(this);

        SORequestParams params = new SORequestParams(ParamUtil.getConfigModel().getAgreement_content(), paramsMap);
        SOHttpConnection.get(this, params, new SOCommonCallBack<String>() {

            @Override
            public void onSuccess(final String result) {
                try {

                    showUserAgreementView(result);
                } catch (Exception e) {
                    e.printStackTrace();

                    SOToastUtil.showShort(e.getMessage());
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {

                Log.d("XiPuSDK_TAG", "getAgreementContent onHttpError:" + ex.getMessage());
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                        + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(CodeErrorException cex) {

                Log.d("XiPuSDK_TAG", "getAgreementContent onCodeError:" + cex.getMessage());
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                        + cex.getMessage() + ")");

            }

            @Override
            public void onFinished() {

                XiPuUtil.cancelProgress();
            }
        });
    }

    /**
     * 显示用户协议界面
     *
     * @param result
     */
    private void showUserAgreementView(String result) {
        if (!TextUtils.isEmpty(result)) {

            // Everything before "<body>" is dropped so that head content does not render as text.
            // Example: "<html><head><title>T</title></head><body><p>A</p></body></html>" becomes
            // "<body><p>A</p></body></html>"; without the tag the whole string is used. An empty
            // reply leaves the panel hidden.
            int bodyIndex = result.indexOf("<body>");
            // 没有<body>标签时显示全部内容
            String body = bodyIndex >= 0 ? result.substring(bodyIndex) : result;
            // From API 24 the Html.fromHtml overload that takes a flag is used, with legacy mode;
            // older versions have only the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mXpTv_user_agreement_content.setText(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
            } else {
                mXpTv_user_agreement_content.setText(Html.fromHtml(body));
            }

            mXpLayout_login_user_agreement.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 发送验证码
     *
     * @param phone
     */
    private void sendVerifyCode(String phone) {
        // Rejects a missing network, an empty phone, or a number SOCheckUtil.isMobileNO does not
        // accept, all before the timer is touched.
        if (!SONetworkUtil.isNetworkAvailable(getApplicationContext())) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_network"));
            return;
        }

        // 判断手机号
        if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_phone_empty"));
            return;
        }
        // 校验手机号码
        if (!SOCheckUtil.isMobileNO(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_phone_invalid"));
            return;
        }
        // Cancelling first restores all three send buttons and resets millis to 60000, so the new
        // timer from sendTimer always counts a full minute. It is built here but started only
        // after the server accepts the request.
        timeCancel();
        sendTimer();
        // 显示进度条
        XiPuUtil.showProgress(this, true, 0);

        // TODO 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();

        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("platform", ParamUtil.getPlatform());
        paramsMap.put("phone", phone.trim());
        // Only app id, platform and the trimmed phone are sent; the send type stays local and only
        // decides which button reacts.
        SORequestParams params = new SORequestParams(XiPuConfigInfo.SENDVERIFYCODE_URL, paramsMap);
        SOHttpConnection.get(this, params, new SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {

                try {
                    String[] datas = SOJsonMapper.fromJson(result);

                    SOLogUtil.i(TAG, datas.toString(), ParamUtil.isDebug);
                    // TODO 确定验证码结果
                    if (datas.length != 0) {

                        // The timer can be cleared between request and reply, for example when
                        // onPause calls timeCancel, so it is rebuilt if needed before it starts.
                        if (timer == null) {
                            sendTimer();
                        }
                        timer.start();

                        // Only the button for the current send type is disabled. Register and
                        // forget-password also move focus to their code field, while the bind
                        // panel leaves focus where it is.
                        if (currentSendCodeType == REGISTER_PHONE_SEND_CODE) {
                            // 设置禁止发送验证码
                            mXpTv_register_sendCode.setEnabled(false);

                            mXpEt_register_phone.clearFocus();
                            mXpEt_register_pwd.clearFocus();
                            mXpEt_register_code.requestFocus();

                        } else if (currentSendCodeType == FORGET_PWD_SEND_CODE) {
                            // 设置禁止发送验证码
                            mXpTv_forget_send_code.setEnabled(false);

                            mXpEt_forget_new_pwd.clearFocus();
                            mXpEt_forget_phone.clearFocus();
                            requestFocus(mXpEt_forget_code);

                        } else if (currentSendCodeType == BIND_PHONE_SEND_CODE) {

                            // 设置禁止发送验证码
                            mXpTv_bind_sendCode.setEnabled(false);
                        }

                        // datas[0] holds the server's message and is shown once the countdown has
                        // started.
                        SOToastUtil.showShort(datas[0]);
                    }
                } catch (Exception e) {
                    SOLogUtil.i(TAG, e.toString(), ParamUtil.isDebug);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                                + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                        + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(CodeErrorException cex) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                        + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {

                XiPuUtil.cancelProgress();
            }
        });

    }

    /**
     * 发送验证码倒计时
     */
    private void sendTimer() {

        // Ticks every second, starting from the current millis; onFinish restores every send
        // button through timeClear.
        timer = new CountDownTimer(millis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                millis = millisUntilFinished;
                // Seconds come from integer division. Example: a tick with 45999 ms left stores
                // 45999 in millis and shows 45 followed by the resend suffix on the button for the
                // current send type.
                String surplusTime = (millisUntilFinished / 1000) + "秒后重发";
                if (currentSendCodeType == REGISTER_PHONE_SEND_CODE) {

                    mXpTv_register_sendCode.setText(surplusTime);
                } else if (currentSendCodeType == FORGET_PWD_SEND_CODE) {

                    mXpTv_forget_send_code.setText(surplusTime);
                } else if (currentSendCodeType == BIND_PHONE_SEND_CODE) {
                    mXpTv_bind_sendCode.setText(surplusTime);
                }

            }

            @Override
            public void onFinish() {
                timeClear();
            }
        };
    }

    /**
     * Does nothing when no timer exists. Otherwise it stops the timer and restores the buttons
     * right away, because CountDownTimer.cancel does not run onFinish.
     */
    private void timeCancel() {

        if (timer != null) {
            timer.cancel();
            timeClear();
        }
    }

    /**
     * Re-enables all three send buttons and restores their default label, whichever one was
     * counting. It then resets millis and drops the timer, so the next sendVerifyCode builds a
     * fresh 60-second one.
     */
    private void timeClear() {

        if (mXpTv_register_sendCode != null || mXpTv_forget_send_code != null || mXpTv_bind_sendCode != null) {

            mXpTv_register_sendCode.setEnabled(true);
            mXpTv_forget_send_code.setEnabled(true);
            mXpTv_bind_sendCode.setEnabled(true);

            mXpTv_register_sendCode.setText(SOCommonUtil.S(getApplicationContext(), "xp_send_verify_code"));
            mXpTv_forget_send_code.setText(SOCommonUtil.S(getApplicationContext(), "xp_send_verify_code"));
            mXpTv_bind_sendCode.setText(SOCommonUtil.S(getApplicationContext(), "xp_send_verify_code"));
        }

        millis = 60000;
        timer = null;

    }

    /**
     * 注册账号
     *
     * @param username
     * @param password
     */
    private void register4Account(final String username, final String password) {

        // Same flow as phone registration, keyed by account name: checks network, name, password
        // and the protocol checkbox, disables the button during the request, and on success stores
        // the user, server flags and device id before the success dialog.
        if (!SONetworkUtil.isNetworkAvailable(getApplicationContext())) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_network"));
            return;
        }

        if (TextUtils.isEmpty(username)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_register_username_empty"));
            return;
        }
        // TODO 密码
        if (TextUtils.isEmpty(password)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_password_empty"));
            return;
        }
        // TODO 协议
        if (!mXpCb_register_account_protocol.isChecked()) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_agree_protocol"));
            return;
        }

        mXpTv_register_account_register.setEnabled(false);

        XiPuUtil.showProgress(this, false, 0);

        // The name is trimmed before sending and the password is sent as typed, matching how the
        // saved entity is filled on success.
        HashMap<String, String> paramsMap = ParamUtil.getCommonParams(getApplicationContext());
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("username", username.trim());
        paramsMap.put("password", password);
        Log.d("XiPuSDK_TAG", "register4Account: " + username.trim());
        final SORequestParams params = new SORequestParams(XiPuConfigInfo.REGISTERACCOUNT_URL, paramsMap);
        SOHttpConnection.get(this, params, new SOCommonCallBack<String>() {
            // TODO 用户实体
            private UserModel userModel;

            @Override
            public void onSuccess(String result) {
                Log.d("XiPuSDK_TAG", XiPuConfigInfo.SERVER_URL + "-register4Account----onSuccess---------" + result);

                try {

                    String[] datas = SOJsonMapper.fromJson(result);

                    SOLogUtil.i(TAG, datas.toString(), ParamUtil.isDebug);

                    // TODO 确定注册结果
                    if (datas.length != 0) {
                        // TODO 缓存用户实体
                        XPJSONObject jsonObject = new XPJSONObject(datas[1]);
                        String userstr = jsonObject.getStringDef("userentity");
                        userModel = JSON.parseObject(userstr, UserModel.class);

                        if (userModel != null) {
                            // The typed name (trimmed) and password overwrite the entity's fields,
                            // so the saved account list holds the credentials the user can log in
                            // with.
                            userModel.setUsername(username.trim());
                            userModel.setPassword(password);
                            ParamUtil.setUserModel(userModel);

                            ParamUtil.saveUserEntityList(LoginActivity.this);
                        }

                        // TODO 悬浮球菜单
                        if (jsonObject.has("center")) {
                        	String centerstr = jsonObject.getStringDef("center");
							List<BallMenuModel> menuModelList = JSON.parseArray(centerstr, BallMenuModel.class);
                            if (menuModelList != null && menuModelList.size() > 0) {
                                ParamUtil.setMenuModelList(menuModelList);
                            }
                        }

                        // TODO 保存公告到本地
                        if (jsonObject.has("notification")) {
                        	String notifstr = jsonObject.getStringDef("notification");
							AnnouncementModel announcementModel = JSON.parseObject(notifstr, AnnouncementModel.class);
                            ParamUtil.setAnnouncementModel(announcementModel);
                        }

                        // TODO 保存跑马灯
                        if (jsonObject.has("game_announce_config")) {
                        	String game_announce_config = jsonObject.getStringDef("game_announce_config");
                            List<MarqueeModel> marqueeModelList = JSON.parseArray(
                            		game_announce_config, MarqueeModel.class);
                            if (marqueeModelList != null && marqueeModelList.size() > 0) {
                                ParamUtil.setMarqueeModel(marqueeModelList.get(0));
                                Log.d("XiPuSDK_TAG", "获取到跑马灯实例");
                            } else {
                                ParamUtil.setMarqueeModel(null);
                            }
                        }

                        // TODO 是否需要实名认证(0:否,1:是)
                        if (jsonObject.has("need_identity")) {
                            ParamUtil.setNeedIdentity(jsonObject.getStringDef("need_identity"));
                        }

                        // TODO 是否需要强制实名认证(0:否,1:是)
                        if (jsonObject.has("force_identity")) {
                            ParamUtil.setForceIdentity(jsonObject.getStringDef("force_identity"));
                        }

                        // TODO 是否开启防沉迷窗口,实名制认证状态(0:未认证,1:已认证)
                        if (jsonObject.has("identity_status")) {
                            ParamUtil.setIdentityStatus(jsonObject.getStringDef("identity_status"));
                        }

                        // TODO 是否需要强制绑定手机(0:否,1:是)
                        if (jsonObject.has("needbind")) {
                            ParamUtil.setNeedBind(jsonObject.getStringDef("needbind"));
                        }

                        // TODO 是否实名制认证弹窗(0:否,1:是)
                        if (jsonObject.has("show_identity")) {
                            ParamUtil.setShowIdentity(jsonObject.getStringDef("show_identity"));
                        }

                        if (jsonObject.has("device_id")) {
                        	SPUtil.setDeviceId(LoginActivity.this, jsonObject.getStringDef("device_id"));
                        }

                        try {
                            XiPuUtil.screenCapture(LoginActivity.this, username, password);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // TODO 弹出对话框
                        XiPuDialog.Builder mXiPuBuilder = new Builder(LoginActivity.this);
                        mXiPuBuilder.setTitle("注册成功").setMessage("账号密码已保存至个人相册，请注意保管")
                                .setCancel(SOCommonUtil.S(getApplicationContext(), "xp_confirm")).setCanceable(false);

                        mXiPuBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                userCallBack();
                                dialog.dismiss();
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
                        SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                                + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {

                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                        + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(CodeErrorException cex) {

                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                        + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                XiPuUtil.cancelProgress();
                mXpTv_register_account_register.setEnabled(true);

            }
        });
    }

    /**
     * 用户登陆
     *
     * @param username
     * @param password
     */
    private void login(final String username, final String password) {

        // Only checks network and non-empty fields; loginNetWork sends the username and password
        // untrimmed.
        if (!SONetworkUtil.isNetworkAvailable(getApplicationContext())) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_network"));
            return;
        } else if (TextUtils.isEmpty(username)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_username_empty"));
            return;
        } else if (TextUtils.isEmpty(password)) {

            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_password_empty"));
            return;
        }
        loginNetWork(username, password);
    }

    /**
     * 登陆网络接口
     *
     * @param username
     * @param password
     */
    protected void loginNetWork(final String username, final String password) {
        // Disables the login button and shows progress until onFinished, which runs after success
        // and after both error callbacks.
        mXpTv_login_now_login.setEnabled(false);
        XiPuUtil.showProgress(this, false, 0);

        // Common parameters plus app id and the raw credentials; the same credentials are written
        // back into the user entity on success.
        HashMap<String, String> paramsMap = ParamUtil.getCommonParams(getApplicationContext());
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        Log.e(TAG, "loginNetWork: " + username);
        final SORequestParams params = new SORequestParams(XiPuConfigInfo.LOGIN_URL, paramsMap);
        SOHttpConnection.get(this, params, new SOCommonCallBack<String>() {

            // TODO 用户实体
            private UserModel userModel;

            @Override
            public void onSuccess(String result) {
                Log.d("XiPuSDK_TAG", XiPuConfigInfo.LOGIN_URL + "--loginNetWork---onSuccess---------" + result);

                try {

                    String[] datas = SOJsonMapper.fromJson(result);

                    SOLogUtil.i(TAG, datas.toString(), ParamUtil.isDebug);

                    // TODO 确定登录结果
                    if (datas.length != 0) {

                    	// The data object at datas[1] carries the user entity and every optional
                    	// setting; each is applied only when its key is present.
                    	XPJSONObject jsonObject = new XPJSONObject(datas[1]);
                    	String userstr = jsonObject.getStringDef("userentity");
                        userModel = JSON.parseObject(userstr, UserModel.class);

                        // When the reply has no usable entity, the current user is not replaced,
                        // yet userCallBack still runs after this block and uses whatever user
                        // ParamUtil already holds.
                        if (userModel != null) {
                            userModel.setUsername(username);
                            userModel.setPassword(password);

                            ParamUtil.setUserModel(userModel);

                            ParamUtil.saveUserEntityList(LoginActivity.this);
                        }

                        // TODO 悬浮球菜单
                        if (jsonObject.has("center")) {
                        	String centerstr = jsonObject.getStringDef("center");
                            List<BallMenuModel> menuModelList = JSON.parseArray(centerstr, BallMenuModel.class);
                            if (menuModelList != null && menuModelList.size() > 0) {
                                ParamUtil.setMenuModelList(menuModelList);
                            }
                        }

                        // TODO 保存公告到本地
                        if (jsonObject.has("notification")) {
                        	String notifstr = jsonObject.getStringDef("notification");
							AnnouncementModel announcementModel = JSON.parseObject(notifstr, AnnouncementModel.class);
                            ParamUtil.setAnnouncementModel(announcementModel);
                        }

                        // TODO 保存跑马灯
                        if (jsonObject.has("game_announce_config")) {
                        	String game_announce_config = jsonObject.getStringDef("game_announce_config");
                            List<MarqueeModel> marqueeModelList = JSON.parseArray(
                            		game_announce_config, MarqueeModel.class);
                            if (marqueeModelList != null && marqueeModelList.size() > 0) {
                                ParamUtil.setMarqueeModel(marqueeModelList.get(0));
                                Log.d("XiPuSDK_TAG", "获取到跑马灯实例");
                            } else {
                                ParamUtil.setMarqueeModel(null);
                            }
                        }

                        // TODO 是否需要实名认证(0:否,1:是)
                        if (jsonObject.has("need_identity")) {
                            ParamUtil.setNeedIdentity(jsonObject.getStringDef("need_identity"));
                        }

                        // TODO 是否需要强制实名认证(0:否,1:是)
                        if (jsonObject.has("force_identity")) {
                            ParamUtil.setForceIdentity(jsonObject.getStringDef("force_identity"));
                        }

                        // TODO 是否开启防沉迷窗口,实名制认证状态(0:未认证,1:已认证)
                        if (jsonObject.has("identity_status")) {
                            ParamUtil.setIdentityStatus(jsonObject.getStringDef("identity_status"));
                        }

                        // TODO 是否需要强制绑定手机(0:否,1:是)
                        if (jsonObject.has("needbind")) {
                            ParamUtil.setNeedBind(jsonObject.getStringDef("needbind"));
                        }

                        // TODO 是否实名制认证弹窗(0:否,1:是)
                        if (jsonObject.has("show_identity")) {
                            ParamUtil.setShowIdentity(jsonObject.getStringDef("show_identity"));
                        }

                        // TODO 设置相应cp的设备id
                        if (jsonObject.has("device_id")) {
                        	SPUtil.setDeviceId(LoginActivity.this, jsonObject.getStringDef("device_id"));
                        }
                    }

                    // TODO 处理登录后的弹窗与回调
                    userCallBack();

                } catch (Exception e) {
                    // TODO 清空用户数据
                    ParamUtil.setUserModel(null);
                    // Any failure, including a server-reported one, has already cleared the
                    // current user just above, so a failed login leaves nobody logged in. The
                    // toast rules match the other requests.
                    SOLogUtil.i(TAG, e.toString(), ParamUtil.isDebug);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                                + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {

                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                        + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(CodeErrorException cex) {

                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                        + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {

                XiPuUtil.cancelProgress();
                mXpTv_login_now_login.setEnabled(true);
            }
        });

    }

    /**
     * 处理登录后的回调接口
     */
    protected void userCallBack() {

        // Refreshes the account list first, so a newly saved account appears even if the flow
        // stops here. Without a game callback registered in XiPuSDK it only warns and returns:
        // nothing is queued and the activity stays open.
        if (mAdapter != null) {
            mAdapter.notifyUserDataChange(ParamUtil.getUserModelList());
        }

        // TODO 游戏回调信息
        if (XiPuSDK.getInstance().getCallback() == null) {

            SOToastUtil.showLong(getString(SOCommonUtil.getRes4Str(getApplicationContext(), "xp_no_callback")));
            Log.e("XiPuSDK_TAG", "getCallback() null");
            return;
        }

        if (ParamUtil.getUserModel() != null) {

            // Steps are queued in a fixed order: identity when need_identity is "1", phone when
            // needbind is "1" and the reminder window allows it, then the announcement when one is
            // stored.
            if ("1".equals(ParamUtil.getNeedIdentity())) {

                dialogList.add(USERCALLBACK_TYPE.USERCALLBACK_BIND_IDENTITY);
            }

            if ("1".equals(ParamUtil.getNeedBind())) {
                Long lastTimeBindPhone = SPUtil.getNotRemindBindPhone(getApplicationContext(),
                        ParamUtil.getUserModel().getUsername());
                // Whole days since the stored mark. Example: a mark from 8 days ago gives 8, so
                // the mark is removed and the phone step queued; a mark from 3 days ago gives 3
                // and the step is skipped. A stored 0 always qualifies, through the explicit check
                // and because the difference is then the whole current time.
                long days = Math.abs((System.currentTimeMillis() - lastTimeBindPhone) / DateUtils.DAY_IN_MILLIS);

                if (days >= 7 || lastTimeBindPhone == 0) {
                    SPUtil.removeNotRemindBindPhone(getApplicationContext(), ParamUtil.getUserModel().getUsername());

                    dialogList.add(USERCALLBACK_TYPE.USERCALLBACK_BIND_PHONE);
                }
            }

            if (ParamUtil.getAnnouncementModel() != null) {

                dialogList.add(USERCALLBACK_TYPE.USERCALLBACK_ANNOUNCEMENT);
            }

            // Starts the queue; if nothing was queued, this goes straight to loginCallBack. With
            // no current user nothing is queued or reported and the activity stays on screen.
            runDialog();
        }

    }

    /**
     * Each call takes the first step off the queue and shows it, and that step's completion path
     * (confirm, skip, bind success, or an announcement closing or returning) calls back here. An
     * empty queue, or a type without its own case, ends the flow in loginCallBack.
     */
    private void runDialog() {
        // TODO 每次获取出一个事件
        if (dialogList.size() > 0) {
            USERCALLBACK_TYPE type = dialogList.remove(0);
            switch (type) {
                case USERCALLBACK_BIND_IDENTITY:
                    showDialogBindIdentity();
                    break;
                case USERCALLBACK_BIND_PHONE:
                    showDialogBindPhone();
                    break;
                case USERCALLBACK_ANNOUNCEMENT:
                    showAnnouncement();
                    break;
                default:
                    loginCallBack();
                    break;
            }
        } else {
            // 直接登录
            loginCallBack();
        }
    }

    /**
     * 公告
     */
    private void showAnnouncement() {
        try {
            // The whole login layout is hidden before any announcement is shown, so the
            // announcement is the only thing left visible from this activity.
            mXpLayout_login_root.setVisibility(View.GONE);

            AnnouncementModel announcementModel = ParamUtil.getAnnouncementModel();
            if (announcementModel != null) {
                String type = announcementModel.getType();

                String title = announcementModel.getTitle();
                String content = announcementModel.getContent();
                announcementModel.getImage();
                announcementModel.getWidth();
                announcementModel.getHeight();
                // can_close and url are final because the dialog button reads them after this
                // method returns.
                final String can_close = announcementModel.getCan_close();
                final String url = announcementModel.getUrl();
                // type selects the form: "txt" as a dialog here, "img" and "html" in separate
                // activities. Any other type shows nothing.
                if ("txt".equals(type)) {
                    Builder mBuilder = new Builder(this);
                    mBuilder.setTitle(title).setMessage(content)
                            .setConfirm(SOCommonUtil.S(getApplicationContext(), "xp_confirm")).setButtonState(XiPuDialog.BTN_STATE_CONFIRM)
                            .setCanceable(false);
                    mBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The button opens the announcement URL, when one is set, through
                            // ACTION_VIEW. Only when can_close is "1" does it also dismiss and
                            // finish the login; otherwise the dialog stays open and each tap opens
                            // the link again.
                            if (!TextUtils.isEmpty(url)) {

                                Intent intent = new Intent();
                                // 跳转Intent.ACTION_VIEW
                                intent.setAction(Intent.ACTION_VIEW);
                                // 准备要跳转的Url，使用Uri.parse把它转成Uri
                                Uri content_url = Uri.parse(url);
                                // 设置data属性
                                intent.setData(content_url);
                                // 跳转到Activity
                                startActivity(intent);
                            }
                            if ("1".equals(can_close)) {
                                dialog.dismiss();
                                // userCallBack queues the announcement after the other steps, so
                                // finishing here through loginCallBack does not pass over a step
                                // it queued.
                                loginCallBack();
                            }
                        }
                    });

                    mBuilder.create().show();
                } else if ("img".equals(type)) {
                    // Image and web announcements run in their own activity, and their return
                    // reaches onActivityResult, which resumes the queue.
                    Intent notifyIntent = new Intent(getApplicationContext(), ImageNotifyActivity.class);
                    notifyIntent.putExtra("announcement_model", announcementModel);
                    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    startActivityForResult(notifyIntent, XiPuConfigInfo.REQUESTCODE_IMAGENOTIFY);

                } else if ("html".equals(type)) {
                    Intent notifyIntent = new Intent(getApplicationContext(), WebNotifyActivity.class);
                    notifyIntent.putExtra("announcement_model", announcementModel);
                    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(notifyIntent, XiPuConfigInfo.REQUESTCODE_WEBNOTIFY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Either announcement activity returning, with any result code, resumes the queue through
     * dialogHandler; other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (XiPuConfigInfo.REQUESTCODE_IMAGENOTIFY == requestCode) {
            dialogHandler.sendEmptyMessage(12301);
        } else if (XiPuConfigInfo.REQUESTCODE_WEBNOTIFY == requestCode) {
            dialogHandler.sendEmptyMessage(12301);
        }
    }

    /**
     * Repeats the 7-day reminder test from userCallBack against the stored mark, and when it
     * passes, clears the mark and shows the bind-phone panel.
     */
    private void showDialogBindPhone() {

        Long lastTimeBindPhone = SPUtil.getNotRemindBindPhone(getApplicationContext(),
                ParamUtil.getUserModel().getUsername());

        long days = Math.abs((System.currentTimeMillis() - lastTimeBindPhone) / DateUtils.DAY_IN_MILLIS);

        if (days >= 7 || lastTimeBindPhone == 0) {
            SPUtil.removeNotRemindBindPhone(getApplicationContext(), ParamUtil.getUserModel().getUsername());

            switchShowView(BINDPHONE_VIEW);
        }
    }

    /**
     * Showing the identity panel is the whole step; its confirm button, the skip icon or the back
     * button decides what happens next.
     */
    private void showDialogBindIdentity() {

        switchShowView(BINDIDENTITY_VIEW);

    }

    /**
     * 回调登录信息
     */
    protected void loginCallBack() {

        // Builds the map passed to the game's loginSuccess. timestamp falls back to the current
        // time in milliseconds, as text, when the user has none, and identity_status comes from
        // ParamUtil rather than the entity. With no current user the map stays empty, but the
        // callback still fires.
        UserModel userModel = ParamUtil.getUserModel();
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (userModel != null) {
            map.put("sign", userModel.getSign());
            map.put("openid", userModel.getOpenid());
            map.put("timestamp",
                    TextUtils.isEmpty(userModel.getTimes()) ? "" + System.currentTimeMillis() : userModel.getTimes());
            map.put("is_newuser", userModel.is_newuser());
            map.put("identity_status", ParamUtil.getIdentityStatus());
            // TODO 登录信息上报
            if (ParamUtil.isUseJrtt() && userModel.is_newuser() && userModel.is_report()&&ParamUtil.isIsUseJrttReport()) {
                JRTTUtils.getInstance().jrttRegister(this);
            }

            if (userModel.is_newuser()
                    && TextUtils.equals("1", userModel.getIs_ysdk_report())
                    && TextUtils.equals("1", ParamUtil.getConfigModel().getIs_init_GDT())) {
                GDTUtils.getInstance().gdtRegister(this);
            }
            if (ParamUtil.isUseUC() && userModel.is_newuser() && userModel.is_report()) {
                UCUtils.getInstance().ucRegister();
            }
        }

        // TODO 设置启动
        ParamUtil.setIsStart(true);

        try {

            // After the SDK is marked as started, the login is reported and the marquee job
            // starts. The anti-addiction reminder job starts only for an unverified user ("0")
            // when show_identity is "1". A NullPointerException in these calls is printed, and the
            // activity still finishes.
            if (XiPuSDK.getInstance().getCallback() != null) {
                // TODO 游戏官方回调
                XiPuSDK.getInstance().getCallback().loginSuccess(map);
                // TODO 启动跑马灯
                XiPuSDK.getInstance().startMarqueeTimedJob();
                Log.d("XiPuSDK_TAG", "---" + ParamUtil.getIdentityStatus() + "---" + ParamUtil.getShowIdentity());

                if ("0".equals(ParamUtil.getIdentityStatus()) && "1".equals(ParamUtil.getShowIdentity())) {

                    // TODO 开启防沉迷提示
                    XiPuSDK.getInstance().startShowIdentityTimedJob();
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // TODO 当前界面结束
        this.finish();
    }

    /**
     * 获取最后一个用户的信息
     */
    private void obtainLastUserInfo() {
        // 获取用户列表数据
        List<UserModel> userEntityList = ParamUtil.getUserModelList();
        // Fills the login fields with the last account in ParamUtil's list and puts both cursors
        // at the end. The adapter is refreshed even when the list is null or empty.
        if (userEntityList != null && userEntityList.size() > 0) {
            // 取出集合中最后一个
            UserModel userEntity = userEntityList.get(userEntityList.size() - 1);
            mXpEt_login_username.setText(userEntity.getUsername());
            mXpEt_login_password.setText(userEntity.getPassword());
            // 设置光标在文本框的末尾
            mXpEt_login_username.setSelection(mXpEt_login_username.getText().toString().length());
            mXpEt_login_password.setSelection(mXpEt_login_password.getText().toString().length());
        }
        mAdapter.notifyUserDataChange(userEntityList);
    }

    /**
     * 检查配置文件信息
     */
    private void checkConfigData() {
        // TODO 判断是否已加载服务端配置信息
        if (ParamUtil.getConfigModel() != null) {
            // 显示跳转界面
            initUrlView();
            // With the config already loaded, the panels are set up at once; otherwise a progress
            // overlay is shown and ParamUtil.obtainConfig reports back through
            // checkConfigDataHandler. In both paths the ad manager is initialised only when ads
            // are enabled.
            if (ParamUtil.isUseAd()) {
                TTAdManagerHolder.getInstance().init(XiPuUtil.mActivity,TTAdUtils.getInstance().getTTAdAppId(XiPuUtil.mActivity));
            }

        } else {
            // 显示进度条
            XiPuUtil.showProgress(this, false, 0);
            // TODO 拉取配置信息
            ParamUtil.obtainConfig(this, checkConfigDataHandler);
        }

    }

    /**
     * 获取配置信息
     */
    private Handler checkConfigDataHandler = new Handler() {
        // Acts only on message 0xFA5. If the config is still missing, it asks ParamUtil again with
        // this same handler, so the progress overlay stays until a config arrives. Once the config
        // is present, it hides progress and builds the panels.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0xFA5) {
                // TODO 判断加载的服务端配置信息
                if (ParamUtil.getConfigModel() != null) {
                    XiPuUtil.cancelProgress();
                    // TODO 初始化界面
                    initUrlView();
                    if (ParamUtil.isUseAd()) {
                        // TODO 初始化穿山甲广告管理器
                        TTAdManagerHolder.getInstance().init(XiPuUtil.mActivity,TTAdUtils.getInstance().getTTAdAppId(XiPuUtil.mActivity));
                    }

                } else {
                    // TODO 重新拉取数据
                    ParamUtil.obtainConfig(LoginActivity.this, checkConfigDataHandler);
                }
            }
        }
    };

    /**
     * 初始化客服入口并切换到登录界面
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    protected void initUrlView() {
        // With a service URL, both the service area and its text open that URL through
        // ACTION_VIEW; without one, both are hidden. The adapter is then attached and the main
        // panel shown, which loads the last saved account. A null config changes nothing.
        final ConfigModel config = ParamUtil.getConfigModel();
        if (config != null) {
            // TODO 客服入口
            if (!TextUtils.isEmpty(config.getService_url())) {

                mXpLayout_login_service.setVisibility(View.VISIBLE);
                mXpLayout_login_service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // 跳转Intent.ACTION_VIEW
                        intent.setAction(Intent.ACTION_VIEW);
                        // 准备要跳转的Url，使用Uri.parse把它转成Uri
                        Uri content_url = Uri.parse(config.getService_url());
                        // 设置data属性
                        intent.setData(content_url);
                        // 跳转到Activity
                        startActivity(intent);
                    }
                });


                //用户客服按钮
                mXpTv_login_service_tv.setVisibility(View.VISIBLE);
                mXpTv_login_service_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // 跳转Intent.ACTION_VIEW
                        intent.setAction(Intent.ACTION_VIEW);
                        // 准备要跳转的Url，使用Uri.parse把它转成Uri
                        Uri content_url = Uri.parse(config.getService_url());
                        // 设置data属性
                        intent.setData(content_url);
                        // 跳转到Activity
                        startActivity(intent);
                    }
                });
            } else {
                mXpLayout_login_service.setVisibility(View.GONE);
                mXpTv_login_service_tv.setVisibility(View.GONE);
            }

            // TODO 刷新上次登录的用户信息
            mXpLv_login_listView.setAdapter(mAdapter);
            // TODO 切换登录界面
            switchShowView(MAIN_VIEW);
        }
    }

    /**
     * 本地生成随机账号
     *
     * @return
     */
    private String[] createRandomAccountFromLocal() {
        // Uses the config's random-name prefix, or "k" when there is no config or the prefix is
        // empty, and passes it to SOStringUtil.creatRandomAccount; element 0 of the result is the
        // account name.
        ConfigModel configModel = ParamUtil.getConfigModel();
        String prefix = null;
        if (configModel != null) {
            prefix = configModel.getRandname_prefix();
        }

        if (TextUtils.isEmpty(prefix)) {
            prefix = "k";
        }

        String[] randomAccount = SOStringUtil.creatRandomAccount(prefix);
        Log.d("XiPuSDK_TAG", "本地生成随机账号: " + randomAccount[0]);
        return randomAccount;
    }

    /**
     * 从网络生成随机账号
     */
    private void createRandomAccountFromInternet() {
        // Asks the server for a random account. The one-key button is made unfocusable during the
        // request and restored in onFinished.
        if (!SONetworkUtil.isNetworkAvailable(getApplicationContext())) {

            SOToastUtil.showShort(SOCommonUtil.S(this, "xp_tip_network"));
            return;
        }
        // 显示进度条
        XiPuUtil.showProgress(LoginActivity.this, false, 0);

        mXpTv_login_oneKey_register.setFocusable(false);

        // 初始化请求参数
        HashMap<String, String> paramsMap = ParamUtil.getCommonParams(this);
        paramsMap.put("app_id", ParamUtil.getAppID());
        SORequestParams params = new SORequestParams(XiPuConfigInfo.CREATE_RANDOM_ACCOUNT, paramsMap);
        SOHttpConnection.get(this, params, new SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {

                    String[] datas = SOJsonMapper.fromJson(result);
                    // The account comes from the data object at datas[1], and the stored random
                    // account changes only when both keys are present.
                    JSONObject dataResult = new JSONObject(datas[1]);
                    if (dataResult.has("username") && dataResult.has("password")) {
                        // 生成的账号
                        String userName = TextUtils.isEmpty(dataResult.get("username").toString()) ? ""
                                : dataResult.get("username").toString();
                        // 生成的密码
                        String password = TextUtils.isEmpty(dataResult.get("password").toString()) ? ""
                                : dataResult.get("password").toString();
                        ParamUtil.setRandomAccount(userName);
                        ParamUtil.setRandomPassword(password);
                        Log.d("XiPuSDK_TAG", "网络请求随机账号成功:" + userName);
                    }

                } catch (Exception e) {
                    // 请求出错，为了不影响注册，这里设置为null
                    ParamUtil.setRandomAccount(null);
                    ParamUtil.setRandomPassword(null);
                    Log.e("XiPuSDK_TAG", "网络随机账号json解析失败: ");
                    SOToastUtil.showShort("生成账号json解析失败:" + e.getMessage());
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.e("XiPuSDK_TAG", "网络随机账号onHttpError: " + ex.getMessage());
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                        + ex.getMessage() + ")");
                // 请求出错，为了不影响注册，这里设置为null
                ParamUtil.setRandomAccount(null);
                ParamUtil.setRandomPassword(null);
            }

            @Override
            public void onCodeError(CodeErrorException cex) {
                Log.e("XiPuSDK_TAG", "网络随机账号onCodeError: " + cex.getMessage());
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "("
                        + cex.getMessage() + ")");
                // 请求出错，为了不影响注册，这里设置为null
                ParamUtil.setRandomAccount(null);
                ParamUtil.setRandomPassword(null);
            }

            @Override
            public void onFinished() {
                XiPuUtil.cancelProgress();
                // onFinished runs after every outcome, so the register fields are always settled
                // here: both are filled when ParamUtil holds a non-empty account and password, and
                // both are cleared otherwise, since each error path stores null.
                if (TextUtils.isEmpty(ParamUtil.getRandomPassword())
                        || TextUtils.isEmpty(ParamUtil.getRandomAccount())) {
                    mXpEt_register_account_name.setText("");
                    mXpEt_register_account_pwd.setText("");
                } else {
                    mXpEt_register_account_name.setText(ParamUtil.getRandomAccount());
                    mXpEt_register_account_pwd.setText(ParamUtil.getRandomPassword());
                }
                mXpTv_login_oneKey_register.setFocusable(true);
            }
        });

    }

    /**
     * The empty body makes the system back key do nothing; the title bar's back button is the only
     * way to move between panels.
     */
    @Override
    @SuppressLint("NewApi")
	public void onBackPressed() {
        // TODO 屏蔽返回键，不给用户返回层数
    }

    /**
     * Shows one panel by hiding the others it lists and setting the title. The back button is
     * hidden on the main and bind-phone panels and visible on the rest, so the bind-phone panel
     * can be left only through its confirm or skip buttons.
     */
    @SuppressLint("NewApi")
    private void switchShowView(int viewType) {
        if (MAIN_VIEW == viewType) {

            mXpIb_login_back.setVisibility(View.GONE);
            mXpLayout_login_register_phone.setVisibility(View.GONE);
            mXpLayout_login_register_account.setVisibility(View.GONE);
            mXpLayout_login_forget_pwd.setVisibility(View.GONE);
            mXpIv_identity_jump.setVisibility(View.GONE);
            mXpLayout_login_bind_identity.setVisibility(View.GONE);
            mXpLayout_login_main.setVisibility(View.VISIBLE);
            mXpTv_login_title_name
                    .setText(SOCommonUtil.getRes4Str(getApplicationContext(), "xp_title_login"));

            // TODO 加载上次登录的用户信息
            // 如果从忘记密码界面切换过来，填入找回密码的手机号
            if (isForget_setLoginAccount) {
                // Follows a password reset: the reset phone goes into the username and the
                // password is cleared. The flag is reset so the next return loads the last saved
                // account again.
                mXpEt_login_username.setText(mXpEt_forget_phone.getText().toString());
                mXpEt_login_password.setText("");
                isForget_setLoginAccount = false;
            } else {
                // 否则用户也许登陆了多个账号，加载上次登录的用户信息
                obtainLastUserInfo();
            }
        } else if (REGISTERACCOUNT_VIEW == viewType) {
            // TODO 隐藏用户名列表
            mXpLayout_list_root.setVisibility(View.GONE);

            mXpLayout_login_main.setVisibility(View.GONE);
            mXpLayout_login_register_phone.setVisibility(View.GONE);
            mXpLayout_login_bind_identity.setVisibility(View.GONE);
            mXpIv_identity_jump.setVisibility(View.GONE);
            mXpLayout_login_forget_pwd.setVisibility(View.GONE);
            mXpIb_login_back.setVisibility(View.VISIBLE);
            mXpLayout_login_register_account.setVisibility(View.VISIBLE);
            mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(getApplicationContext(),
                    "xp_title_register_account"));

        } else if (REGISTERPHONE_VIEW == viewType) {
            // TODO 手机注册
            mXpLayout_login_main.setVisibility(View.GONE);
            mXpLayout_login_register_account.setVisibility(View.GONE);
            mXpIv_identity_jump.setVisibility(View.GONE);
            mXpIb_login_back.setVisibility(View.VISIBLE);
            mXpLayout_login_register_phone.setVisibility(View.VISIBLE);
            mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(getApplicationContext(),
                    "xp_title_register_phone"));

            // The fields are cleared and any countdown is cancelled, so each visit starts with
            // empty inputs and every send button enabled.
            mXpEt_register_phone.setText("");
            mXpEt_register_code.setText("");
            mXpEt_register_pwd.setText("");
            timeCancel();

        } else if (BINDIDENTITY_VIEW == viewType) {
            mXpLayout_login_main.setVisibility(View.GONE);
            mXpLayout_login_register_account.setVisibility(View.GONE);
            mXpIb_login_back.setVisibility(View.VISIBLE);
            mXpLayout_login_register_phone.setVisibility(View.GONE);
            mXpLayout_login_bind_phone.setVisibility(View.GONE);

            mXpLayout_login_bind_identity.setVisibility(View.VISIBLE);
            // A force_identity of "1" hides the skip icon, which leaves the confirm button or the
            // back button as the ways out.
            if ("1".equals(ParamUtil.getForceIdentity())) {
                mXpIv_identity_jump.setVisibility(View.GONE);
            } else {

                mXpIv_identity_jump.setVisibility(View.VISIBLE);
            }
            mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(getApplicationContext(),
                    "xp_title_bind_identity"));

            // TODO 清空用户信息
            mXpEt_bind_identity_card.setText("");
            mXpEt_bind_identity_name.setText("");

        } else if (BINDPHONE_VIEW == viewType) {
            // TODO 绑定手机
            mXpLayout_login_main.setVisibility(View.GONE);
            mXpIb_login_back.setVisibility(View.GONE);
            mXpIv_identity_jump.setVisibility(View.GONE);

            mXpLayout_login_register_account.setVisibility(View.GONE);
            mXpLayout_login_register_phone.setVisibility(View.GONE);
            mXpLayout_login_bind_identity.setVisibility(View.GONE);
            mXpLayout_login_bind_phone.setVisibility(View.VISIBLE);

            mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(getApplicationContext(),
                    "xp_title_bind_phone"));
            // The phone and code fields are cleared on every visit. The countdown is not cancelled
            // here, so a running timer keeps counting on this panel's button when the send type
            // matches.
            mXpEt_bind_phone.setText("");
            mXpEt_bind_code.setText("");
        }

        else if (SELECTED_FORGET_PWD_VIEW == viewType) {
            // 忘记密码界面
            mXpLayout_login_main.setVisibility(View.GONE);
            mXpLayout_login_register_account.setVisibility(View.GONE);
            mXpIb_login_back.setVisibility(View.VISIBLE);
            mXpIv_identity_jump.setVisibility(View.GONE);

            mXpLayout_login_forget_pwd.setVisibility(View.VISIBLE);
            mXpLayout_login_register_phone.setVisibility(View.GONE);
            mXpLayout_login_bind_identity.setVisibility(View.GONE);
            mXpLayout_login_bind_phone.setVisibility(View.GONE);

            // TODO 清空用户信息
            mXpEt_forget_phone.setText("");
            mXpEt_forget_code.setText("");
            mXpEt_forget_new_pwd.setText("");

            // As with phone registration, the fields are emptied and any running countdown is
            // cancelled, so the send button starts enabled.
            timeCancel();

            mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(getApplicationContext(),
                    "xp_forget_password"));
        }
    }

    //控件初始化
    private void initLayoutView() {
        // Every view is looked up by its layout name through backViewByName and cast to the
        // expected type, so each name must refer to a view of that type in the layout.
        mXpLayout_login_root = (RelativeLayout) backViewByName("xp_layout_login_root");
        mXpIb_login_back = (ImageButton) backViewByName("xp_ib_login_back_newgame_back");

        mXpLayout_login_main = (RelativeLayout) backViewByName("xp_layout_login_main");
        mXpLayout_login_register_phone = (RelativeLayout) backViewByName("xp_layout_login_register_phone");
        mXpLayout_login_bind_phone = (RelativeLayout) backViewByName("xp_layout_login_bind_phone");
        mXpLayout_login_bind_identity = (RelativeLayout) backViewByName("xp_layout_login_bind_identity");

        mXpLayout_login_register_account = (RelativeLayout) backViewByName("xp_layout_login_register_account");
        mXpLayout_login_user_agreement = (RelativeLayout) backViewByName("xp_layout_login_user_agreement");
    }

    private void initTitleView() {
        mXpTv_login_title_name = (TextView) backViewByName("xp_tv_login_title_name");
        // initUrlView later sets the visibility and click handling of these service views from the
        // config.
        mXpLayout_login_service = (RelativeLayout) backViewByName("user_service_root");
        mXpTv_login_service_tv = (TextView) backViewByName("user_service_tv");
        mXpIv_identity_jump = (ImageView) backViewByName("user_identity_jump");
    }

    private void initMainView() {
        // The list container and the ListView are separate views: the container's visibility is
        // toggled, while the ListView receives the adapter.
        mXpLayout_list_root = (RelativeLayout) backViewByName("xp_lv_login_list_root");
        mXpIb_login_userList = (ImageButton) backViewByName("xp_ib_login_userlist");
        mXpEt_login_username = (EditText) backViewByName("xp_et_login_username");
        mXpIb_login_showPwd = (ImageButton) backViewByName("xp_ib_login_showpwd");
        mXpEt_login_password = (EditText) backViewByName("xp_et_login_password");
        mXpTv_login_forget_password = (TextView) backViewByName("xp_tv_login_forget_password");
        mXpTv_login_now_login = (TextView) backViewByName("xp_tv_login_now_login");

        mXpTv_login_register_phone = (TextView) backViewByName("xp_tv_login_phone_register");
        mXpTv_login_oneKey_register = (TextView) backViewByName("xp_tv_login_onekey_register");
        mXpLv_login_listView = (ListView) backViewByName("xp_lv_login_userlist");
    }

    private void initForgetPwdView() {
        mXpLayout_login_forget_pwd = (RelativeLayout) backViewByName("xp_layout_login_forget_pwd");
        mXpEt_forget_phone = (EditText) backViewByName("xp_et_forget_phone");
        mXpEt_forget_code = (EditText) backViewByName("xp_et_forget_code");
        mXpEt_forget_new_pwd = (EditText) backViewByName("xp_ed_forget_phone_pwd");
        mXpTv_forget_send_code = (TextView) backViewByName("xp_tv_forget_sendcode");
        mXpTv_forget_confirm = (TextView) backViewByName("xp_tv_forget_phone_confirm");
    }

    private void initRegisterPhoneView() {
        mXpEt_register_phone = (EditText) backViewByName("xp_et_register_phone");
        mXpTv_register_sendCode = (TextView) backViewByName("xp_tv_register_sendcode");
        mXpEt_register_code = (EditText) backViewByName("xp_et_register_code");
        mXpEt_register_pwd = (EditText) backViewByName("xp_ed_register_phonepwd");
        mXpTv_register_phone_register = (TextView) backViewByName("xp_tv_register_phone_register");
        mXpCb_register_phone_protocol = (CheckBox) backViewByName("xp_cb_register_phone_agree_protocol");
        // This link and the one on the account register panel both open the agreement panel
        // through onClick.
        mXpTv_register_phone_jump = (TextView) backViewByName("xp_tv_register_phone_agree_protocol2");
    }

    private void initBindPhoneView() {
        mXpEt_bind_phone = (EditText) backViewByName("xp_et_bind_phone");
        mXpTv_bind_sendCode = (TextView) backViewByName("xp_tv_bind_sendcode");
        mXpEt_bind_code = (EditText) backViewByName("xp_et_bind_code");
        mXpCb_bind_phone_remind = (CheckBox) backViewByName("xp_cb_bind_phone_remind");
        mXpTv_bind_phone_remind = (TextView) backViewByName("xp_tv_bind_phone_remind");
        mXpTv_bind_phone_confirm = (TextView) backViewByName("xp_tv_bind_phone_confirm");
        mXpTv_bind_phone_jump = (TextView) backViewByName("xp_tv_bind_phone_jump");
    }

    private void initRegisterView() {
        mXpEt_register_account_name = (EditText) backViewByName("xp_et_register_account");
        mXpEt_register_account_pwd = (EditText) backViewByName("xp_et_register_password");
        mXpCb_register_account_protocol = (CheckBox) backViewByName("xp_cb_register_account_agree_protocol");
        mXpTv_register_account_jump = (TextView) backViewByName("xp_tv_register_account_agree_protocol2");
        mXpTv_register_account_register = (TextView) backViewByName("xp_tv_register_account_register");
    }

    private void initBindIdentityView() {
        mXpEt_bind_identity_name = (EditText) backViewByName("xp_et_bind_identity_name");
        mXpEt_bind_identity_card = (EditText) backViewByName("xp_et_bind_identity_card");
        mXpTv_bind_identity_confirm = (TextView) backViewByName("xp_tv_bind_identity_confirm");

    }

    private void initUserAgreementView() {
        mXpTv_user_agreement_content = (TextView) backViewByName("xp_user_agreement_content");
        mXpIv_user_agreement_close = (ImageView) backViewByName("xp_user_agreement_close");
        mXpSl_user_agreement_scrollview = (ScrollView) backViewByName("xp_user_agreement_scrollview");

    }

    /**
     * 指定图片资源
     */
    private void initRes() {
        // Icon resource ids are resolved once by name and reused by the account-list toggle and
        // the password eye button.
        mXpRes_arrow_up = SOCommonUtil.getRes4Mip(getApplicationContext(), "xp_login_user_arrow_up");
        mXpRes_arrow_down = SOCommonUtil.getRes4Mip(getApplicationContext(), "xp_login_user_arrow_down");
        mXpRes_eye_close = SOCommonUtil.getRes4Mip(getApplicationContext(), "xp_login_user_eye_close");
        mXpRes_eye_open = SOCommonUtil.getRes4Mip(getApplicationContext(), "xp_login_user_eye_open");
    }

    /**
     * Makes the field focusable in both modes before requesting focus, so the request takes effect
     * even on a field that was not focusable.
     */
    private void requestFocus(EditText editText) {
        // 设置可聚焦
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // 请求获取焦点
        editText.requestFocus();
    }

    @Override
    protected void onPause() {
        // Leaving the screen cancels any countdown and re-enables the send buttons; sendVerifyCode
        // rebuilds the timer on its next success.
        timeCancel();
        super.onPause();
    }

    @Override
    public void releaseView() {
        // Releases the adapter and dismisses the last success dialog if it is still showing.
        // Afterwards userCallBack skips its adapter refresh because mAdapter is null.
        if (mAdapter != null) {
            mAdapter.releaseUserAdapter();
            mAdapter = null;
        }

        if (mXiPuDialog != null) {
            if (mXiPuDialog.isShowing()) mXiPuDialog.dismiss();
            mXiPuDialog = null;
        }
    }

}
