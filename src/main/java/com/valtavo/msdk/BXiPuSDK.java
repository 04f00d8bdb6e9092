/*
 * Runs a mobile game SDK's shared core: init stores the host Activity and callback, merges extra
 * permission names and sets screen orientation, and each onResume posts message 200 so nextInit1
 * can check permissions and ask for an upgrade. Message 4003 from that step runs nextInit2, which
 * requests config, queues activation and starts two background threads. Activation, role and
 * identity-status calls only append RequestModel entries to a static synchronized list, and one
 * worker thread sends them with stepped retry delays. A heartbeat thread polls a config URL and
 * feeds anti-addiction dialogs, and onDestroy clears handlers, flags and thread references so a
 * later init starts over.
 */
package com.valtavo.msdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.date.DateUtils;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.http.SOJsonMapper;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.network.SONetworkUtil;
import com.startobj.util.string.SOStringUtil;
import com.startobj.util.toast.SOToastUtil;
import com.valtavo.msdk.callback.XiPuBallMoveListener;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.dialog.XiPuDialog;
import com.valtavo.msdk.custom.dialog.XiPuLoginDialog;
import com.valtavo.msdk.custom.view.MarqueeTextView;
import com.valtavo.msdk.custom.view.MenuBallImageView;
import com.valtavo.msdk.custom.view.MenuRedBagBall;
import com.valtavo.msdk.listener.XPSensorEventListener;
import com.valtavo.msdk.model.AdConfig;
import com.valtavo.msdk.model.AntiAddictionModel;
import com.valtavo.msdk.model.AuthenticationModel;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.model.RequestModel;
import com.valtavo.msdk.model.RoleModel;
import com.valtavo.msdk.model.UpgradeModel;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.ui.PermissionsActivity;
import com.valtavo.msdk.ui.WelcomeActivity;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.JRTTUtils;
import com.valtavo.msdk.util.NetworkUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.PermissionsChecker;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.TTAdManagerHolder;
import com.valtavo.msdk.util.ThreadManager;
import com.valtavo.msdk.util.TuiaManager;
import com.valtavo.msdk.util.UCUtils;
import com.valtavo.msdk.util.XPJSONObject;
import com.valtavo.msdk.util.XiPuUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Abstract and package-private. Its static fields (request queue, thread references, callback,
 * marquee timer and switch) are shared by every instance, so a second instance would feed the same
 * queue and the same threads.
 */
@SuppressLint("NewApi")
abstract class BXiPuSDK implements IXiPuSDK {

    /*============ XiPuSDK ============*/
    //微信支付
    public static final int WX_PAY = 90094001;

    private static final int REQUEST_CODE = 0;

    /**
     * Permissions checked before nextInit1 may continue. init replaces this static array with a
     * merged copy, so custom names from every init call accumulate, and the whole array is handed
     * to PermissionsActivity.
     */
    private static String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    //菜单球位置
    public static final int LEFT_TOP = 100;
    /**
     * Location codes a caller passes to showBallMenu. That method stores the value in
     * mBallLocation and hands it to the ball view's constructor.
     */
    public static final int LEFT_CENTER = 101;
    public static final int LEFT_BOTTOM = 102;
    public static final int RIGHT_TOP = 103;
    public static final int RIGHT_CENTER = 104;
    public static final int RIGHT_BOTTOM = 105;

    /**
     * Tags stored in each RequestModel. The worker thread matches them to choose how to parse a
     * reply and which JRTT or UC role event to report.
     */
    private static final String THREAD_NAME_ACTIVATE = "activate";
    private static final String THREAD_NAME_CREATE_ROLE = "createRole";
    private static final String THREAD_NAME_LOGIN_ROLE = "loginRole";
    private static final String THREAD_NAME_UPGRADE_ROLE = "upgradeRole";


    /**
     * Marquee views built once by showMarqueeView on the UI thread and kept. Later plays only
     * toggle visibility and restart the animation and the horn drawable.
     */
    private LinearLayout mMarqueeRoot;
    private MarqueeTextView mMarqueeTextView;
    private Animation mMarquee_Animation_in;
    private AnimationDrawable mMarquee_horn_drawable;
    /**
     * Static and volatile so the heartbeat loop can compare itself with it on every pass.
     * onDestroy nulls it, which makes a running loop exit at its next check and lets sendHeartbeat
     * build a new thread.
     */
    private static volatile Thread mSendHeartbeatThread;

    private Activity mActivity;
    private MenuBallImageView mBallIV;
    private MenuRedBagBall mRedBallIV;
    /**
     * Static, so whichever instance ran init last supplies the callback that every handler's exit
     * call and logout's changeAccount use.
     */
    private static XiPuSDKCallback mCallback;
    /**
     * Set when login() runs before init has finished, so that nextInit2 can replay the login once
     * setup is done.
     */
    private boolean isLogin;
    /**
     * Loop condition for both the request worker and the heartbeat thread. onDestroy clears it and
     * nextInit1 sets it again on the next init.
     */
    private boolean isNeedRun = true;
    private int mBallLocation;
    private boolean mIsActivate;
    /**
     * Makes the nextInit1 steps run once per Activity life. onDestroy resets it so a recreated
     * Activity runs them again.
     */
    private boolean isInit;
    private RoleModel mLoginRoleEntity;

    private XiPuLoginDialog xiPuLoginDialog;

    private String mUpgradeTitle;
    private String mUpgradeDescription;
    private String mUpgradeDownloadUrl;
    private PermissionsChecker mPermissionsChecker;



    /**
     * Reads from ParamUtil rather than the field. The setter writes both, so the two stay equal as
     * long as only the setter changes them.
     */
    private RoleModel getLoginRoleEntity() {
        return ParamUtil.getLoginRoleEntity();
    }

    private void setLoginRoleEntity(RoleModel mLoginRoleEntity) {
        this.mLoginRoleEntity = mLoginRoleEntity;
        ParamUtil.setLoginRoleEntity(mLoginRoleEntity);
    }

    /**
     * Reads ParamUtil's flag; heartbeatHandler's 4006 and 4007 messages change it through
     * setIsActivate.
     */
    private boolean isIsActivate() {
        return ParamUtil.isActivate();
    }

    private void setIsActivate(boolean mIsActivate) {
        this.mIsActivate = mIsActivate;
        ParamUtil.setIsActivate(mIsActivate);
    }


    /**
     * Passes an empty array, which takes the logging branch and leaves PERMISSIONS as it is.
     */
    public synchronized void init(Activity activity, XiPuSDKCallback callback, int screen_type) {
        init(activity, callback, screen_type, new String[]{});
    }

    /**
     * 初始化方法
     *
     * @param activity                当前Activity
     * @param callback                SDK回调
     * @param screen_type             屏幕方向配置
     * @param permission_custom_names 自定义权限名称
     */
    @Override
    public synchronized void init(Activity activity, XiPuSDKCallback callback, int screen_type, String[] permission_custom_names) {
        Log.d("XiPuSDK_TAG", "init()");

        // Custom names are appended after the defaults and duplicates are skipped. Example: the
        // three defaults plus {CAMERA, READ_PHONE_STATE} give four entries, because
        // READ_PHONE_STATE is already present.
        if (permission_custom_names != null && permission_custom_names.length > 0) {
            ArrayList<String> permissionList = new ArrayList<>(Arrays.asList(PERMISSIONS));
            for (String p : permission_custom_names) {
                if (!permissionList.contains(p)) {
                    permissionList.add(p);
                }
            }
            // Replaces the static array, so lacksPermissions and startPermissionsActivity use the
            // merged set from now on.
            PERMISSIONS = new String[permissionList.size()];
            permissionList.toArray(PERMISSIONS);
        } else {
            Log.e("XiPuSDK_TAG", "权限参数为空或数量为零");
        }
        ParamUtil.setScreenType(screen_type);

        // A server URL that contains "test" shows a long toast, so a build pointed at the test
        // server is visible on screen.
        if (XiPuConfigInfo.SERVER_URL.contains("test")) {
            SOToastUtil.showLong("测试环境");
            Log.d("XiPuSDK_TAG", "测试环境");
        }
        // The Activity and the callback are also stored in XiPuUtil, so helpers outside this class
        // reach the same objects.
        this.mActivity = activity;
        XiPuUtil.mActivity = mActivity;
        this.mCallback = callback;
        XiPuUtil.setCallback(callback);

        // Must come after mActivity is assigned, because setRequestedOrientation calls
        // mActivity.setRequestedOrientation.
        setRequestedOrientation();

        // Only the analytics SDKs may start here. The rest of init waits for onResume to post
        // message 200.
        initBefOnResumeWithPermission(activity);
    }

