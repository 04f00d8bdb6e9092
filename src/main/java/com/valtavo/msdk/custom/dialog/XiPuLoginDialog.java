/*
 * Presents the login dialog: it fills the username and password from the last saved account,
 * checks the input, sends a login request and stores the returned user data and flags through
 * ParamUtil. Config must be cached before the views are wired, so setup either uses the cached
 * config at once or requests it and finishes in checkConfigDataHandler. After a login,
 * userCallBack queues follow-up steps (identity binding, phone binding, announcement) in
 * dialogList, and runDialog shows them one at a time, each confirmation calling runDialog again
 * until the queue is empty and loginCallBack reports to the host callback and dismisses. Child
 * dialogs for registration and password reset reopen this dialog on cancel. A hidden panel lists
 * SDK parameters, and tapping an entry copies its value to the clipboard.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.valtavo.msdk.callback.XiPuConfigListener;
import com.valtavo.msdk.callback.XiPuDialogListener;
import com.valtavo.msdk.callback.XiPuUserAdapterListener;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.adapter.ConfigAdapter;
import com.valtavo.msdk.custom.adapter.LoginDialogUserAdapter;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.ui.ImageNotifyActivity;
import com.valtavo.msdk.ui.WebNotifyActivity;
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

/**
 * Acts as the item listener for both list adapters, which are created with this instance as their
 * callback.
 */
public class XiPuLoginDialog extends Dialog implements XiPuUserAdapterListener, XiPuConfigListener {
    private static final String TAG = "XiPuSDK_TAG";
    private Context mContext;
    /**
     * Self-reference handed to child-dialog listeners so they can reshow this dialog; the
     * constructor sets it.
     */
    private XiPuLoginDialog xiPuLoginDialog;
    private TextView titleTv;
    private ImageButton userListImgBtn, showPwdImgBtn;
    private EditText userNameEt, userPwdEt;
    private TextView loginTv, phoneRegisterTv, forgetPwdTv, oneKeyRegisterTv;
    //账号列表中跟随的箭头及密码显示的图标
    private int mXpRes_arrow_down, mXpRes_arrow_up, mXpRes_eye_close, mXpRes_eye_open;
    //输入密码时，是否显示状态
    private boolean isShowPwd_Login = false;
    //是否展示账号列表---默认关闭
    private RelativeLayout userListRootRLayout;
    private RelativeLayout configRootRLayout;
    private ListView userLv;//展示存储的账号列表
    private ListView configLv;
    private ConfigAdapter configAdapter;
    private LoginDialogUserAdapter mAdapter;//账号列表适配器
    //忘记密码窗口
    private XiPuForgetPwdDialog xiPuForgetPwdDialog;
    //注册窗口
    private XiPuRegisterDialog xiPuRegisterDialog;
    //绑定身份证窗口
    private XiPuIdentityDialog xiPuIdentityDialog;
    //绑定手机号的窗口
    private XiPuBindPhoneDialog xiPuBindPhoneDialog;

    /**
     * Queue of post-login steps; userCallBack fills it in a fixed order and runDialog removes from
     * the front, so the first step added is the first shown.
     */
    private ArrayList<XiPuConfigInfo.USERCALLBACK_TYPE> dialogList = new ArrayList<>();
    private ImageView closeConfigImg;
    //客服中心
    private RelativeLayout userServiceRLayout;

    public XiPuLoginDialog(@NonNull Context context) {
        // The theme is looked up by resource name at runtime, as are every layout, id, string and
        // image in this class.
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        this.mContext = context;
        this.xiPuLoginDialog = this;

    }

    /**
     * Steps run in this order because checkConfigData may call initUrlView at once, which needs
     * the views and adapters from initViews and the listeners already set; setCancelable(false)
     * keeps the back key from closing the dialog, so it closes only through dismiss calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SOCommonUtil.getRes4Lay(mContext, "xp_layout_dialog_login"));
        initViews();
        initRes();
        initListener();
        checkConfigData();
        setCancelable(false);
        Log.d(TAG, "onCreate:LoginDialog");
    }

    /**
     * With config cached, setup finishes here; otherwise progress is shown and ParamUtil fetches
     * config, with the result arriving in checkConfigDataHandler. The ad manager is initialised
     * only when config enables ads.
     */
    private void checkConfigData() {
        if (ParamUtil.getConfigModel() != null) {
            //config配置信息已有，直接初始化界面
            initUrlView();
            if (ParamUtil.isUseAd()) {
                TTAdManagerHolder.getInstance().init(XiPuUtil.mActivity, TTAdUtils.getInstance().getTTAdAppId(XiPuUtil.mActivity));
            }
        } else {
            //config 配置信息没有，重新请求
            XiPuUtil.showProgress(mContext, false, 0);
            ParamUtil.obtainConfig(XiPuUtil.mActivity, checkConfigDataHandler);
        }

    }