    /**
     * Starts JRTT and UC analytics when their flags are on. Below API 23 permissions are granted
     * at install, so both start at once. From API 23 they start only when no listed permission is
     * missing; otherwise nothing starts here and they are not started again by this class.
     */
    private void initBefOnResumeWithPermission(Activity activity) {
        //android6.0之前
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //初始化JRTT
            if (ParamUtil.isUseJrtt()) {
                JRTTUtils.getInstance().initRangersAppLog(mActivity);
            }
            //初始化UC统计
            if (ParamUtil.isUseUC()) {
                UCUtils.getInstance().ucActivate();
            }
        } else {
            if (!lacksPermissions(activity)) {
                //初始化JRTT
                if (ParamUtil.isUseJrtt()) {
                    JRTTUtils.getInstance().initRangersAppLog(mActivity);
                }
                //初始化UC统计
                if (ParamUtil.isUseUC()) {
                    UCUtils.getInstance().ucActivate();
                }
            }
        }
    }

    /**
     * 初始化操作，需要先判断权限
     *
     * @param activity
     */
    private void nextInit1(Activity activity) {
        // Runs from initHandler on each onResume. While any permission is missing it opens
        // PermissionsActivity and stops, so the onResume that follows the user's answer retries
        // the check.
        Log.d("XiPuSDK_TAG", "nextInit1()" + lacksPermissions(activity));
        if (lacksPermissions(activity)) {
            startPermissionsActivity(activity);
        } else {
            // Keeps the steps below to one run per Activity life; a repeat onResume only logs.
            if (!isInit) {
                isInit = true;
                isNeedRun = true;
                XiPuUtil.init(mActivity);
                //获取历史登录用户信息
                ParamUtil.loadUserList(mActivity);
                TuiaManager.getInstance().tuiaActivate(mActivity);
                // upgrade() hands upgradeHandler to NetworkUtil. Init continues only when that
                // handler receives 4003, which calls nextInit2.
                upgrade();
            } else {
                Log.e("XiPuSDK_TAG", "is already init");
            }
        }
    }

    /**
     * Creates the checker on first use with the Activity passed then, and reuses it for every
     * later check against the current PERMISSIONS array.
     */
    private boolean lacksPermissions(Activity activity) {
        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(activity);
        }
        return mPermissionsChecker.lacksPermissions(PERMISSIONS);
    }


    /**
     * Second init stage, run from upgradeHandler message 4003. Config is requested first because
     * the heartbeat thread, once it passes its start and token check, returns for good when
     * ParamUtil holds no ConfigModel.
     */
    private void nextInit2() {
        Log.d("XiPuSDK_TAG", "nextInit2()");
        // The null argument is passed straight to ParamUtil.obtainConfig; its handling is up to
        // that method.
        ParamUtil.obtainConfig(mActivity, null);
        //activate
        this.activate(mActivity);
        //开启异步
        runRequestThread(mActivity);
        sendHeartbeat();

        //自动登陆，当用户触发login时为true
        if (isLogin) {
            // Replays a login() that came before init finished, since login only records isLogin
            // while isInit is false.
            login(mActivity);
        }
        Log.d("XiPuSDK_TAG", "initFinish()");
    }

    @Override
    public synchronized void welcome(Activity activity, int screen_type) {
        // Stores the screen type and opens WelcomeActivity only when splash is enabled. onResume
        // then holds back the init message until ParamUtil reports the splash destroyed.
        Log.d("XiPuSDK_TAG", "welcome()");

        ParamUtil.setScreenType(screen_type);

        if (ParamUtil.isUseSplash()) {
            Intent intent = new Intent(activity, WelcomeActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public synchronized void login(Activity activity) {
        // Sets isLogin first. If init has not finished nothing more happens, and nextInit2 calls
        // back here later. Otherwise it clears the current user, hides the menu ball and shows a
        // single reused login dialog, refreshing its last-user info when the dialog already
        // exists.
        Log.d("XiPuSDK_TAG", "login()");
        isLogin = true;

        if (isInit) {

            if (ParamUtil.getUserModel() != null) {
                ParamUtil.setUserModel(null);
            }
            isLogin = false;

            hideBallMenu();

            if (xiPuLoginDialog == null) {
                xiPuLoginDialog = new XiPuLoginDialog(mActivity);
            } else {
                xiPuLoginDialog.obtainLastUserInfo();
            }
            xiPuLoginDialog.show();
        }

    }

    /**
     * 注销的时候调用
     */
    @Override
    public synchronized void logout() {
        // Hides the menu ball, ends the marquee loop, stops heartbeat sending, clears the activate
        // flag, the login role and the identity-job flag, then tells the game through
        // changeAccount. The user model and the request queue are left as they are.
        Log.d("XiPuSDK_TAG", "logout()");
        hideBallMenu();
        setMarqueeStatus(false);
        // With isStart false the heartbeat thread idles in one-second sleeps until a new start
        // sets it again.
        ParamUtil.setIsStart(false);
        ParamUtil.setIsActivate(false);
        ParamUtil.setLoginRoleEntity(null);
        ParamUtil.setIsRunIdentityJob(false);
        // Goes through the XiPuSDK singleton's callback, which returns the same static mCallback.
        XiPuSDK.getInstance().getCallback().changeAccount();
    }

    ;


    @Override
    public synchronized void pay(Activity activity, RoleModel roleEntity, int money, String cpCallBack) {
        // Validates the input, builds and signs the order parameters, then hands them to
        // NetworkUtil.makePayOrder. Payments do not go through the retry queue.
        Log.d("XiPuSDK_TAG", "pay()");
        // No user, no role or a non-positive amount returns with no request; only debug builds
        // show a toast.
        if (ParamUtil.getUserModel() == null || roleEntity == null || money <= 0) {
            if (ParamUtil.isDebug)
                SOToastUtil.showLong("pay() parameter is not complete");
            return;
        }

        // Server id, server name, role id, role name and role level must be non-empty. VIP level
        // and remainder are sent even when empty.
        if (isRoleIncomplete(roleEntity)) {
            if (ParamUtil.isDebug) {
                Log.e("XiPuSDK_TAG", "role data:" + roleEntity.toString());
            }
            SOToastUtil.showLong("pay() RoleEntity parameter is not complete");

            return;
        }

        HashMap<String, String> paramsMap = ParamUtil.getCommonParams(activity);

        // Seconds since the epoch, cast to int and kept as a string; e.g. 12345678 ms gives
        // "12345". The same string goes into the map and into the signed text, so the two match.
        String timestamp = "" + (int) (System.currentTimeMillis() / 1000);
        paramsMap.put("amount", "" + money);
        paramsMap.put("callback", cpCallBack);
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("accesstoken", ParamUtil.getAccessToken());
        paramsMap.put("server_id", roleEntity.getServerid());
        paramsMap.put("server_name", roleEntity.getServername());
        paramsMap.put("role_id", roleEntity.getRoleid());
        paramsMap.put("role_name", roleEntity.getRolename());
        paramsMap.put("role_level", roleEntity.getRolelevel());
        paramsMap.put("vip_level", roleEntity.getViplevel());
        paramsMap.put("remainder", roleEntity.getRemainder());
        paramsMap.put("timestamp", timestamp);

        // MD5 over accesstoken, amount, app_id and timestamp, joined as key=value with '&' in
        // alphabetical key order, then "|||appsecret=" and the secret. Example text:
        // "accesstoken=T&amount=6&app_id=A&timestamp=12345|||appsecret=S". Role and callback
        // fields are sent but not signed.
        String sign = SOStringUtil.Md5("accesstoken=" + ParamUtil.getAccessToken() + "&amount=" + money + "&app_id=" + ParamUtil.getAppID() + "&timestamp=" + timestamp + "|||appsecret=" + ParamUtil.getAppsecret());

        paramsMap.put("sign", sign);

        // The request goes out through NetworkUtil with the Activity passed to pay, not the stored
        // mActivity.
        NetworkUtil.getInstance().makePayOrder(activity, paramsMap);
    }


    /**
     * Empty implementation of the interface hook.
     */
    @Override
    public synchronized void thirdInit() {
    }

    ;

    @Override
    public synchronized XiPuSDKCallback getCallback() {
        return mCallback;
    }

    /**
     * Static FIFO of pending server calls. activate, createRole, loginRole, upgradeRole and
     * bindIdEntityInfo append to it. Only the worker thread reads or removes the head, and a
     * non-200 reply moves the head to the tail.
     */
    private static List<RequestModel> mRequestEntityList = Collections.synchronizedList(new ArrayList<RequestModel>());

    /**
     * Static and volatile so the worker can compare itself with it under the class lock; onDestroy
     * nulls it.
     */
    private static volatile Thread mRunRequestThread;

    /**
     * Builds the worker once per reference and starts it if it is not running. After onDestroy
     * nulls the reference, the next call builds a new thread, while an old one stops at its
     * reference check.
     */
    synchronized void runRequestThread(final Activity activity) {
        Log.d("XiPuSDK_TAG", "runRequestThread()");
        if (mRunRequestThread == null) {

            mRunRequestThread = new Thread(new Runnable() {

                private HttpsURLConnection mConn;
                // Connect and read timeouts of 8 seconds each, used by sendRequest.
                private int mTimeOut = 8000;
                private URL mUrl;

                @Override
                public void run() {

                    // Each pass blocks until the network is up and the queue holds an entry, then
                    // handles only the head.
                    while (isNeedRun) {
                        judgeNetwork(activity);

                        judgeHasList();
                        // One thread at a time takes the head: a thread from before onDestroy
                        // finishes its send, then ends; the one started since runs the queue.
                        synchronized (BXiPuSDK.class) {
                            if (mRunRequestThread != Thread.currentThread()) {
                                return;
                            }

                            // The head is read but not removed. It leaves the queue only on
                            // success, after its count passes six, or by moving to the tail after
                            // a non-200 reply.
                            RequestModel re = mRequestEntityList.get(0);
                            long time = System.currentTimeMillis();

                            // The count is the number of tries so far: count 0 is sent at once,
                            // and counts 1 to 6 wait 15 s, 30 s, 60 s, 5 min, 30 min and 120 min
                            // from re.getTimes(), which this class sets only when it builds the
                            // model. Example: a request built at t=0 that fails once has count 1
                            // and is resent on the first pass at t ≥ 15 s.
                            if (re.getCount() == 0) {
                                sendRequest(activity, re);
                            } else if (Math.abs(re.getTimes() - time) >= 15 * 1000 && re.getCount() == 1) {
                                sendRequest(activity, re);
                            } else if (Math.abs(re.getTimes() - time) >= 30 * 1000 && re.getCount() == 2) {
                                Log.d("XiPuSDK_TAG", "run: 2");
                                sendRequest(activity, re);
                            } else if (Math.abs(re.getTimes() - time) >= 60 * 1000 && re.getCount() == 3) {
                                Log.d("XiPuSDK_TAG", "run: 3");

                                sendRequest(activity, re);
                            } else if (Math.abs(re.getTimes() - time) >= 5 * 60 * 1000 && re.getCount() == 4) {
                                Log.d("XiPuSDK_TAG", "run: 4");

                                sendRequest(activity, re);
                            } else if (Math.abs(re.getTimes() - time) >= 30 * 60 * 1000 && re.getCount() == 5) {
                                Log.d("XiPuSDK_TAG", "run: 5");

                                sendRequest(activity, re);
                            } else if (Math.abs(re.getTimes() - time) >= 120 * 60 * 1000 && re.getCount() == 6) {
                                Log.d("XiPuSDK_TAG", "run: 6");

                                sendRequest(activity, re);
                            } else if (re.getCount() > 6) {
                                mRequestEntityList.remove(0);
                            } else {
                                // The head is not yet due, so the thread sleeps one second while
                                // holding the class lock and then checks again. Entries behind a
                                // waiting head are not sent until it is resent or dropped.
                                try {
                                    TimeUnit.SECONDS.sleep(1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // Polls once a second until the network is available; interrupts are printed and
                // polling goes on.
                private void judgeNetwork(Activity activity) {
                    while (!SONetworkUtil.isNetworkAvailable(activity)) {
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }


                // POSTs the parameter string. On HTTP 200 it reports role events, parses the body
                // and removes the head; on any other status it moves the head to the tail. An
                // exception leaves the head in place. In every case the count goes up in finally,
                // so the retry schedule advances.
                private void sendRequest(Activity activity, RequestModel re) {
                    SORequestParams params = new SORequestParams(re.getUrl(), re.getParams());
                    try {
                        mUrl = new URL(params.getUrl());
                        mConn = (HttpsURLConnection) mUrl.openConnection();
                        mConn.setRequestMethod("POST");
                        mConn.setDoOutput(true);
                        mConn.setUseCaches(false);
                        mConn.setConnectTimeout(mTimeOut);
                        mConn.setReadTimeout(mTimeOut);


                        // A body is written only when the params produced a string; otherwise the
                        // POST goes out with no body.
                        if (params.getParamsStr() != null) {
                            OutputStream os = mConn.getOutputStream();
                            os.write(params.getParamsStr().getBytes());
                            os.flush();
                            os.close();
                        }

                        // Third-party role events are reported before the body is read, so they
                        // follow the HTTP status alone, whatever the JSON says.
                        if (mConn.getResponseCode() == HttpsURLConnection.HTTP_OK) {

                            //角色事件上传 字节相关
                            if (ParamUtil.isUseJrtt()) {
                                reportJRTTRoleEvent(re);
                            }
                            if (ParamUtil.isUseUC()) {
                                reportUCRoleEvent(re);
                            }

                            Log.d("XiPuSDK_TAG", re.getTag() + " send success");

                            InputStream stream = mConn.getInputStream();
                            BufferedReader br = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                            StringBuffer buf = new StringBuffer();

                            String line;

                            while ((line = br.readLine()) != null) {
                                buf.append(line);
                            }
                            stream.close();
                            // SOJsonMapper returns a string array. Index 1 is parsed as a JSON
                            // object holding the data, and index 2 is tested with "0".endsWith
                            // before the device is marked activated.
                            String[] reslut = SOJsonMapper.fromJson(buf.toString());
                            if (THREAD_NAME_ACTIVATE.equals(re.getTag())) {
                                if ("0".endsWith(reslut[2])) {
                                    SPUtil.setActivate(activity);
                                }

                                // The channel and device id are saved on every successful activate
                                // reply. If a key is missing, JSONObject throws, the catch prints
                                // it and the head stays queued for a retry.
                                JSONObject jsonObject = new JSONObject(reslut[1]);
                                ParamUtil.setChannel(activity, jsonObject.getString("channel"));
                                //设置一次DeviceId
                                SPUtil.getInstance().setDeviceId(activity, jsonObject.getString("device_id"));

                            } else if ("bindIdStatus".equals(re.getTag())) {
                                // Identity status and birth from the reply become the
                                // AuthenticationModel held by ParamUtil.
                                JSONObject jsonObject = new JSONObject(reslut[1]);
                                AuthenticationModel authenticationModel = new AuthenticationModel(jsonObject.getInt("identity_status"), jsonObject.getString("birth"));
                                ParamUtil.setAuthenticationModel(authenticationModel);
                            }
                            // Success removes index 0, which is this request because only this
                            // thread removes entries and producers only append.
                            mRequestEntityList.remove(0);
                        } else {
                            // Moving the request to the tail lets other entries run; its count
                            // still goes up in finally, which sets its next delay.
                            mRequestEntityList.remove(0);
                            mRequestEntityList.add(re);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // The count is updated before disconnect, so it changes even when
                            // disconnect fails. A failure here, including a null connection after
                            // openConnection threw, is caught.
                            re.setCount(re.getCount() + 1);
                            mConn.disconnect();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Polls once a second until some producer queues an entry.
                private void judgeHasList() {
                    while (mRequestEntityList.isEmpty()) {
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        // Only a thread that is not alive is started, so repeat calls while the worker runs do not
        // start it twice.
        if (!mRunRequestThread.isAlive()) {
            mRunRequestThread.start();
        }
    }

    /**
     * Maps the create, login and upgrade role tags to their JRTT calls; activate, identity-status
     * and other tags report nothing.
     */
    private void reportJRTTRoleEvent(RequestModel re) {
        switch (re.getTag()) {
            case THREAD_NAME_CREATE_ROLE:
                JRTTUtils.getInstance().jrttCreateRole(re);
                break;
            case THREAD_NAME_LOGIN_ROLE:
                JRTTUtils.getInstance().jrttLoginRole(re);
                break;
            case THREAD_NAME_UPGRADE_ROLE:
                JRTTUtils.getInstance().jrttUpgradeRole(re);
                break;
            default:
                break;
        }
    }

    /**
     * Same mapping as the JRTT method, for UC, with a log line for each reported event.
     */
    private void reportUCRoleEvent(RequestModel re) {
        switch (re.getTag()) {
            case THREAD_NAME_CREATE_ROLE:
                Log.d("XiPuSDK_TAG", "uc " + re.getTag() + " success");

                UCUtils.getInstance().ucCreateRole(re);
                break;
            case THREAD_NAME_LOGIN_ROLE:
                Log.d("XiPuSDK_TAG", "uc " + re.getTag() + " success");

                UCUtils.getInstance().ucLoginRole(re);
                break;
            case THREAD_NAME_UPGRADE_ROLE:
                Log.d("XiPuSDK_TAG", "uc " + re.getTag() + " success");

                UCUtils.getInstance().ucUpgradeRole(re);
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized void activate(Activity activity) {
        // Queues an activate request only while SPUtil holds no activated mark. The worker sets
        // that mark after a reply that passes the "0" check, so every activate call before then
        // queues another entry.
        Log.d("XiPuSDK_TAG", "activate()");
        if (!SPUtil.isActivate(activity)) {
            HashMap<String, String> paramsMap = ParamUtil.getCommonParams(activity);
            paramsMap.put("app_id", ParamUtil.getAppID());
            Log.d("XiPuSDK_TAG", "activate: " + paramsMap.get("kid"));
            RequestModel re = new RequestModel(XiPuConfigInfo.ACTIVATE_URL, paramsMap, THREAD_NAME_ACTIVATE, System.currentTimeMillis(), 0);

            mRequestEntityList.add(re);
        }
    }

    @Override
    public synchronized void createRole(Activity activity, RoleModel roleEntity) {
        // Checks login and the role fields, then skips any server, role and level combination
        // already reported, so a second create for the same role at the same level queues nothing.
        Log.d("XiPuSDK_TAG", "createRole()");

        if (ParamUtil.getUserModel() == null) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_user_not_login"));
            return;
        }

        if (isRoleIncomplete(roleEntity)) {
            if (ParamUtil.isDebug) {
                Log.e("XiPuSDK_TAG", "role data:" + roleEntity.toString());
            }
            SOToastUtil.showLong("createRole() RoleEntity parameter is not complete");
            return;
        }

        // The dedupe key is stored here, before the request is sent. If the request is later
        // dropped after six tries, a repeat call still returns early.
        if (verificationOrSet(activity, THREAD_NAME_CREATE_ROLE, roleEntity)) {
            return;
        }

        HashMap<String, String> paramsMap = ParamUtil.getCommonParams(activity);
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("accesstoken", ParamUtil.getAccessToken());
        paramsMap.put("server_id", roleEntity.getServerid());
        paramsMap.put("server_name", roleEntity.getServername());
        paramsMap.put("role_id", roleEntity.getRoleid());
        paramsMap.put("role_name", roleEntity.getRolename());
        paramsMap.put("role_level", roleEntity.getRolelevel());
        paramsMap.put("vip_level", roleEntity.getViplevel());
        paramsMap.put("remainder", roleEntity.getRemainder());

        // Built with count 0, so the worker sends it on its first pass once it reaches the head.
        RequestModel re = new RequestModel(XiPuConfigInfo.CREATEROLE_URL, paramsMap, THREAD_NAME_CREATE_ROLE, System.currentTimeMillis(), 0);

        mRequestEntityList.add(re);
    }

    /**
     * 查询实名认证信息
     *
     * @param activity 活动
     */
    private synchronized void bindIdEntityInfo(Activity activity) {
        // Queues an identity-status query whose reply the worker turns into an
        // AuthenticationModel. Without a logged-in user it only shows a toast.
        Log.d("XiPuSDK_TAG", "bindIdEntityInfo()");

        if (ParamUtil.getUserModel() == null) {


            SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_bind_id_not_login"));
            return;
        }

        HashMap<String, String> paramsMap = ParamUtil.getCommonParams(activity);
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("accesstoken", ParamUtil.getAccessToken());

        RequestModel re = new RequestModel(XiPuConfigInfo.QUERY_BINDIDENTITY_INFO, paramsMap, THREAD_NAME_BIND_ID_STATUS, System.currentTimeMillis(), 0);

        mRequestEntityList.add(re);
    }

    /**
     * sendRequest tests the literal "bindIdStatus" rather than this constant, so both must change
     * together.
     */
    private static final String THREAD_NAME_BIND_ID_STATUS = "bindIdStatus";

    /**
     * Returns true, meaning skip, when the key "method:serverId:roleId:level" was stored before;
     * on first sight it stores the key and returns false. Example: createRole for server 1, role
     * 42, level 10 stores "createRole:1:42:10"; a repeat returns true, while level 11 is a new
     * key.
     */
    private Boolean verificationOrSet(Activity activity, String methodName, RoleModel roleEntity) {

        String str = methodName + ":" + roleEntity.getServerid() + ":" + roleEntity.getRoleid() + ":" + roleEntity.getRolelevel();

        Boolean b = true;

        if (!SPUtil.isRoleExist(activity, str)) {
            SPUtil.setRoleExist(activity, str);
            b = false;
        }
        return b;
    }

    /**
     * Server id, server name, role id, role name and role level must all be non-empty. The model
     * itself must be non-null, since its getters are called directly.
     */
    private boolean isRoleIncomplete(RoleModel roleEntity) {
        return TextUtils.isEmpty(roleEntity.getServerid()) || TextUtils.isEmpty(roleEntity.getServername()) ||
                TextUtils.isEmpty(roleEntity.getRoleid()) || TextUtils.isEmpty(roleEntity.getRolename()) ||
                TextUtils.isEmpty(roleEntity.getRolelevel());
    }

    @Override
    public synchronized void loginRole(Activity activity, RoleModel roleEntity) {
        // Unlike create and upgrade, login has no dedupe, so every call queues a request. It also
        // records the role and posts 4006 so the activate flag is set on the handler's thread.
        Log.d("XiPuSDK_TAG", "loginRole()");

        if (ParamUtil.getUserModel() == null) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_user_not_login"));
            return;
        }

        if (isRoleIncomplete(roleEntity)) {
            if (ParamUtil.isDebug) {
                Log.e("XiPuSDK_TAG", "role data:" + roleEntity.toString());
            }

            SOToastUtil.showLong("loginRole() RoleEntity parameter is not complete");
            return;
        }

        HashMap<String, String> paramsMap = ParamUtil.getCommonParams(activity);
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("accesstoken", ParamUtil.getAccessToken());
        paramsMap.put("server_id", roleEntity.getServerid());
        paramsMap.put("server_name", roleEntity.getServername());
        paramsMap.put("role_id", roleEntity.getRoleid());
        paramsMap.put("role_name", roleEntity.getRolename());
        paramsMap.put("role_level", roleEntity.getRolelevel());
        paramsMap.put("vip_level", roleEntity.getViplevel());
        paramsMap.put("remainder", roleEntity.getRemainder());


        RequestModel re = new RequestModel(XiPuConfigInfo.LOGINROLE_URL, paramsMap, THREAD_NAME_LOGIN_ROLE, System.currentTimeMillis(), 0);

        mRequestEntityList.add(re);

        // Stored in both the field and ParamUtil through the setter.
        setLoginRoleEntity(roleEntity);

        // Message 4006 makes heartbeatHandler set the activate flag to true.
        heartbeatHandler.sendEmptyMessage(4006);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates this object. 4006 sets and 4007 clears the activate flag in both the field and
     * ParamUtil; other codes are ignored.
     */
    private Handler heartbeatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4006) {
                setIsActivate(true);
            } else if (msg.what == 4007) {
                setIsActivate(false);
            }
        }
    };

    /**
     * Builds one heartbeat thread per reference and starts it if it is not running. The loop idles
     * while isStart is false or the token is empty, returns when no ConfigModel exists, and
     * otherwise POSTs straight to the config's heartbeat URL, outside the queue, stores an
     * AntiAddictionModel, posts 4009 and sleeps the status interval.
     */
    private synchronized void sendHeartbeat() {
        if (mSendHeartbeatThread == null) {
            mSendHeartbeatThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Checks the static reference on every pass, so a thread left behind by
                    // onDestroy stops after its current sleep or request.
                    while (isNeedRun && mSendHeartbeatThread == Thread.currentThread()) {
                        if (!ParamUtil.isIsStart() || TextUtils.isEmpty(ParamUtil.getAccessToken())) {
                            try {
                                TimeUnit.SECONDS.sleep(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }

                        if (ParamUtil.getConfigModel() != null) {

                            Log.e("XiPuSDK_TAG", "sendHeartbeat() sending");

                            HashMap<String, String> paramsMap = ParamUtil.getCommonParams(mActivity);
                            paramsMap.put("app_id", ParamUtil.getAppID());
                            paramsMap.put("accesstoken", ParamUtil.getAccessToken());

                            // The RequestModel only packages the URL and params for
                            // SORequestParams; its tag, time and count are not used here.
                            RequestModel re = new RequestModel(ParamUtil.getConfigModel().getHeartbeat_url(), paramsMap, THREAD_NAME_LOGIN_ROLE, System.currentTimeMillis(), 0);
                            SORequestParams params = new SORequestParams(re.getUrl(), re.getParams());
                            HttpsURLConnection mConn = null;
                            try {
                                int mTiemOut = 8000;
                                URL mUrl = new URL(params.getUrl());
                                Log.e("----sendHeartbeat----", mUrl + "");
                                mConn = (HttpsURLConnection) mUrl.openConnection();
                                mConn.setRequestMethod("POST");
                                mConn.setDoOutput(true);
                                mConn.setUseCaches(false);
                                mConn.setConnectTimeout(mTiemOut);
                                mConn.setReadTimeout(mTiemOut);

                                if (params.getParamsStr() != null) {
                                    OutputStream os = mConn.getOutputStream();
                                    os.write(params.getParamsStr().getBytes());
                                    os.flush();
                                    os.close();
                                }
                                if (mConn.getResponseCode() == HttpsURLConnection.HTTP_OK) {

                                    Log.e("----sendHeartbeat----", 200 + "");
                                    InputStream stream = mConn.getInputStream();
                                    BufferedReader br = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                                    StringBuffer buf = new StringBuffer();

                                    String line;
                                    while ((line = br.readLine()) != null) {
                                        buf.append(line);

                                    }
                                    stream.close();
                                    String[] reslut = SOJsonMapper.fromJson(buf.toString());
                                    if ("0".endsWith(reslut[2])) {
                                        SPUtil.setActivate(mActivity);
                                    }
                                    XPJSONObject jsonObject = new XPJSONObject(reslut[1]);
                                    // alert_text and hour are read with defaults through
                                    // getStringDef, and is_quit with getInt. The model is replaced
                                    // every round.
                                    ParamUtil.setAntiAddictionModel(new AntiAddictionModel(jsonObject.getStringDef("alert_text"), jsonObject.getInt("is_quit"), jsonObject.getStringDef("hour")));
                                    Log.e("----sendHeartbeat----", ParamUtil.getAntiAddictionModel().getAlert_text());
                                    // 4009 is posted only while isStart is still true, so a logout
                                    // during the request shows no dialog.
                                    if (ParamUtil.isIsStart()) {
                                        antiAddictionHandler.sendEmptyMessage(4009);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("----sendHeartbeat----", e.getMessage() + "异常");
                            } finally {
                                if (mConn != null) {
                                    mConn.disconnect();
                                }
                            }
                            try {
                                if (ParamUtil.getConfigModel() != null) {
                                    Log.e("----sendHeartbeat----", "success" + ParamUtil.getConfigModel().getStatusInterval());
                                    // Sleeps getStatusInterval() seconds; e.g. 60 gives 60000 ms.
                                    // If the sleep throws, for example on interrupt or a negative
                                    // value, the catch sleeps 100 seconds before the next pass.
                                    Thread.sleep(ParamUtil.getConfigModel().getStatusInterval() * 1000);
                                } else {
                                    Thread.sleep(10000);
                                    Log.e("----sendHeartbeat----", "success////60s");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    Thread.sleep(100000);
                                    Log.e("----sendHeartbeat----", "Failure////" + e.getMessage());

                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    Log.e("----sendHeartbeat----", "Failure2////" + e.getMessage());

                                }
                            }
                        } else {
                            // With no config the thread returns, and no heartbeat runs until a new
                            // thread is built.
                            Log.e("XiPuSDK_TAG", "sendHeartbeat() ConfigModel null no send");
                            return;
                        }
                    }
                }
            });
        }

        if (!mSendHeartbeatThread.isAlive()) {
            mSendHeartbeatThread.start();
        }
    }

    @Override
    public synchronized void upgradeRole(Activity activity, RoleModel roleEntity) {
        // Same checks and fields as createRole, deduped by role level, so each new level of a role
        // queues exactly one request.
        Log.d("XiPuSDK_TAG", "upgradeRole()");

        if (ParamUtil.getUserModel() == null) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_user_not_login"));
            return;
        }

        if (isRoleIncomplete(roleEntity)) {
            if (ParamUtil.isDebug) {
                Log.e("XiPuSDK_TAG", "role data:" + roleEntity.toString());
            }

            SOToastUtil.showLong("upgradeRole() RoleEntity parameter is not complete");
            return;
        }

        // The upgradeRole key includes the level, so only a repeat at the same level is skipped.
        if (verificationOrSet(activity, THREAD_NAME_UPGRADE_ROLE, roleEntity)) {
            return;
        }

        HashMap<String, String> paramsMap = ParamUtil.getCommonParams(activity);
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("accesstoken", ParamUtil.getAccessToken());
        paramsMap.put("server_id", roleEntity.getServerid());
        paramsMap.put("server_name", roleEntity.getServername());
        paramsMap.put("role_id", roleEntity.getRoleid());
        paramsMap.put("role_name", roleEntity.getRolename());
        paramsMap.put("role_level", roleEntity.getRolelevel());
        paramsMap.put("vip_level", roleEntity.getViplevel());
        paramsMap.put("remainder", roleEntity.getRemainder());


        RequestModel re = new RequestModel(XiPuConfigInfo.ROLEUPGRADE_URL, paramsMap, THREAD_NAME_UPGRADE_ROLE, System.currentTimeMillis(), 0);

        mRequestEntityList.add(re);
    }

    private void identity(Activity activity) {
        // Opens the configured identity URL through XiPuUtil; without a config it shows a toast
        // instead.
        Log.d("XiPuSDK_TAG", "identity()");
        ConfigModel config = ParamUtil.getConfigModel();
        if (config != null) {
            XiPuUtil.openUrl(activity, config.getIdentity_url(), true);
        } else {
            Log.d("XiPuSDK_TAG", "identity() ConfigModel null no openUrl");
            SOToastUtil.showShort("config为null");

        }
    }

    /**
     * 隐藏菜单球
     */
    public void hideBallMenu() {
        // Dismisses the normal ball's popup, detaches its listener and removes its wrapper layout
        // from the content view. A field is nulled only after its view is removed.
        Log.d("XiPuSDK_TAG", "hideBallMenu()");
        if (mBallIV != null) {
            if (mBallIV.popupWindow != null)
                mBallIV.popupWindow.dismiss();
            mBallIV.removeNavigationListener();
            RelativeLayout parentView = (RelativeLayout) mBallIV.getParent();
            // These early returns end the whole method, so the red-bag ball is not checked when
            // the normal ball has no parent.
            if (parentView == null) return;
            ViewGroup root = ((ViewGroup) parentView.getParent());
            if (root == null) return;

            root.removeView(parentView);
            mBallIV = null;
        }

        if (mRedBallIV != null) {
            mRedBallIV.removeNavigationListener();
            RelativeLayout parentView = (RelativeLayout) mRedBallIV.getParent();
            if (parentView != null) {
                ViewGroup root = ((ViewGroup) parentView.getParent());
                if (root != null) {
                    root.removeView(parentView);
                    mRedBallIV = null;
                }
            }
        }
    }


    /**
     * 显示菜单球
     *
     * @param activity 当前Activity
     * @param location 菜单球显示位置
     */
    public synchronized void showBallMenu(Activity activity, int location) {
        // Chooses the red-bag ball or the normal ball by a ParamUtil flag. Both are built on the
        // UI thread and only while a user is logged in.
        Log.d("XiPuSDK_TAG", "showBallMenu()");

        if (ParamUtil.isUseRedBagVersion()) {
            initRedBagMenu(activity, location);
        } else {
            initXiPuMenu(activity, location);
        }
    }


    @SuppressLint({"InflateParams", "UseSparseArrays", "NewApi"})
    private synchronized void initXiPuMenu(final Activity activity, int location) {
        Log.d("XiPuSDK_TAG", "initXiPuMenu()");
        // Stored so onShake can rebuild the ball at the same location.
        mBallLocation = location;

        // View work is posted to the Activity's UI thread; the whole build is skipped when no user
        // is logged in.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ParamUtil.getUserModel() != null) {
                    if (mBallIV != null) {
                        // An existing ball is removed first, so only one sits in the content view.
                        hideBallMenu();
                    }
                    // The ball and the tip bar share one RelativeLayout wrapper, so hideBallMenu
                    // removes both by removing the ball's parent.
                    ViewGroup mBallIVRoot = activity.findViewById(android.R.id.content);


                    // 根布局
                    final RelativeLayout mBallIVRl = new RelativeLayout(activity);
                    // A tip bar spanning the full width, 56 dp high and pinned to the bottom. It
                    // starts hidden, and the listener's showTips and hideTips toggle it.
                    final RelativeLayout tipLayout = new RelativeLayout(activity);
                    RelativeLayout.LayoutParams tipRootLayoutLayoutParams =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SODensityUtil.dip2px(activity, 56));

                    tipRootLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    tipLayout.setBackground(activity.getResources().getDrawable(SOCommonUtil.getRes4Dra(activity, "xp_shadow_tip_ball")));

                    tipLayout.setLayoutParams(tipRootLayoutLayoutParams);

                    TextView tipTextView = new TextView(activity);
                    RelativeLayout.LayoutParams tipTextlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    tipTextlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    tipTextView.setText(SOCommonUtil.S(activity, "xp_tip_move_ball"));
                    tipTextView.setTextColor(Color.WHITE);
                    tipTextView.setTextSize(12);
                    tipTextView.setLayoutParams(tipTextlayoutParams);

                    tipLayout.addView(tipTextView);

                    // The listener passed to the ball view drives the tip bar and rebuilds the
                    // ball on shake.
                    mBallIV = new MenuBallImageView(activity, location, new XiPuBallMoveListener() {
                        @Override
                        public void showTips() {
                            tipLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void hideTips() {
                            tipLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onShake() {
                            // Rebuilds the ball by hiding it and showing it again at the stored
                            // location.
                            XiPuSDK.getInstance().hideBallMenu();
                            XiPuSDK.getInstance().showBallMenu(activity, mBallLocation);
                        }
                    });

                    tipLayout.setVisibility(View.GONE);
                    mBallIV.setClickable(true);
                    mBallIV.setNavigationListener(new MenuBallImageView.NavigationListener() {

                        // Last content width seen; -1 makes the first layout pass place the ball.
                        int oldWidth = -1;

                        @Override
                        public void onGlobalLayout() {
                            if (oldWidth != mBallIVRoot.getWidth()) {
                                oldWidth = mBallIVRoot.getWidth();

                                // A content width equal to the real screen width passes false to
                                // updateLocation, and any other width passes true. Only a change
                                // of width runs this again.
                                if (mBallIVRoot.getWidth() == SODensityUtil.getRealWidth(mActivity)) {
                                    mBallIV.updateLocation(false);
                                } else {
                                    mBallIV.updateLocation(true);
                                }
                            }
                        }
                    });
                    mBallIVRl.addView(tipLayout);
                    mBallIVRl.addView(mBallIV);

                    mBallIVRoot.addView(mBallIVRl);

                }
            }
        });
    }


    @SuppressLint({"InflateParams", "UseSparseArrays", "NewApi"})
    private synchronized void initRedBagMenu(final Activity activity, int location) {
        Log.d("XiPuSDK_TAG", "initRedBagMenu()");
        mBallLocation = location;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ParamUtil.getUserModel() != null) {
                    // The check uses mRedBallIV, but hideBallMenu also tears down a normal ball if
                    // one is present.
                    if (mRedBallIV != null) {
                        hideBallMenu();
                    }
                    ViewGroup mBallIVRoot = activity.findViewById(android.R.id.content);


                    // 根布局
                    final RelativeLayout mBallIVRl = new RelativeLayout(activity);
                    final RelativeLayout tipLayout = new RelativeLayout(activity);
                    RelativeLayout.LayoutParams tipRootLayoutLayoutParams =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SODensityUtil.dip2px(activity, 56));

                    tipRootLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    tipLayout.setBackground(activity.getResources().getDrawable(SOCommonUtil.getRes4Dra(activity, "xp_shadow_tip_ball")));

                    tipLayout.setLayoutParams(tipRootLayoutLayoutParams);

                    TextView tipTextView = new TextView(activity);
                    RelativeLayout.LayoutParams tipTextlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    tipTextlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    tipTextView.setText(SOCommonUtil.S(activity, "xp_tip_move_ball"));
                    tipTextView.setTextColor(Color.WHITE);
                    tipTextView.setTextSize(12);
                    tipTextView.setLayoutParams(tipTextlayoutParams);

                    tipLayout.addView(tipTextView);

                    mRedBallIV = new MenuRedBagBall(activity, location, new XiPuBallMoveListener() {
                        @Override
                        public void showTips() {
                            tipLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void hideTips() {
                            tipLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onShake() {
                            XiPuSDK.getInstance().hideBallMenu();
                            XiPuSDK.getInstance().showBallMenu(activity, mBallLocation);
                        }
                    });
                    tipLayout.setVisibility(View.GONE);
                    mRedBallIV.setClickable(true);
                    mRedBallIV.setNavigationListener(new MenuRedBagBall.NavigationListener() {

                        int oldWidth = -1;

                        @Override
                        public void onGlobalLayout() {
                            if (oldWidth != mBallIVRoot.getWidth()) {
                                oldWidth = mBallIVRoot.getWidth();

                                if (mBallIVRoot.getWidth() == SODensityUtil.getRealWidth(mActivity)) {
                                    mRedBallIV.updateLocation(false);
                                } else {
                                    mRedBallIV.updateLocation(true);
                                }
                            }
                        }
                    });
                    mBallIVRl.addView(tipLayout);
                    mBallIVRl.addView(mRedBallIV);
                    mBallIVRoot.addView(mBallIVRl);
                }
            }
        });
    }


    /**
     * Shows the exit dialog with exitHandler while the Activity is not finishing; exitHandler's
     * 4004 ends the session. mActivity must already have been set by init.
     */
    public void exitShow() {
        if (!mActivity.isFinishing()) {
            DialogUtil.getInstance().createExitDialog(mActivity, exitHandler).show();
        }
    }

    /**
     * 跑马灯 数据更新
     */
    private static long mMarqueeIntervalTime = 0;
    /**
     * The interval field above holds milliseconds to wait before the marquee may show again,
     * counted down 1000 per one-second tick. This switch turns off when the user closes or clicks
     * the marquee and stays off until initMarqueeParam runs again.
     */
    private static boolean mMarqueeSwitch = true;
    /**
     * Loop condition for the marquee thread; setMarqueeStatus(false), logout, onDestroy,
     * stopMarqueeThread or an exception in a tick clear it.
     */
    private boolean mMarqueeCycle = true;

    /**
     * False ends the marquee loop after its current tick.
     */
    public void setMarqueeStatus(boolean status) {
        mMarqueeCycle = status;
    }

    /**
     * 开启跑马灯定时任务
     */

    public synchronized void startMarqueeTimedJob() {
        // Runs only when a MarqueeModel exists. It resets the switch, the loop flag and the wait,
        // then a pooled thread calls checkMarqueeRule once a second until the loop flag is
        // cleared. Any exception in a tick ends the loop.
        Log.d("XiPuSDK_TAG", "startMarqueeTimedJob()");
        if (ParamUtil.getMarqueeModel() != null) {
            initMarqueeParam();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    while (mMarqueeCycle) {
                        try {
                            checkMarqueeRule(ParamUtil.getMarqueeModel());
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mMarqueeCycle = false;
                        }
                    }
                }
            };
            ThreadManager.getInstance().getSinglePoolThread().execute(runnable);
        }
    }

    /**
     * 初始化跑马灯参数
     */
    private void initMarqueeParam() {
        Log.d("XiPuSDK_TAG", "initMarqueeParam()");
        mMarqueeSwitch = true;
        mMarqueeCycle = true;
        try {
            // Per-day counter key "xp_marquee_<day>_cycles". If the marquee already played today,
            // the first show waits the model interval in minutes (e.g. interval 5 gives 300000
            // ms); otherwise it may show at once.
            int mMarqueeCycles = (Integer) SPUtil.getInstance().get("xp_marquee_" + DateUtils.dayStr(System.currentTimeMillis()) + "_cycles", 0);
            if (mMarqueeCycles > 0) {
                mMarqueeIntervalTime = ParamUtil.getMarqueeModel().getInterval() * 1000 * 60;
            } else {
                mMarqueeIntervalTime = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mMarqueeIntervalTime = 0;
        }
    }

    /**
     * Clears the loop flag, then shuts down ThreadManager's single pool thread.
     */
    private void stopMarqueeThread() {
        Log.d("XiPuSDK_TAG", "stopMarqueeThread()");
        mMarqueeCycle = false;
        ThreadManager.getInstance().getSinglePoolThread().shutdown();
    }


    /**
     * 配置下次播放，间隔时间
     *
     * @param mInterval
     */
    private void setMarqueeNextPlayParam(int mInterval) {
        // Called when a play ends by itself: adds one to today's counter and sets the wait to
        // mInterval minutes. Example: interval 3 gives 180000 ms, about 180 one-second ticks
        // before the next show.
        Log.d("XiPuSDK_TAG", "setMarqueeNextPlayParam()");
        long current_time = System.currentTimeMillis();

        int mMarqueeCycles = (Integer) SPUtil.getInstance().get("xp_marquee_" + DateUtils.dayStr(current_time) + "_cycles", 0);

        mMarqueeCycles = mMarqueeCycles + 1;

        SPUtil.getInstance().put("xp_marquee_" + DateUtils.dayStr(current_time) + "_cycles", mMarqueeCycles);

        mMarqueeIntervalTime = mInterval * 1000 * 60;
    }

    /**
     * 检查参数决定是否展示跑马灯
     *
     * @param marqueeModel
     */
    private void checkMarqueeRule(MarqueeModel marqueeModel) {
        // Shows the marquee only when the switch is on, two date comparisons against the model's
        // start and end dates pass, the current time lies between today's start and end times, and
        // today's play count is below circle_times.
        if (mMarqueeSwitch) {
            long current_time_millis = System.currentTimeMillis();

            if (DateUtils.compareDateTime(DateUtils.dayStr(current_time_millis), marqueeModel.getStart_date(), "yyyy-MM-dd") &&
                    DateUtils.compareDateTime(marqueeModel.getEnd_date(), DateUtils.dayStr(current_time_millis), "yyyy-MM-dd")) {
                if (current_time_millis >= DateUtils.dateToStamp(DateUtils.dayStr(current_time_millis) + " " + marqueeModel.getStart_time()) && current_time_millis < DateUtils.dateToStamp(DateUtils.dayStr(current_time_millis) + " " + marqueeModel.getEnd_time())) {
                    final int mMarqueeCycles = (Integer) SPUtil.getInstance().get("xp_marquee_" + DateUtils.dayStr(current_time_millis) + "_cycles", 0);

                    // A new day's counter starts at zero, so any wait carried over from an earlier
                    // day is dropped.
                    if (mMarqueeCycles == 0 && mMarqueeIntervalTime > 0) {
                        mMarqueeIntervalTime = 0;
                        Log.d("Marquee_TAG", "marquee circle_times done init interval ");
                    }
                    if (mMarqueeCycles < marqueeModel.getCircle_times()) {
                        // Each tick takes 1000 ms off the wait. Once the wait reaches zero,
                        // showMarqueeView is called on every tick, but it only re-shows a hidden
                        // view, so a visible marquee is left alone.
                        if (mMarqueeIntervalTime > 0) {
                            mMarqueeIntervalTime = mMarqueeIntervalTime - 1000;
                        }

                        if (mMarqueeIntervalTime <= 0) {
                            showMarqueeView(marqueeModel.getDistance_x(), marqueeModel.getDistance_y(), marqueeModel.getInterval(), marqueeModel.getContent(), marqueeModel.getLink());
                        }
                    } else {
                        Log.d("Marquee_TAG", "marquee circle_times done");
                    }
                }
            }
        }
    }

    /**
     * 加载/显示 跑马灯View
     */
    private void showMarqueeView(final int x, final int y, final int mInterval, final String content, final String url) {
        // The first call builds the views and adds them to the content view; later calls reuse
        // them and only restart a hidden marquee. content, url and mInterval are captured by the
        // first build's listeners, so values passed on later calls are not used.
        Log.d("XiPuSDK_TAG", "showMarqueeView()");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMarqueeRoot != null && mMarqueeTextView != null) {
                    if (mMarqueeRoot.getVisibility() == View.GONE) {
                        mMarqueeRoot.setVisibility(View.VISIBLE);
                        mMarqueeRoot.startAnimation(mMarquee_Animation_in);
                        mMarquee_horn_drawable.start();
                    }
                } else {
                    ViewGroup mRoot = mActivity.findViewById(android.R.id.content);

                    // 根布局
                    mMarqueeRoot = new LinearLayout(mActivity);
                    mMarqueeRoot.setGravity(Gravity.CENTER_HORIZONTAL);
                    int density_x = 10;
                    int density_y = 10;
                    // x and y are fractions of screen width and height: values below 10 are
                    // divided by 10, others by 100. Example: x = 8 and x = 80 both give 80% width,
                    // and y = 2 gives a top margin of 20% of the height.
                    if (x >= 10) {
                        density_x = 100;
                    }
                    if (y >= 10) {
                        density_y = 100;
                    }

                    // The text starts scrolling only when this in-animation ends.
                    mMarquee_Animation_in = AnimationUtils.loadAnimation(mActivity, SOCommonUtil.getRes4Anim(mActivity, "xp_marquee_in"));
                    mMarquee_Animation_in.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mMarqueeTextView.startScroll();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    LinearLayout mMarqueeLayout = new LinearLayout(mActivity);
                    mMarqueeLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_bg_marquee"));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (SODensityUtil.getScreenWidth(mActivity) * ((double) x / density_x)), SODensityUtil.dip2px(mActivity, 35));
                    layoutParams.topMargin = (int) (SODensityUtil.getScreenHeight(mActivity) * ((double) y / density_y));
                    mMarqueeLayout.setLayoutParams(layoutParams);
                    mMarqueeLayout.setGravity(Gravity.CENTER_VERTICAL);

                    ImageView horn_img = new ImageView(mActivity);
                    LinearLayout.LayoutParams layoutParams_hornImg = new LinearLayout.LayoutParams(SODensityUtil.dip2px(mActivity, 25), SODensityUtil.dip2px(mActivity, 25));
                    layoutParams_hornImg.leftMargin = SODensityUtil.dip2px(mActivity, 6);

                    horn_img.setLayoutParams(layoutParams_hornImg);
                    horn_img.setImageResource(SOCommonUtil.getRes4Dra(mActivity, "xp_marquee_list"));
                    // The cast needs the xp_marquee_list drawable to be an animation drawable.
                    mMarquee_horn_drawable = (AnimationDrawable) horn_img.getDrawable();

                    mMarqueeTextView = new MarqueeTextView(mActivity);
                    LinearLayout.LayoutParams layoutParams_marquee = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    layoutParams_marquee.topMargin = SODensityUtil.dip2px(mActivity, 2);
                    layoutParams_marquee.leftMargin = SODensityUtil.dip2px(mActivity, 8);
                    layoutParams_marquee.rightMargin = SODensityUtil.dip2px(mActivity, 8);

                    mMarqueeTextView.setLayoutParams(layoutParams_marquee);

                    mMarqueeTextView.setGravity(Gravity.CENTER_VERTICAL);
                    mMarqueeTextView.setContent(content);
                    mMarqueeTextView.setTextColor(Color.parseColor("#FFFFFF"));
                    mMarqueeTextView.setTextSize(14);
                    mMarqueeTextView.setMarqueeListener(new MarqueeTextView.onMarqueeStatusListener() {

                        @Override
                        public void onStop() {
                            Log.d("Marquee_TAG", "marquee play stop");
                            // A scroll has ended by itself, so the marquee is hidden and the next
                            // play is scheduled. The visibility check stops a second onStop from
                            // counting the same play twice.
                            if (mMarqueeRoot != null && mMarqueeRoot.getVisibility() == View.VISIBLE) {
                                mMarqueeRoot.setVisibility(View.GONE);
                                mMarqueeTextView.stopScroll();
                                mMarquee_horn_drawable.stop();
                                setMarqueeNextPlayParam(mInterval);
                            }
                        }
                    });

                    // Clicking the text hides the marquee, turns the switch off and opens the link
                    // with an ACTION_VIEW intent when one is set. It does not count as a finished
                    // play.
                    mMarqueeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("Marquee_TAG", "click marquee jump url");

                            if (mMarqueeRoot != null && mMarqueeRoot.getVisibility() == View.VISIBLE) {
                                mMarqueeRoot.setVisibility(View.GONE);
                                mMarqueeTextView.stopScroll();
                                mMarquee_horn_drawable.stop();
                                mMarqueeSwitch = false;
                            }
                            if (!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                mActivity.startActivity(intent);
                            }
                        }
                    });

                    ImageView mMarquee_close = new ImageView(mActivity);
                    LinearLayout.LayoutParams layoutParams_closeImg = new LinearLayout.LayoutParams(SODensityUtil.dip2px(mActivity, 25), SODensityUtil.dip2px(mActivity, 25));
                    layoutParams_closeImg.rightMargin = SODensityUtil.dip2px(mActivity, 6);

                    mMarquee_close.setLayoutParams(layoutParams_closeImg);
                    mMarquee_close.setImageResource(SOCommonUtil.getRes4Mip(mActivity, "xp_marquee_close"));

                    mMarquee_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("Marquee_TAG", "click marquee close");
                            // Closing hides the marquee and turns the switch off without adding to
                            // today's counter.
                            if (mMarqueeRoot != null && mMarqueeRoot.getVisibility() == View.VISIBLE) {
                                mMarqueeRoot.setVisibility(View.GONE);
                                mMarqueeTextView.stopScroll();
                                mMarquee_horn_drawable.stop();
                                mMarqueeSwitch = false;
                            }
                        }
                    });

                    mMarqueeLayout.addView(horn_img);
                    mMarqueeLayout.addView(mMarqueeTextView);
                    mMarqueeLayout.addView(mMarquee_close);

                    mMarqueeRoot.addView(mMarqueeLayout);

                    mRoot.addView(mMarqueeRoot);

                    mMarqueeRoot.startAnimation(mMarquee_Animation_in);
                    mMarquee_horn_drawable.start();
                }
            }
        });
    }


    /**
     * 开启防沉迷定时任务
     */

    public synchronized void startShowIdentityTimedJob() {
        // Sets the job flag even with no user logged in, but starts the loop only when there is
        // one. A pooled thread calls checkIdentityTime every second until logout, onDestroy or an
        // exception clears the flag.
        Log.d("XiPuSDK_TAG", "startShowIdentityTimedJob()");
        ParamUtil.setIsRunIdentityJob(true);
        if (ParamUtil.getUserModel() != null) {

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    while (ParamUtil.isIsRunIdentityJob()) {
                        try {
                            checkIdentityTime();
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("XiPuSDK_TAG", "IdentityTimedJobError：" + e.getMessage());
                            ParamUtil.setIsRunIdentityJob(false);
                        }
                    }
                }
            };
            ThreadManager.getInstance().getSinglePoolThread2().execute(runnable);
        }
    }

    /**
     * 累计计时满一小时后强制弹出实名
     */
    private void checkIdentityTime() {
        // Counts seconds per openid in stored prefs, so the total carries across sessions. From
        // 3600, an hour of ticks, it opens the forced identity URL on every tick, once a second,
        // and stops counting.
        int time = (int) SPUtil.getInstance().get("xp_show_identity_" + ParamUtil.getUserModel().getOpenid(), 0);
        if (time >= 60 * 60) {
            //配置1小时（秒）
            XiPuUtil.openUrl(mActivity, ParamUtil.getConfigModel().getForce_identity_url(), false);
        } else {

            SPUtil.getInstance().put("xp_show_identity_" + ParamUtil.getUserModel().getOpenid(), time + 1);
        }

    }

    /**
     * 个人中心
     *
     * @param activity
     */
    private void showUserCenter(Activity activity) {
        // Opens BrowserActivity with the fixed user-center URL from XiPuConfigInfo.
        Intent i = new Intent(activity, BrowserActivity.class);
        i.putExtra("url", XiPuConfigInfo.USERCENTER);

        activity.startActivity(i);
    }


    public String getWxAppId() {
        return ParamUtil.getWxAppID();
    }

    private XiPuDialog mXiPuDialog;

    /**
     * Closes the XiPuDialog and the normal ball's popup, then drops the dialog reference;
     * onDestroy calls it.
     */
    private void viewDismiss() {
        if (mXiPuDialog != null && mXiPuDialog.isShowing()) {
            mXiPuDialog.dismiss();
        }

        if (mBallIV != null && mBallIV.popupWindow != null) {
            mBallIV.popupWindow.dismiss();
        }
        mXiPuDialog = null;
    }

    /**
     * 根据屏幕类型设置当前Activity方向
     */
    public void setRequestedOrientation() {
        // Applies only sensor-portrait, sensor-landscape or unspecified; any other value leaves
        // the Activity's orientation unchanged.
        Log.d("XiPuSDK_TAG", "setRequestedOrientation() in");
        try {

            int screen_type = ParamUtil.getScreenType();
            // On API 26 a translucent or floating Activity cannot request a fixed orientation, so
            // unspecified is used instead.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && XiPuUtil.isTranslucentOrFloating()) {
                Log.e("XiPuSDK_TAG", "onCreate fullscreen activities" + screen_type);
                screen_type = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }

            if (screen_type == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                mActivity.setRequestedOrientation(screen_type);
            } else if (screen_type == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                mActivity.setRequestedOrientation(screen_type);
            } else if (screen_type == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                mActivity.setRequestedOrientation(screen_type);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("XiPuSDK_TAG", "fullscreen activities and setRequestedOrientation Exception" + e.getMessage());
        }
    }

    @Override
    public void onCreate(Activity activity, Intent intent) {

        Log.d("XiPuSDK_TAG", "onCreate()");

        // Only hides the bottom navigation UI; the Intent is not read.
        XiPuUtil.hideBottomUIMenu(activity);

    }

    @Override
    public void onStart() {
        Log.d("XiPuSDK_TAG", "onStart()");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d("XiPuSDK_TAG", "onRestart()");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d("XiPuSDK_TAG", "onResume()");
        // Posts init message 200 unless a splash is in use and not yet destroyed. The handler runs
        // nextInit1, which isInit keeps to one run per Activity life.
        if (!ParamUtil.isUseSplash() || (ParamUtil.isUseSplash() && ParamUtil.isUserSplashDestroy())) {
            initHandler.sendEmptyMessage(200);
        }

        // Every resume sets the activate flag again through heartbeatHandler, and onStop clears
        // it.
        heartbeatHandler.sendEmptyMessage(4006);
        AppLog.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.d("XiPuSDK_TAG", "onPause()");
        AppLog.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.d("XiPuSDK_TAG", "onStop()");
        // Message 4007 clears the activate flag.
        heartbeatHandler.sendEmptyMessage(4007);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Clears pending messages on all five handlers, dismisses the login dialog, resets isInit
        // and isNeedRun, stops the sensor listener, the marquee and the identity job, and destroys
        // the ad manager. finally nulls both static thread references even after an error, so the
        // next init builds new threads.
        Log.d("XiPuSDK_TAG", "onDestroy()");
        try {
            if (initHandler != null)
                initHandler.removeCallbacksAndMessages(null);
            if (heartbeatHandler != null)
                heartbeatHandler.removeCallbacksAndMessages(null);
            if (antiAddictionHandler != null)
                antiAddictionHandler.removeCallbacksAndMessages(null);
            if (upgradeHandler != null)
                upgradeHandler.removeCallbacksAndMessages(null);
            if (exitHandler != null)
                exitHandler.removeCallbacksAndMessages(null);

            if (xiPuLoginDialog != null) {
                xiPuLoginDialog.dismiss();
                xiPuLoginDialog = null;
            }

            if (mRedBallIV != null) {
                mRedBallIV.removeNavigationListener();
            }

            this.isInit = false;
            // If a new init sets this back to true before an old loop checks it, the old worker
            // and heartbeat threads stop instead at their reference checks.
            isNeedRun = false;

            DialogUtil.getInstance().releaseDialog();

            viewDismiss();

            XPSensorEventListener.getInstance(activity).stop();
            setMarqueeStatus(false);
            ParamUtil.setIsRunIdentityJob(false);
            TTAdManagerHolder.getInstance().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Done in finally so the references are cleared even when an earlier step throws.
            mRunRequestThread = null;
            mSendHeartbeatThread = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d("XiPuSDK_TAG", "onNewIntent()");

    }

    /**
     * Message 200 runs nextInit1; exceptions are printed and swallowed, so a failed init step does
     * not break onResume.
     */
    private Handler initHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                try {
                    nextInit1(mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 4008 clears isStart and calls the game's exit. 4009 shows the anti-addiction dialog with the
     * current alert text and is_quit value, and passes this handler to the dialog; an empty alert
     * text or a finishing Activity shows nothing.
     */
    private Handler antiAddictionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4008) {
                ParamUtil.setIsStart(false);
                mCallback.exit();
            } else if (msg.what == 4009) {

                AntiAddictionModel antiAddictionModel = ParamUtil.getAntiAddictionModel();
                if (antiAddictionModel != null && !TextUtils.isEmpty(antiAddictionModel.getAlert_text())) {

                    if (!mActivity.isFinishing())
                        DialogUtil.getInstance().createAntiAddictionDialog(mActivity, antiAddictionModel.getAlert_text(), antiAddictionModel.getIs_quit(), antiAddictionHandler).show();
                }
            }
        }
    };

    /**
     * Passed to NetworkUtil.upgrade. 4001 shows an upgrade dialog for the UpgradeModel in msg.obj,
     * 4002 shows a check-upgrade dialog that is given this handler, and 4003 continues init with
     * nextInit2.
     */
    private Handler upgradeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4001) {
                if (!mActivity.isFinishing())

                    DialogUtil.getInstance().createUpgradeDialog(mActivity, (UpgradeModel) msg.obj).show();


            } else if (msg.what == 4002) {
                if (!mActivity.isFinishing())
                    DialogUtil.getInstance().createCheckUpgradeDialog(mActivity, upgradeHandler).show();
            } else if (msg.what == 4003) {
                nextInit2();
            }
        }
    };

    /**
     * Only starts the check; init goes on when upgradeHandler receives 4003.
     */
    private void upgrade() {
        NetworkUtil.getInstance().upgrade(mActivity, upgradeHandler);
    }


    /**
     * 4004 clears isStart, shuts down the marquee pool, reports the exit to UC and then calls the
     * game's exit callback, in that order.
     */
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4004) {
                ParamUtil.setIsStart(false);
                // 停止跑马灯
                stopMarqueeThread();
                UCUtils.getInstance().ucExitApp();
                mCallback.exit();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("XiPuSDK_TAG", "onActivityResult()");
        // Results for the image-notify or web-notify request codes re-run the login dialog if it
        // exists; other codes are ignored.
        if (XiPuConfigInfo.REQUESTCODE_IMAGENOTIFY == requestCode || XiPuConfigInfo.REQUESTCODE_WEBNOTIFY == requestCode) {
            if (xiPuLoginDialog != null)
                xiPuLoginDialog.runDialog();
        }
    }


    /**
     * Passes the current merged PERMISSIONS array to PermissionsActivity as an extra.
     */
    private void startPermissionsActivity(Activity activity) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(PermissionsActivity.EXTRA_PERMISSIONS, PERMISSIONS);
        activity.startActivity(intent);
    }



    /*============ 穿山甲广告 ============*/
    /*============ banner ============*/

    /**
     * 加载 banner 广告
     *
     * @param top          Y轴的定位
     * @param left         X轴的定位
     * @param width        广告的宽度
     * @param height       广告的高度
     * @param bannerStyle  banner样式
     */
    public synchronized void loadBannerAd(int top, int left, int width, int height, int bannerStyle) {
        // Builds an AdConfig from the position and size, then takes the ad id and count from the
        // first banner entry whose style equals bannerStyle. With no match the config goes out
        // with no ad id. Any error, such as a null list, is logged rather than thrown.
        try {
            AdConfig adConfig = new AdConfig();
            adConfig.setTop(top);
            adConfig.setLeft(left);
            adConfig.setWidth(width);
            adConfig.setHeight(height);
            for (int i = 0; i < ParamUtil.getBannerAdlList().size(); i++) {
                // break keeps the first matching entry when several share a style.
                if (bannerStyle == ParamUtil.getBannerAdlList().get(i).getBanner_style()) {

                    adConfig.setAd_id(ParamUtil.getBannerAdlList().get(i).getValue());
                    adConfig.setCount(ParamUtil.getBannerAdlList().get(i).getCount());
                    break;
                }
            }
            Log.d("XiPuSDK_TAG", "loadBannerAd: " + adConfig.toString());
            TTAdManagerHolder.getInstance().loadBannerAd(mActivity, adConfig);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("XiPuSDK_TAG", "loadBannerAdOnError: " + e.getMessage());
        }
    }


    /*============ 插屏 ============*/
    /**
     * 加载 插屏 广告
     *
     * @param top               Y轴的定位
     * @param left              X轴的定位
     * @param width             广告的宽度
     * @param height            广告的高度
     * @param interfactionStyle 广告样式
     */
    public synchronized void loadInteractionAd(int top, int left, int width, int height, int interfactionStyle) {
        // Same lookup as loadBannerAd, over the interstitial list, matched by interaction style.
        try {
            AdConfig adConfig = new AdConfig();
            adConfig.setTop(top);
            adConfig.setLeft(left);
            adConfig.setWidth(width);
            adConfig.setHeight(height);
            for (int i = 0; i < ParamUtil.getInterfactionAdList().size(); i++) {
                if (interfactionStyle == ParamUtil.getInterfactionAdList().get(i).getInterfaction_style()) {

                    adConfig.setAd_id(ParamUtil.getInterfactionAdList().get(i).getValue());
                    adConfig.setCount(ParamUtil.getInterfactionAdList().get(i).getCount());
                    break;
                }
            }
            Log.d("XiPuSDK_TAG", "loadInteractionAd: " + adConfig.toString());
            TTAdManagerHolder.getInstance().loadInteractionAd(mActivity, adConfig);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("XiPuSDK_TAG", "loadInteractionAdOnError: " + e.getMessage());
        }
    }

    /*============ 激励 ============*/
    /**
     * 加载 激励 广告
     *
     * @param user_id 用户ID
     * @param extraParams 额外参数
     */
    public synchronized void loadRewardAd(String user_id, String extraParams) {
        // Orientation is 1 for "vertical", 2 for "horizontal" and otherwise left at AdConfig's
        // default. Reward count and name come from the model, and user_id and extraParams are
        // passed through unchanged.
        try {
            AdConfig adConfig = new AdConfig();
            adConfig.setAd_id(ParamUtil.getRewardAdModel().getValue());
            if ("vertical".equals(ParamUtil.getRewardAdModel().getOrientation())) {
                adConfig.setOrientation(1);
            } else if ("horizontal".equals(ParamUtil.getRewardAdModel().getOrientation())) {
                adConfig.setOrientation(2);
            }
            adConfig.setReward_count(ParamUtil.getRewardAdModel().getReward_count());
            adConfig.setReward_name(ParamUtil.getRewardAdModel().getReward_name());
            adConfig.setExtra(extraParams);
            adConfig.setUser_id(user_id);
            Log.d("XiPuSDK_TAG", "loadRewardAd: " + adConfig.toString());
            TTAdManagerHolder.getInstance().loadRewardAd(mActivity, adConfig);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("XiPuSDK_TAG", "loadRewardAdOnError: " + e.getMessage());
        }
    }


    /*============ 全屏视频 ============*/

    /**
     * 加载 全屏视频 广告
     */
    public synchronized void loadFullScreenVideoAd() {
        // Same orientation mapping as the reward ad; only the ad id and orientation are set.
        try {
            AdConfig adConfig = new AdConfig();
            adConfig.setAd_id(ParamUtil.getFullScreenAdModel().getValue());
            if ("vertical".equals(ParamUtil.getFullScreenAdModel().getOrientation())) {
                adConfig.setOrientation(1);
            } else if ("horizontal".equals(ParamUtil.getFullScreenAdModel().getOrientation())) {
                adConfig.setOrientation(2);
            }
            Log.d("XiPuSDK_TAG", "loadFullScreenVideoAd: " + adConfig.toString());
            TTAdManagerHolder.getInstance().loadFullScreenVideoAd(mActivity, adConfig);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("XiPuSDK_TAG", "loadFullScreenVideoAdOnError: " + e.getMessage());
        }
    }


    /**
     * 关闭 banner 广告
     */
    public synchronized void closeBannerAd() {
        // Closes the banner through TTAdManagerHolder; errors are logged under the full-screen
        // video tag text.
        try {
            TTAdManagerHolder.getInstance().closeBanner();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("XiPuSDK_TAG", "loadFullScreenVideoAdOnError: " + e.getMessage());
        }
    }

}