    /**
     * The customer-service entry is shown only when config carries a non-empty service URL, and a
     * tap opens that URL with ACTION_VIEW from the host activity. Adapters are attached here
     * rather than in initViews, so both lists have no adapter until config exists. Ends by filling
     * the config panel and the last saved account.
     */
    private void initUrlView() {
        ConfigModel config = ParamUtil.getConfigModel();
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
                        XiPuUtil.mActivity.startActivity(intent);
                    }
                });
            } else {
                userServiceRLayout.setVisibility(View.GONE);
            }
        }


        configLv.setAdapter(configAdapter);
        userLv.setAdapter(mAdapter);
        obtainLastConfigInfo();
        obtainLastUserInfo();


    }

    /**
     * Receives the result of ParamUtil.obtainConfig. Only what 4005 is acted on: if config is now
     * cached, progress closes and setup finishes as in checkConfigData; if not, the request is
     * sent again with this same handler, so it repeats until config arrives.
     */
    private Handler checkConfigDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4005) {
                if (ParamUtil.getConfigModel() != null) {
                    XiPuUtil.cancelProgress();
                    initUrlView();
                    if (ParamUtil.isUseAd()) {
                        TTAdManagerHolder.getInstance().init(XiPuUtil.mActivity, TTAdUtils.getInstance().getTTAdAppId(XiPuUtil.mActivity));
                    }

                } else {
                    ParamUtil.obtainConfig(XiPuUtil.mActivity, checkConfigDataHandler);
                }
            }
        }
    };

    private void initViews() {
        // Both adapters start empty; obtainLastUserInfo and obtainLastConfigInfo fill them once
        // config is available.
        mAdapter = new LoginDialogUserAdapter(mContext, new ArrayList<UserModel>(), this);
        configAdapter = new ConfigAdapter(mContext, new String[]{}, this);


        // Each view id is resolved from its resource name through SOCommonUtil.
        userListImgBtn = (ImageButton) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_ib_login_userlist"));
        showPwdImgBtn = (ImageButton) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_ib_login_showpwd"));
        userNameEt = (EditText) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_et_login_username"));//用户名
        userPwdEt = (EditText) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_et_login_password"));//密码
        loginTv = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_login_now_login"));//登录
        phoneRegisterTv = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_login_phone_register"));//手机注册
        forgetPwdTv = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_login_forget_password"));//忘记密码
        oneKeyRegisterTv = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_login_onekey_register"));//一键注册
        titleTv = (TextView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_login_title_name"));
        titleTv.setText(SOCommonUtil.getRes4Str(mContext, "xp_login"));
        userServiceRLayout = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(mContext, "user_service_root"));
        userListRootRLayout = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_lv_login_list_root"));//列表根
        configRootRLayout = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_lv_login_list_config_root"));//列表根
        userLv = (ListView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_lv_login_userlist"));//账号列表
        configLv = (ListView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_lv_login_userconfig"));//配置信息列表
        closeConfigImg = (ImageView) findViewById(SOCommonUtil.getRes4Id(mContext, "xp_user_config_close"));//关闭配置信息列表


    }

    private void initRes() {
        // Image ids swapped by the list toggle and the password-visibility toggle.
        mXpRes_arrow_up = SOCommonUtil.getRes4Mip(mContext, "xp_login_user_arrow_up");
        mXpRes_arrow_down = SOCommonUtil.getRes4Mip(mContext, "xp_login_user_arrow_down");
        mXpRes_eye_close = SOCommonUtil.getRes4Mip(mContext, "xp_login_user_eye_close");
        mXpRes_eye_open = SOCommonUtil.getRes4Mip(mContext, "xp_login_user_eye_open");
    }

    /**
     * The clipboard service is fetched lazily on the first copy in putTextIntoClip.
     */
    private ClipboardManager clipboardManager;
    private ClipData clipData;

    private void initListener() {
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The config panel opens only when XiPuUtil.countDeveloperTap reports true; other
                // title taps do nothing.
                if (XiPuUtil.countDeveloperTap()) {
                    configRootRLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        closeConfigImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configRootRLayout.setVisibility(View.GONE);
            }
        });

        loginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });

        phoneRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed before the child opens; the child's cancel listener
                // shows it again.
                dismiss();
                showPhoneRegisterDialog();
            }
        });

        oneKeyRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismiss here: showOneKeyRegisterDialog dismisses only when it actually opens
                // registration.
                showOneKeyRegisterDialog();
            }
        });

        forgetPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                showForgetPwdDialog();
            }
        });
        //展示密码
        showPwdImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are chosen from the flag before it flips: with the password hidden
                // (flag false) the open-eye image and the visible input type are applied, then the
                // flag becomes true; the next tap brings back the closed eye and masking.
                int res = isShowPwd_Login ? mXpRes_eye_close : mXpRes_eye_open;
                int type = isShowPwd_Login ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                showPwdImgBtn.setImageResource(res);
                userPwdEt.setInputType(type);
                isShowPwd_Login = !isShowPwd_Login;
                // Changing the input type can move the caret, so it is put back after the last
                // character.
                userPwdEt.setSelection(userPwdEt.getText().length());//光标移至最后

            }
        });
        //账户列表的展开或隐藏
        userListImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both ternaries read the visibility before it changes: a GONE list gets the up
                // arrow and becomes visible, otherwise the down arrow is set and the list hidden.
                int res = View.GONE == userListRootRLayout.getVisibility() ? mXpRes_arrow_up : mXpRes_arrow_down;
                int visibility = View.GONE == userListRootRLayout.getVisibility() ? View.VISIBLE : View.GONE;
                userListImgBtn.setImageResource(res);
                userListRootRLayout.setVisibility(visibility);
            }
        });


    }

    /**
     * 显示忘记密码界面
     */
    private void showForgetPwdDialog() {
        // The password-reset dialog is created once and reused, with its view reset on later
        // opens. Cancel reshows this dialog refreshed from the saved accounts; confirm copies the
        // phone number typed there into the username field, clears the password and reshows this
        // dialog.
        Log.d(TAG, "showForgetPwdDialog");
        if (null == xiPuForgetPwdDialog) {
            xiPuForgetPwdDialog = new XiPuForgetPwdDialog(mContext, new XiPuDialogListener() {
                @Override
                public void onCancel() {
                    if (XiPuLoginDialog.this.xiPuLoginDialog != null) {
                        XiPuLoginDialog.this.xiPuLoginDialog.obtainLastUserInfo();
                    } else {
                        XiPuLoginDialog.this.xiPuLoginDialog = new XiPuLoginDialog(mContext);
                    }
                    XiPuLoginDialog.this.xiPuLoginDialog.show();
                }

                @Override
                public void onConfirm() {
                    if (XiPuLoginDialog.this.xiPuLoginDialog == null) {
                        XiPuLoginDialog.this.xiPuLoginDialog = new XiPuLoginDialog(mContext);
                    }
                    XiPuLoginDialog.this.userNameEt.setText(xiPuForgetPwdDialog.getForgetPhoneEdt().getText().toString());
                    XiPuLoginDialog.this.userPwdEt.setText("");
                    XiPuLoginDialog.this.xiPuLoginDialog.show();
                }
            });
        } else {
            xiPuForgetPwdDialog.resetView();
        }
        xiPuForgetPwdDialog.show();
    }

    /**
     * 显示一键注册界面
     */
    private void showOneKeyRegisterDialog() {
        Log.d(TAG, "showOneKeyRegisterDialog");
        // One-key registration is offered only when no account is saved: with any entry in the
        // account adapter a hint toast is shown and this dialog stays open. Otherwise this dialog
        // is dismissed and the register dialog opens in "Register_account" mode, whose confirm
        // goes through userCallBack like a normal login.
        if (mAdapter.getCount() > 0) {
            SOToastUtil.showShort(mContext.getString(SOCommonUtil.getRes4Str(mContext, "xp_one_key_hint")));
            return;
        } else {
            dismiss();
            if (null == xiPuRegisterDialog) {
                xiPuRegisterDialog = new XiPuRegisterDialog(mContext, "Register_account", new XiPuDialogListener() {
                    @Override
                    public void onCancel() {
                        if (XiPuLoginDialog.this.xiPuLoginDialog != null) {
                            XiPuLoginDialog.this.xiPuLoginDialog.obtainLastUserInfo();
                        } else {
                            XiPuLoginDialog.this.xiPuLoginDialog = new XiPuLoginDialog(mContext);
                        }
                        XiPuLoginDialog.this.xiPuLoginDialog.show();
                    }

                    @Override
                    public void onConfirm() {
                        userCallBack();
                    }
                });
            } else {
                // The register dialog is shared with phone registration, so its mode is switched
                // back on each reuse.
                xiPuRegisterDialog.setRegisterType("Register_account", true);
            }
            xiPuRegisterDialog.show();
        }
    }

    /**
     * 显示手机注册界面
     */
    private void showPhoneRegisterDialog() {
        // Shares xiPuRegisterDialog with one-key registration: whichever opens first creates it in
        // its own mode, and later opens from here reset the view and switch the mode to
        // "Register_phone".
        Log.d(TAG, "showPhoneRegisterDialog");
        if (null == xiPuRegisterDialog) {
            xiPuRegisterDialog = new XiPuRegisterDialog(mContext, "Register_phone", new XiPuDialogListener() {
                @Override
                public void onCancel() {
                    if (XiPuLoginDialog.this.xiPuLoginDialog != null) {
                        XiPuLoginDialog.this.xiPuLoginDialog.obtainLastUserInfo();
                    } else {
                        XiPuLoginDialog.this.xiPuLoginDialog = new XiPuLoginDialog(mContext);
                    }
                    XiPuLoginDialog.this.xiPuLoginDialog.show();
                }

                @Override
                public void onConfirm() {
                    userCallBack();
                }
            });
        } else {
            xiPuRegisterDialog.resetView();
            xiPuRegisterDialog.setRegisterType("Register_phone", true);

        }
        xiPuRegisterDialog.show();
    }

    /**
     * 刷新最后的记住的用户名
     */
    public void obtainLastUserInfo() {
        // The last element of the saved list is taken as the most recent account and its name and
        // password are filled in with the caret at the end; with a null or empty list the fields
        // stay as they are, yet the adapter is still refreshed with that list.
        final List<UserModel> userEntityList = ParamUtil.getUserModelList();
        /*将显示的用户名默认为集合的最后一个*/
        if (userEntityList != null && userEntityList.size() > 0) {
            UserModel userEntity = userEntityList.get(userEntityList.size() - 1);
            userNameEt.setText(userEntity.getUsername());
            userPwdEt.setText(userEntity.getPassword());
            userNameEt.setSelection(userNameEt.getText().toString().length());//光标移至最后
            userPwdEt.setSelection(userPwdEt.getText().toString().length());//光标移至最后
        }
        /*刷新用户名列表数据*/
        mAdapter.notifyUserDataChange(userEntityList);

    }

    public void obtainLastConfigInfo() {

        // Builds the 15 developer-panel entries, each as label, space, colon, two spaces, value;
        // configListItemClick relies on that exact separator to split label from value, so a
        // change here must be matched there.
        String[] datas = new String[15];
        datas[0] = "sdk_code" + " :  " + "66";
        datas[1] = "pkg_name" + " :  " + mContext.getPackageName();
        // Shows testApi when the server URL contains "test", otherwise api.
        datas[2] = "environment" + " :  " + (XiPuConfigInfo.SERVER_URL.contains("test") ? "testApi" : "api");
        datas[3] = "kid" + " :  " + ParamUtil.getCommonParams(mContext).get("kid");
        datas[4] = "oaid" + " :  " + ParamUtil.getOaid();
        datas[5] = "ip" + " :  " + ParamUtil.getIP();
        datas[6] = "app_id" + " :  " + ParamUtil.getAppID();
        datas[7] = "app_secret" + " :  " + ParamUtil.getAppsecret();
        datas[8] = "use_splash" + " :  " + ParamUtil.isUseSplash();
        datas[9] = "use_jrtt" + " :  " + ParamUtil.isUseJrtt();
        datas[10] = "use_uc" + " :  " + ParamUtil.isUseUC();
        datas[11] = "jrtt_id" + " :  " + ParamUtil.getJrttAid();
        datas[12] = "uc_id" + " :  " + ParamUtil.getUCAppId();
        datas[13] = "gdt_id" + " :  " + GDTUtils.getInstance().getUserActionSetID(mContext);
        datas[14] = "gdt_key" + " :  " + GDTUtils.getInstance().getAppSecretKey(mContext);

        configAdapter.notifyUserDataChange(datas);

    }

    /**
     * 数据{@link XiPuLoginDialog#userNameEt} 和 {@link XiPuLoginDialog#userPwdEt} 填充进行登录
     */
    private void doLogin() {
        // Checks run in the order network, username, password, and only the first failure shows a
        // toast; text is sent unchanged, so a value of only spaces counts as filled in.
        if (!SONetworkUtil.isNetworkAvailable(mContext)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_network"));
        } else if (TextUtils.isEmpty(userNameEt.getText().toString())) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_username_empty"));
        } else if (TextUtils.isEmpty(userPwdEt.getText().toString())) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_password_empty"));
        } else {
            loginNetWork(userNameEt.getText().toString(), userPwdEt.getText().toString());
        }
    }

    /**
     * 请求服务器，进行账号的登录
     *
     * @param username 账号
     * @param password 密码
     */
    private void loginNetWork(final String username, final String password) {
        // The login button stays disabled until onFinished enables it again, blocking repeat
        // submissions while a request is pending.
        loginTv.setEnabled(false);
        XiPuUtil.showProgress(mContext, false, 0);
        // Common parameters from ParamUtil plus app id and the typed credentials, sent as a GET to
        // LOGIN_URL.
        HashMap<String, String> paramsMap = ParamUtil.getCommonParams(mContext);
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        Log.d(TAG, "loginNetWork: " + username);
        SORequestParams params = new SORequestParams(XiPuConfigInfo.LOGIN_URL, paramsMap);
        SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
            private UserModel userModel;

            @Override
            public void onSuccess(String result) {
                Log.d(TAG, XiPuConfigInfo.LOGIN_URL + "--loginNetWork---onSuccess---------" + result);
                try {
                    //解析数据
                    String[] datas = SOJsonMapper.fromJson(result);
                    SOLogUtil.i(TAG, datas.toString(), ParamUtil.isDebug);
                    if (datas.length != 0) {
                        XPJSONObject jsonObject = new XPJSONObject(datas[1]);
                        String userstr = jsonObject.getStringDef("userentity");
                        userModel = JSON.parseObject(userstr, UserModel.class);
                        if (userModel != null) {
                            // The stored model takes the typed username and password rather than
                            // any values in the response, then the account list is persisted
                            // through saveUserEntityList so obtainLastUserInfo can show it later.
                            userModel.setUsername(username);
                            userModel.setPassword(password);
                            ParamUtil.setUserModel(userModel);
                            ParamUtil.saveUserEntityList(XiPuUtil.mActivity);
                        }

                        // Each optional key below updates shared state only when present; a
                        // missing key leaves the value from an earlier login as it was.
                        if (jsonObject.has("center")) {
                            String centerstr = jsonObject.getStringDef("center");
                            List<BallMenuModel> menuModelList = JSON.parseArray(centerstr, BallMenuModel.class);
                            if (menuModelList != null && menuModelList.size() > 0) {
                                ParamUtil.setMenuModelList(menuModelList);
                            }
                        }
                        if (jsonObject.has("notification")) {
                            String notifstr = jsonObject.getStringDef("notification");
                            AnnouncementModel announcementModel = JSON.parseObject(notifstr, AnnouncementModel.class);
                            ParamUtil.setAnnouncementModel(announcementModel);
                        }
                        // Only the first marquee entry is kept; a key whose list parses empty or
                        // null clears the stored marquee.
                        if (jsonObject.has("game_announce_config")) {
                            String game_announce_config = jsonObject.getStringDef("game_announce_config");
                            List<MarqueeModel> marqueeModelList = JSON.parseArray(game_announce_config, MarqueeModel.class);
                            if (marqueeModelList != null && marqueeModelList.size() > 0) {
                                ParamUtil.setMarqueeModel(marqueeModelList.get(0));
                                Log.d(TAG, "获取到跑马灯实例");
                            } else {
                                ParamUtil.setMarqueeModel(null);
                            }
                        }
                        if (jsonObject.has("need_identity")) {
                            ParamUtil.setNeedIdentity(jsonObject.getStringDef("need_identity"));
                        }
                        if (jsonObject.has("force_identity")) {
                            ParamUtil.setForceIdentity(jsonObject.getStringDef("force_identity"));
                        }
                        if (jsonObject.has("identity_status")) {
                            ParamUtil.setIdentityStatus(jsonObject.getStringDef("identity_status"));
                        }
                        if (jsonObject.has("needbind")) {
                            ParamUtil.setNeedBind(jsonObject.getStringDef("needbind"));
                        }
                        if (jsonObject.has("show_identity")) {
                            ParamUtil.setShowIdentity(jsonObject.getStringDef("show_identity"));
                        }
                        if (jsonObject.has("device_id")) {
                            SPUtil.setDeviceId(mContext, jsonObject.getStringDef("device_id"));
                        }
                    }
                    // Runs even when the parsed array is empty; userCallBack then goes on only if
                    // ParamUtil holds a user model.
                    userCallBack();
                } catch (Exception e) {
                    // A failure clears the stored user, which stops userCallBack's follow-up
                    // steps; server-error exceptions show their own message, anything else a
                    // generic server-error text with the message appended.
                    ParamUtil.setUserModel(null);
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
                // Transport and status-code errors only show a toast; progress and the button are
                // restored in onFinished.
                SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error") + "(" + ex.getMessage() + ")");

            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error") + "(" + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                // Undoes the progress and disabled button set at the start of loginNetWork.
                XiPuUtil.cancelProgress();
                loginTv.setEnabled(true);

            }
        });

    }

    /**
     * 刷新列表数据，交给业务调用回调处理
     */
    private void userCallBack() {
        // Shared by login and both registration flows. Refreshes the account list, then stops with
        // a toast when the host app set no SDK callback, and stops silently when no user model is
        // stored.
        if (mAdapter != null) {
            mAdapter.notifyUserDataChange(ParamUtil.getUserModelList());
        }

        if (XiPuSDK.getInstance().getCallback() == null) {
            SOToastUtil.showLong(XiPuUtil.mActivity.getString(SOCommonUtil.getRes4Str(mContext, "xp_no_callback")));
            Log.e(TAG, "getCallback() null");
        } else {
            if (ParamUtil.getUserModel() != null) {
                // Clearing first keeps steps left from an earlier run from repeating; entries are
                // then added in the order identity, phone, announcement, which is the order
                // runDialog shows them.
                if (dialogList != null && dialogList.size() > 0) {
                    dialogList.clear();
                }
                if ("1".equals(ParamUtil.getNeedIdentity())) {
                    dialogList.add(XiPuConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_BIND_IDENTITY);
                }
                if ("1".equals(ParamUtil.getNeedBind())) {
                    Long lastTimeBindPhone = SPUtil.getNotRemindBindPhone(mContext, ParamUtil.getUserModel().getUsername());
                    // Whole days since the stored reminder stamp, truncated by integer division: a
                    // stamp 8 days old gives 8, at least 7, so the stamp is removed and the phone
                    // step queued; 6 days 23 hours gives 6 and the step is skipped. A stamp of 0
                    // also queues it.
                    if (Math.abs((System.currentTimeMillis() - lastTimeBindPhone) / DateUtils.DAY_IN_MILLIS) >= 7
                            || lastTimeBindPhone == 0) {
                        //从未设置或已经超过7天了，清除7天不再提醒的状态
                        SPUtil.removeNotRemindBindPhone(mContext, ParamUtil.getUserModel().getUsername());
                        dialogList.add(XiPuConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_BIND_PHONE);
                    }
                }
                if (ParamUtil.getAnnouncementModel() != null) {
                    dialogList.add(XiPuConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_ANNOUNCEMENT);
                }
                runDialog();
            }
        }
    }

    /**
     * Pops the front step and shows it; the identity and phone dialogs call runDialog again from
     * onConfirm, walking the queue, and an empty queue or any other step value goes straight to
     * loginCallBack. Cancelling either dialog reshows this login dialog instead, leaving later
     * steps queued until userCallBack clears them on the next login.
     */
    public void runDialog() {

        if (dialogList.size() > 0) {
            XiPuConfigInfo.USERCALLBACK_TYPE type = dialogList.remove(0);
            switch (type) {
                case USERCALLBACK_BIND_IDENTITY://绑定身份证
                    if (null == xiPuIdentityDialog) {
                        xiPuIdentityDialog = new XiPuIdentityDialog(mContext, new XiPuDialogListener() {
                            @Override
                            public void onCancel() {
                                if (XiPuLoginDialog.this.xiPuLoginDialog != null) {
                                    obtainLastUserInfo();
                                } else {
                                    XiPuLoginDialog.this.xiPuLoginDialog = new XiPuLoginDialog(mContext);
                                }
                                XiPuLoginDialog.this.xiPuLoginDialog.show();
                            }

                            @Override
                            public void onConfirm() {
                                runDialog();
                            }
                        });
                    } else {
                        xiPuIdentityDialog.resetView();
                    }
                    xiPuIdentityDialog.show();
                    break;
                case USERCALLBACK_BIND_PHONE://绑定手机号
                    if (null == xiPuBindPhoneDialog) {
                        xiPuBindPhoneDialog = new XiPuBindPhoneDialog(mContext, new XiPuDialogListener() {
                            @Override
                            public void onCancel() {
                                if (XiPuLoginDialog.this.xiPuLoginDialog != null) {
                                    XiPuLoginDialog.this.xiPuLoginDialog.obtainLastUserInfo();
                                } else {
                                    XiPuLoginDialog.this.xiPuLoginDialog = new XiPuLoginDialog(mContext);
                                }
                                XiPuLoginDialog.this.xiPuLoginDialog.show();
                            }

                            @Override
                            public void onConfirm() {
                                runDialog();
                            }
                        });
                    } else {
                        xiPuBindPhoneDialog.resetView();
                    }
                    xiPuBindPhoneDialog.show();
                    break;
                case USERCALLBACK_ANNOUNCEMENT://公告
                    // The announcement step does not call runDialog again; any finish of the login
                    // happens inside showAnnouncement.
                    showAnnouncement();
                    break;
                default:
                    loginCallBack();
                    break;

            }

        } else {
            loginCallBack();
        }
    }



    /**
     * Collapses the account list, then shows the stored announcement by type: "txt" in an in-app
     * dialog, "img" and "html" in their own activities started for a result from the host
     * activity. Within this method only the text path calls loginCallBack, and only when can_close
     * is "1"; any other type or a null model shows nothing. Exceptions are printed and swallowed.
     */
    private void showAnnouncement() {

        try {
            userListRootRLayout.setVisibility(View.GONE);
            AnnouncementModel announcementModel = ParamUtil.getAnnouncementModel();
            if (announcementModel != null) {
                String type = announcementModel.getType();
                final String title = announcementModel.getTitle();
                final String content = announcementModel.getContent();
                announcementModel.getImage();
                announcementModel.getWidth();
                announcementModel.getHeight();
                final String can_close = announcementModel.getCan_close();
                final String url = announcementModel.getUrl();
                if ("txt".equals(type)) {
                    XiPuDialog.Builder mBuilder = new XiPuDialog.Builder(mContext);
                    mBuilder.setTitle(title).setMessage(content)
                            .setConfirm(SOCommonUtil.S(mContext, "xp_confirm"))
                            .setButtonState(XiPuDialog.BTN_STATE_CONFIRM).setCanceable(false);
                    mBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The confirm button opens the announcement URL when one is set; only
                            // when can_close is "1" does this click also dismiss the dialog and
                            // finish the login.
                            if (!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                XiPuUtil.mActivity.startActivity(intent);
                            }
                            if ("1".equals(can_close)) {
                                dialog.dismiss();
                                loginCallBack();
                            }
                        }
                    });
                    mBuilder.create().show();
                } else if ("img".equals(type)) {
                    Intent notifyIntent = new Intent(mContext, ImageNotifyActivity.class);
                    notifyIntent.putExtra("announcement_model", announcementModel);
                    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    XiPuUtil.mActivity.startActivityForResult(notifyIntent, XiPuConfigInfo.REQUESTCODE_IMAGENOTIFY);
                } else if ("html".equals(type)) {
                    Intent notifyIntent = new Intent(mContext, WebNotifyActivity.class);
                    notifyIntent.putExtra("announcement_model", announcementModel);
                    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    XiPuUtil.mActivity.startActivityForResult(notifyIntent, XiPuConfigInfo.REQUESTCODE_WEBNOTIFY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the result map for the host callback from the stored user; the timestamp falls back
     * to the current time in milliseconds as text when the model has none. With no user model the
     * map stays empty, yet the SDK is still marked started, loginSuccess is still called and the
     * dialog dismissed.
     */
    private void loginCallBack() {
        UserModel userModel = ParamUtil.getUserModel();
        final HashMap<String, Object> map = new HashMap<>();
        if (userModel != null) {
            map.put("sign", userModel.getSign());
            map.put("openid", userModel.getOpenid());
            map.put("timestamp", TextUtils.isEmpty(userModel.getTimes()) ? System.currentTimeMillis() + "" : userModel.getTimes());
            map.put("is_newuser", userModel.is_newuser());
            map.put("identity_status", ParamUtil.getIdentityStatus());

            // Registration reports go out only for new users, each gated by its own config
            // switches and the model's report fields.
            if (ParamUtil.isIsUseJrttReport() && ParamUtil.isUseJrtt() && userModel.is_newuser() && userModel.is_report()) {
                //当配置能够使用头条上报，使用头条并且是新用户，并且上报状态是true才进行上报
                JRTTUtils.getInstance().jrttRegister(mContext);
            }
            // Unlike the other two checks, this one reads the cached config model and compares
            // both string flags with "1".
            if (userModel.is_newuser() && TextUtils.equals("1", userModel.getIs_ysdk_report()) && TextUtils.equals("1", ParamUtil.getConfigModel().getIs_init_GDT())) {
                //当配置能够使用广点通，并且是新用户，并且上报状态是"1"才进行上报
                GDTUtils.getInstance().gdtRegister(mContext);
            }
            if (ParamUtil.isUseUC() && userModel.is_newuser() && userModel.is_report()) {
                UCUtils.getInstance().ucRegister();
            }

        }
        //标记sdk启动状态
        ParamUtil.setIsStart(true);
        // After notifying the host, the marquee job starts, and the identity reminder job starts
        // only when identity_status is "0" and show_identity is "1"; a NullPointerException here
        // is printed and skipped so dismiss still runs.
        try {
            if (XiPuSDK.getInstance().getCallback() != null) {
                XiPuSDK.getInstance().getCallback().loginSuccess(map);
                XiPuSDK.getInstance().startMarqueeTimedJob();
                Log.d(TAG, "---" + ParamUtil.getIdentityStatus() + "---" + ParamUtil.getShowIdentity());
                if ("0".equals(ParamUtil.getIdentityStatus())
                        && "1".equals(ParamUtil.getShowIdentity())) {
                    XiPuSDK.getInstance().startShowIdentityTimedJob();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        dismiss();
    }

    /**
     * Fills both fields from the picked account and collapses the list with the down arrow shown.
     */
    @Override
    public void accountListItemClick(UserModel userModel) {
        this.userNameEt.setText(userModel.getUsername());
        userPwdEt.setText(userModel.getPassword());
        userListRootRLayout.setVisibility(View.GONE);
        userListImgBtn.setImageResource(mXpRes_arrow_down);
    }

    /**
     * Fields are cleared only when the deleted name equals the name currently typed; an empty or
     * null name changes nothing.
     */
    @Override
    public void deleteUser(String userName) {
        if (!TextUtils.isEmpty(userName)) {
            if (userName.equals(userNameEt.getText().toString())) {
                //账号栏里的名称与需要删除的账号名相同时
                userNameEt.setText("");
                userPwdEt.setText("");
            }
        }

    }

    /**
     * Collapses the list, resets the arrow and clears both fields.
     */
    @Override
    public void hideUserListView() {
        this.userListImgBtn.setImageResource(mXpRes_arrow_down);
        userListRootRLayout.setVisibility(View.GONE);
        userNameEt.setText("");
        userPwdEt.setText("");
    }

    /**
     * For "kid :  abc" the first colon is at index 4, so the copied value starts at index 7,
     * giving "abc" after skipping the colon and two spaces written by obtainLastConfigInfo, and
     * the toast shows "kid " plus the copied notice. Entries without a colon are ignored.
     */
    @Override
    public void configListItemClick(String string) {
        if (string.contains(":")) {
            putTextIntoClip(mContext, string.substring(string.indexOf(":") + 3));
            SOToastUtil.showShort(string.substring(0, string.indexOf(":")) + " 已复制到剪切板");
        }
    }

    /**
     * The clipboard service is fetched once and kept; each call replaces the primary clip with a
     * new plain-text clip.
     */
    private void putTextIntoClip(Context context, String str) {
        if (clipboardManager == null){
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        clipData = ClipData.newPlainText("copy Params", str);
        clipboardManager.setPrimaryClip(clipData);
    }
}
