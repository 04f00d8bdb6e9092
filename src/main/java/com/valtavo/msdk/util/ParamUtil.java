/*
 * Holds the SDK's process-wide state in static fields: app credentials, channel, identity and bind
 * flags, the logged-in user and config models, ad configs, and switches for third-party reporting.
 * loadConfig fills most of these from the manifest's meta-data, and marker entries under META-INF
 * in the installed APK can override some of the flags. getCommonParams builds one shared map of
 * device and app parameters, caches the device entity and looks up the IP on a pool thread. The
 * user list and the report map are written to files and read back by loadUserList and
 * loadJrttReportMap. None of the fields are synchronized; only isStart and mIp are volatile.
 */
package com.valtavo.msdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODeviceEntity;
import com.startobj.util.device.SODeviceUtils;
import com.startobj.util.file.SOFileUtil;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.toast.SOToastUtil;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.model.AntiAddictionModel;
import com.valtavo.msdk.model.AuthenticationModel;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.model.BannerAdModel;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.FullScreenAdModel;
import com.valtavo.msdk.model.InterfactionAdModel;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.model.RewardAdModel;
import com.valtavo.msdk.model.RoleModel;
import com.valtavo.msdk.model.UserModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ParamUtil {
    /**
     * Set to true by loadConfig when no channel can be found anywhere and it falls back to "demo".
     */
    public static boolean isDebug = false;

    public static final String REGISTER_ACCOUNT = "Register_account";
    public static final String REGISTER_PHONE = "Register_phone";
    public static final int IDENTITY_TIME = 3600;

    /**
     * 应用ID
     */
    private static String mAppID;
    /**
     * 应用密钥
     */
    private static String mAppSecret;
    /**
     * 微信AppID
     */
    private static String mWxAppID;
    /**
     * 游戏渠道
     */
    private static String mChannel;
    /**
     * 用户辨别
     */
    private static String mOldName;

    /**
     * 获取oaid
     */
    private static String oaid;

    /**
     * The fields these accessors use are declared further down. The getters turn null into "" and
     * store it, so callers never get null.
     */
    public static void setAdappid(String adappid) {
        mAdappid = adappid;
    }

    public static void setAdappname(String adappname) {
        mAdappname = adappname;
    }

    /**
     * An empty or null id is replaced by "" and stored, so later calls return the same non-null
     * value.
     */
    public static String getAdappid() {
        if (TextUtils.isEmpty(mAdappid)) {
            mAdappid = "";
        }
        return mAdappid;
    }

    public static String getAdappname() {
        if (TextUtils.isEmpty(mAdappname)) {
            mAdappname ="";
        }
        return mAdappname;
    }

    /**
     * ad 应用ID
     */
    private static String mAdappid;
    /**
     * ad 应用名称
     */
    private static String mAdappname;

    /**
     * 用户辨别
     */
    private static String mOldOpenid;

    /**
     * 用户信息实体类
     */
    private static UserModel mUserModel;

    /**
     * 配置信息实体类
     */
    private static ConfigModel mConfigModel ;

    public static String getAppID() {
        return mAppID;
    }

    public static void setAppID(String mAppID) {
        ParamUtil.mAppID = mAppID;
    }

    public static String getAppsecret() {
        return mAppSecret;
    }

    public static void setAppsecret(String mAppSecret) {
        ParamUtil.mAppSecret = mAppSecret;
    }

    /**
     * Volatile, so a change made on one thread is seen by the others. The setter also logs every
     * change.
     */
    private static volatile boolean isStart = false;

    public static boolean isIsStart() {
        return isStart;
    }

    public static void setIsStart(boolean isStart) {
        ParamUtil.isStart = isStart;
        Log.e("sendHeartbeat", "setIsStart: " + isStart);
    }

    public static String getWxAppID() {
        return mWxAppID;
    }

    public static void setWxAppID(String mWxAppID) {
        ParamUtil.mWxAppID = mWxAppID;
    }

    public static String getChannel() {
        return mChannel;
    }

    /**
     * Writes the value through SPUtil before it updates the static field, so the persisted copy
     * and the in-memory copy are set together.
     */
    public static void setChannel(Activity activity, String mChannel) {
        SPUtil.setChannel(activity, mChannel);
        ParamUtil.mChannel = mChannel;
    }

    /**
     * Turns null into "". This lets getCommonParams test for emptiness without a null check when
     * it picks the kid value.
     */
    public static String getOaid() {
        if (TextUtils.isEmpty(oaid)) {
            oaid = "";
        }
        return oaid;
    }

    public static void setOaid(String oaid) {
        ParamUtil.oaid = oaid;
    }

    public static String getOldName() {
        return mOldName;
    }

    public static void setOldName(String mOldName) {
        ParamUtil.mOldName = mOldName;
    }

    public static String getOldOpenid() {
        return mOldOpenid;
    }

    public static void setOldOpenid(String mOldOpenid) {
        ParamUtil.mOldOpenid = mOldOpenid;
    }

    public static UserModel getUserModel() {
        return mUserModel;
    }

    public static void setUserModel(UserModel mUserModel) {
        ParamUtil.mUserModel = mUserModel;
    }

    public static ConfigModel getConfigModel() {
        return mConfigModel;
    }

    public static void setConfigModel(ConfigModel mConfigModel) {
        ParamUtil.mConfigModel = mConfigModel;
    }

    /**
     * Starts as true until a caller turns it off.
     */
    private static boolean mIsUseJrttReport = true;

    public static void setIsUseJrttReport(boolean mIsUseJrttReport) {
        ParamUtil.mIsUseJrttReport = mIsUseJrttReport;
    }

    public static boolean isIsUseJrttReport() {
        return mIsUseJrttReport;
    }

    /**
     * Generated account and password are kept in memory only. Their getters turn null into "".
     */
    private static String randomAccount;

    public static String getRandomAccount() {
        if (TextUtils.isEmpty(randomAccount)) {
            randomAccount = "";
        }
        return randomAccount;
    }

    public static void setRandomAccount(String randomAccount) {
        ParamUtil.randomAccount = randomAccount;
    }

    private static String randomPassword;


    public static void setRandomPassword(String randomPassword) {
        ParamUtil.randomPassword = randomPassword;
    }

    /**
     * Starts as true, so the identity job runs unless a caller disables it.
     */
    private static boolean isRunIdentityJob = true;

    public static boolean isIsRunIdentityJob() {
        return isRunIdentityJob;
    }

    public static void setIsRunIdentityJob(boolean isRunIdentityJob) {
        ParamUtil.isRunIdentityJob = isRunIdentityJob;
    }

    public static String getRandomPassword() {
        if (TextUtils.isEmpty(randomPassword)) {
            randomPassword = "";
        }
        return randomPassword;
    }

    private static AnnouncementModel mAnnouncementModel;
    private static AntiAddictionModel mAntiAddictionModel;

    public static AnnouncementModel getAnnouncementModel() {
        return mAnnouncementModel;
    }

    public static void setAnnouncementModel(AnnouncementModel announcementModel) {
        ParamUtil.mAnnouncementModel = announcementModel;
    }

    public static AntiAddictionModel getAntiAddictionModel() {
        return mAntiAddictionModel;
    }

    public static void setAuthenticationModel(AuthenticationModel authenticationModel) {
        ParamUtil.authenticationModel = authenticationModel;
    }

    public static AuthenticationModel getAuthenticationModel() {
        return authenticationModel;
    }

    public static void setAntiAddictionModel(AntiAddictionModel mAntiAddictionModel) {
        ParamUtil.mAntiAddictionModel = mAntiAddictionModel;
    }

    /**
     * 需要实名
     */
    private static String mNeedIdentity;
    /**
     * An unset or empty value reads as "0". The same default applies to the force-identity,
     * identity-status and need-bind flags below.
     */
    public static String getNeedIdentity() {
        if (TextUtils.isEmpty(mNeedIdentity)) {
            mNeedIdentity = "0";
        }
        return mNeedIdentity;

    }

    public static void setNeedIdentity( String mNeedIdentity) {
        ParamUtil.mNeedIdentity = mNeedIdentity;
    }

    /**
     * 强制实名
     */
    private static String mForceIdentity;

    public static String getForceIdentity() {
        if (TextUtils.isEmpty(mForceIdentity)) {
            mForceIdentity = "0";
        }
        return mForceIdentity;
    }

    public static void setForceIdentity(String mForceIdentity) {
        ParamUtil.mForceIdentity = mForceIdentity;
    }

    /**
     * 实名状态
     */
    private static String mIdentityStatus;
    /**
     * Read and written through setAuthenticationModel and getAuthenticationModel, which are
     * declared above it.
     */
    private static AuthenticationModel authenticationModel;
    public static String getIdentityStatus() {
        if (TextUtils.isEmpty(mIdentityStatus)) {
            mIdentityStatus = "0";
        }
        return mIdentityStatus;
    }

    public static void setIdentityStatus(String mIdentityStatus) {
        ParamUtil.mIdentityStatus = mIdentityStatus;
    }

    /**
     * 需要绑定标志
     */
    private static String mNeedBind;
    private static String mShowIdentity;

    public static String getNeedBind() {
        if (TextUtils.isEmpty(mNeedBind)) {
            mNeedBind = "0";
        }


        return mNeedBind;
    }

    /**
     * Unlike the other identity flags, an unset or empty value reads as "1", so identity is shown
     * by default.
     */
    public static String getShowIdentity() {
        if (TextUtils.isEmpty(mShowIdentity)) {
            mShowIdentity = "1";
        }
        return mShowIdentity;
    }

    public static void setShowIdentity(String showIdentity) {
        mShowIdentity = showIdentity;
    }

    public static void setNeedBind(String mNeedBind) {
        ParamUtil.mNeedBind = mNeedBind;
    }


    private static MarqueeModel mMarqueeModel;

    public static MarqueeModel getMarqueeModel() {
        return mMarqueeModel;
    }

    public static void setMarqueeModel(MarqueeModel mMarqueeModel) {
        ParamUtil.mMarqueeModel = mMarqueeModel;
    }

    /**
     * 保存用户信息（游戏名）集合
     */
    private static List<UserModel> mUserModelList = new ArrayList<>();

    /**
     * Merged into by setJrttReportHashMap, written to the "report_jrtt" file and replaced
     * wholesale by loadJrttReportMap.
     */
    private static HashMap<String,String> mJrttReportHashMap = new HashMap<>();

    /**
     * Returns the live list, not a copy. Changes made by a caller go straight into the state that
     * persistUserList writes.
     */
    public static List<UserModel> getUserModelList() {
        Log.d("getUserModelList", "getUserModelList() size" + mUserModelList.size());
        return mUserModelList;
    }

    public static HashMap<String, String> getJrttReportHashMap() {
        return mJrttReportHashMap;
    }

    /**
     * Merges rather than replaces: keys already in the map are overwritten by the argument's
     * values and other keys stay. The whole merged map is then written out.
     */
    public static void setJrttReportHashMap(Activity activity,HashMap<String, String> mJrttReportHashMap) {
        ParamUtil.mJrttReportHashMap.putAll(mJrttReportHashMap);
        persistJrttReportHashMap(activity);
    }

    /**
     * Clears and refills the existing list instance instead of swapping the reference, so lists
     * obtained earlier from getUserModelList see the new contents. The list is then written to
     * both storage paths.
     */
    public static void setUserModelList(Activity activity,List<UserModel> mUserModelList) {
        ParamUtil.mUserModelList.clear();
        ParamUtil.mUserModelList.addAll(mUserModelList);
        persistUserList(activity);
    }

    /**
     * 存储用户菜单按钮菜单配置列表
     */
    private static List<BallMenuModel> mMenuModelList = new ArrayList<>();
    public static List<BallMenuModel> getMenuModelList() {
        return mMenuModelList;
    }
    /**
     * Replaces the reference outright, unlike setUserModelList, which copies into the existing
     * list.
     */
    public static void setMenuModelList(List<BallMenuModel> menuModelList) {
        ParamUtil.mMenuModelList = menuModelList;
    }

    /**
     * 存储banner广告配置列表
     */
    private static List<BannerAdModel> mBannerAdlList = new ArrayList<>();
    public static void setBannerAdlList(List<BannerAdModel> mBannerAdlList) {
        ParamUtil.mBannerAdlList = mBannerAdlList;
    }
    public static List<BannerAdModel> getBannerAdlList() {
        return mBannerAdlList;
    }

    /**
     * 存储插屏广告配置列表
     */
    private static List<InterfactionAdModel> mInterfactionAdList = new ArrayList<>();
    public static void setInterfactionAdList(List<InterfactionAdModel> mInterfactionAdList) {
        ParamUtil.mInterfactionAdList = mInterfactionAdList;
    }
    public static List<InterfactionAdModel> getInterfactionAdList() {
        return mInterfactionAdList;
    }

    /**
     * 存储激励视频广告配置
     */
    private static RewardAdModel rewardAdModel = new RewardAdModel();
    /**
     * The field starts as a new empty model, so getRewardAdModel returns non-null until null is
     * set here. The full-screen model below works the same way.
     */
    public static void setRewardAdModel(RewardAdModel rewardAdModel) {
        ParamUtil.rewardAdModel = rewardAdModel;
    }
    public static RewardAdModel getRewardAdModel() {
        return rewardAdModel;
    }
    /**
     * 存储全屏广告配置
     */
    private static FullScreenAdModel fullScreenAdModel = new FullScreenAdModel();
    public static void setFullScreenAdModel(FullScreenAdModel fullScreenAdModel) {
        ParamUtil.fullScreenAdModel = fullScreenAdModel;
    }
    public static FullScreenAdModel getFullScreenAdModel() {
        return fullScreenAdModel;
    }


    private static int mScreenType;

    public static int getScreenType() {
        return mScreenType;
    }

    public static void setScreenType(int screenType) {
        mScreenType = screenType;
    }

    /**
     * 激活标志
     */
    private static boolean mIsActivate;

    /**
     * Plain flag with no persistence; it starts false on each process start.
     */
    public static boolean isActivate() {
        return mIsActivate;
    }

    public static void setIsActivate(boolean mIsActivate) {
        ParamUtil.mIsActivate = mIsActivate;
    }

    private static RoleModel mLoginRoleEntity;
    public static RoleModel getLoginRoleEntity() {
        return mLoginRoleEntity;
    }

    public static void setLoginRoleEntity(RoleModel mLoginRoleEntity) {
        ParamUtil.mLoginRoleEntity = mLoginRoleEntity;
    }

    /**
     * 是否使用今日头条
     */
    private static boolean mIsUseJrtt;
    /**
     * 是否使用 tuia
     */
    private static boolean mIsUseTuia;
    /**
     * 渠道类型
     */
    private static String mSdkType;
    /**
     * 是否用开屏广告
     */
    private static boolean mIsUseSplash;

    /**
     * 开屏广告是否销毁
     * */
    private static boolean mIsUserSplashDestroy;

    /**
     * 是否使用红包版本
     */
    private static boolean mIsUseRedBagVersion;

    private static boolean mIsUseUC;
    private static String mUCAppName;
    private static String mUCAppChannel;
    private static int mUCAppId;
    private static boolean mIsUseAd;

    /**
     * 对应今日头条后台上的应用名称
     */
    private static String mJrttAppName;

    /**
     * 对应今日头条后台上的Channel名称
     */
    private static String mJrttChannel;

    private static int mJrttAid;

    private static String mTuiaAdvertKey;


    public static boolean isUseJrtt() {
        return mIsUseJrtt;
    }

    public static String getJrttAppName() {
        return mJrttAppName;
    }

    public static String getJrttChannel() {
        return mJrttChannel;
    }

    public static int getJrttAid() {
        return mJrttAid;
    }


    public static boolean isUseTuia() {
        return mIsUseTuia;
    }

    public static String getTuiaAdvertKey() {
        return mTuiaAdvertKey;
    }

    /**
     * SDK 类型："xp"、"yw" 或 "rw"
     *
     * @return
     */
    public static String getSdkType() {
        // Returns "" only before loadConfig reaches its SDK-type step. After that step the value
        // is always one of the three constants below.
        if (TextUtils.isEmpty(mSdkType)){
            mSdkType = "";
        }
        return mSdkType;

    }

    public static boolean isUseSplash() {
        return mIsUseSplash;
    }

    public static boolean isUserSplashDestroy() {
        return mIsUserSplashDestroy;
    }

    public static void setIsUserSplashDestroy(boolean mIsUserSplashDestroy) {
        ParamUtil.mIsUserSplashDestroy = mIsUserSplashDestroy;
    }

    public static boolean isUseRedBagVersion() {
        return mIsUseRedBagVersion;
    }

    public static final String XI_PU_SDK = "xp";
    public static final String YIN_WAN_SDK = "yw";
    public static final String REN_WAN_SDK = "rw";

    public static boolean isUseUC() {
        return mIsUseUC;
    }

    public static boolean isUseAd() {
        return mIsUseAd;
    }

    public static int getUCAppId() {
        return mUCAppId;
    }

    public static String getUCAppName() {
        return mUCAppName;
    }

    public static String getUCAppChannel() {
        return mUCAppChannel;
    }

    /**
     * Reads configuration once per call from the manifest meta-data and from APK marker entries.
     * Each step overwrites its static fields, so calling it again re-reads everything.
     */
    public static void loadConfig(Context context) {

        // With no usable context, it returns before any field is touched.
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }

        try {
            // The whole load runs in one try block. Any exception thrown here, for example from
            // reading an absent meta-data bundle, skips all later steps and leaves their fields as
            // they were.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            /**
             * 此处获取的渠道是为接入SDK渠道
             */

            mChannel = getChannel(context);
            // Channel order: first the "xp_channel" preference, then an APK entry named
            // "META-INF/channel_<value>". If both are empty, the fallback below is used.
            if (TextUtils.isEmpty(mChannel)) {
                mChannel = getChannelFromApk(context, "channel_");
            }
            //debug channel
            if (TextUtils.isEmpty(mChannel)) {
                // With no channel from either source, it switches to "demo", turns on debug mode
                // and shows a long toast.
                mChannel = "demo";
                isDebug = true;
                SOToastUtil.showLong("此信息未配置[游戏渠道:mChannel]时提示，接入方请忽略!忽略!忽略!");
            }
            /**
             * 游戏ID
             */
            mAppID = appInfo.metaData.getString("xp_appid");
            // A missing app id only triggers a toast; loading goes on. The secret below is handled
            // the same way.
            if (TextUtils.isEmpty(mAppID)) {
                SOToastUtil.showLong("此信息未配置[游戏ID:xp_appid]时提示");
            }

            /**
             * 游戏密钥
             */
            mAppSecret = appInfo.metaData.getString("xp_appsecret");
            if (TextUtils.isEmpty(mAppSecret)) {
                SOToastUtil.showLong("此信息未配置[游戏密钥:xp_appsecret]时提示");
            }

            /**
             * 微信ID
             */
            mWxAppID = appInfo.metaData.getString("xp_wx_appid");

            /**
             *  是否启动今日头条
             */
            String use_jrtt = getChannelFromApk(context, "use_jrtt_");
            // An APK marker "META-INF/use_jrtt_true" forces the flag on. A missing marker or any
            // other suffix falls back to the manifest boolean "xp_use_jrtt", which defaults to
            // false.
            if (!TextUtils.isEmpty(use_jrtt) && use_jrtt.equals("true")) {
                mIsUseJrtt = true;
            } else {
                mIsUseJrtt = appInfo.metaData.getBoolean("xp_use_jrtt", false);
            }

            /**
             * 今日头条参数
             */
            mJrttAppName = appInfo.metaData.getString("xp_jrtt_appname");
            mJrttChannel = appInfo.metaData.getString("xp_jrtt_channel");

            // The int read has its own try, so a ClassCastException is logged here and does not
            // abort the rest of loadConfig.
            try {
                mJrttAid = appInfo.metaData.getInt("xp_jrtt_aid");
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

            // Without both the app name and the channel, the flag is forced off, even when a
            // marker or the manifest turned it on.
            if (TextUtils.isEmpty(mJrttAppName) || TextUtils.isEmpty(mJrttChannel)) {
                mIsUseJrtt = false;
            }

            Log.d("XiPuSDK_TAG","jrtt="+(mIsUseJrtt? "true" : "false"));

            /**
             *  是否启动UC
             */
            String use_uc = getChannelFromApk(context, "use_uc_");
            // The same rule as above: the suffix "true" on "META-INF/use_uc_" forces UC on;
            // otherwise the manifest boolean "xp_use_uc" decides.
            if (!TextUtils.isEmpty(use_uc) && use_uc.equals("true")) {
                mIsUseUC = true;
            } else {
                mIsUseUC = appInfo.metaData.getBoolean("xp_use_uc", false);

            }
            /**
             * UC参数
             */
            try {
                mUCAppId = appInfo.metaData.getInt("xp_uc_appid");
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            mUCAppName = appInfo.metaData.getString("xp_uc_appname");
            mUCAppChannel = appInfo.metaData.getString("xp_uc_appchannel");

            // UC stays on only if both its app name and its app channel are non-empty.
            if (TextUtils.isEmpty(mUCAppName) || TextUtils.isEmpty(mUCAppChannel)) {
                mIsUseUC = false;
            }
            Log.d("XiPuSDK_TAG","uc="+(mIsUseUC? "true" : "false"));

            /**
             *  是否启动tuia
             */
            String use_tuia = getChannelFromApk(context, "use_tuia_");
            // The marker "use_tuia_true" forces tuia on; otherwise the manifest's "xp_use_tuia"
            // decides.
            if (!TextUtils.isEmpty(use_tuia) && use_tuia.equals("true")) {
                mIsUseTuia = true;
            } else {
                mIsUseTuia = appInfo.metaData.getBoolean("xp_use_tuia", false);

            }
            mTuiaAdvertKey = appInfo.metaData.getString("xp_tuia_advertkey");
            // An empty advert key disables tuia whatever the marker or the manifest said.
            if (TextUtils.isEmpty(mTuiaAdvertKey)) {
                mIsUseTuia = false;
            }

            Log.d("XiPuSDK_TAG","tuia="+(mIsUseTuia? "true" : "false"));
            /**
             *  SDK 类型
             */
            String sdkType = getChannelFromApk(context, "sdk_type_");
            // Starts at "xp", and only an exact "yw" or "rw" suffix changes it. For example, the
            // entry "META-INF/sdk_type_yw" gives "yw", while "sdk_type_abc" or no entry leaves
            // "xp".
            mSdkType = XI_PU_SDK;
            if (!TextUtils.isEmpty(sdkType)) {
                if (sdkType.equals(YIN_WAN_SDK)){
                    mSdkType = YIN_WAN_SDK;
                } else if (sdkType.equals(REN_WAN_SDK)) {
                    mSdkType= REN_WAN_SDK;
                }
            }
            Log.d("XiPuSDK_TAG","SdkType="+mSdkType);
            /**
             *  是否启动开屏广告
             */

            mIsUseSplash = appInfo.metaData.getBoolean("xp_use_splash");
            // Unlike the other markers, this one can force the value either way: the suffix "true"
            // turns splash on and "false" turns it off. Any other suffix keeps the manifest value
            // read just above.
            String use_splash = getChannelFromApk(context,"use_splash_");
            if (!TextUtils.isEmpty(use_splash)) {
                if (use_splash.equals("true")){
                    mIsUseSplash = true;
                } else if (use_splash.equals("false")) {
                    mIsUseSplash = false;
                }
            }
            Log.d("XiPuSDK_TAG","splash="+(mIsUseSplash? "true" : "false"));

            // These last two flags come only from the manifest and default to false.
            mIsUseRedBagVersion = appInfo.metaData.getBoolean("xp_use_redbag_version",false);
            mIsUseAd = appInfo.metaData.getBoolean("xp_use_ad",false);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("XiPuSDK_TAG", "配置清单读取 failed");
        }
    }


    /**
     * Opens the installed APK as a zip and looks for the first entry whose name starts with
     * "META-INF/" plus channelKey. It returns that name with the prefix removed. For example, key
     * "channel_" and the entry "META-INF/channel_abc" return "abc". No match or an IOException
     * returns "".
     */
    @SuppressLint("NewApi")
    public static String getChannelFromApk(Context context, String channelKey) {
        //从apk包中获取
        ApplicationInfo appInfo = context.getApplicationInfo();
        String sourceDir = appInfo.sourceDir;
        //注意这里：默认放在meta-inf/里， 所以需要再拼接一下
        String key = "META-INF/" + channelKey;
        String ret = "";
        // Kept outside the try so the finally block can close the zip on both the success path and
        // the error path.
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    // Stops at the first match in the zip's entry order, so only one value per key
                    // is used even if several marker entries exist.
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret.replace(key, "");
    }

    private static Thread mGetIPThread;
    private static SODeviceEntity mDeviceEntity;
    /**
     * Volatile because a pool thread writes it and getIP reads it on other threads.
     */
    private static volatile String mIp;
    private static HashMap<String, String> mCommonParams;
    /**
     * Returns the same shared map on every call and updates it in place; it is never cleared. Keys
     * written by an earlier call stay even if a later call skips them.
     */
    public static HashMap<String, String> getCommonParams(Context context) {

        try {
            // While no IP has been stored, every call starts another background lookup. The map
            // built below never waits for the result and has no IP key.
            if (null == mIp) {
                ThreadManager.getInstance().getCachePoolThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        mIp = SODeviceUtils.getInstance().getIp3();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("XiPuSDK_TAG", "getCommonParams IPThread error: "+e.getMessage());
        }


        if (null == mCommonParams) {
            mCommonParams = new HashMap<>();
        }

        try {
            // The device entity is fetched once and cached. If anything in this block throws, the
            // remaining device keys are skipped, but the identifier and channel keys after the
            // catch are still added.
            if (null == mDeviceEntity) {
                mDeviceEntity = SODeviceUtils.getInstance().acquireDeviceInfo(context);
            }

            mCommonParams.put("manufacturer", mDeviceEntity.getManufacturer());
            mCommonParams.put("model", mDeviceEntity.getModel());
            mCommonParams.put("serial", mDeviceEntity.getSerial());
            mCommonParams.put("mac_address", mDeviceEntity.getMacAddress());
            mCommonParams.put("imei", mDeviceEntity.getImei1());
            mCommonParams.put("imei2", mDeviceEntity.getImei2());
            mCommonParams.put("meid1", mDeviceEntity.getMeid1());
            mCommonParams.put("meid2", mDeviceEntity.getMeid2());
            mCommonParams.put("network", mDeviceEntity.getNetwork());
            // getOsVersionInfo reads from the cached entity, so it gives real values here only
            // because the entity was set just above.
            mCommonParams.put("os_version_name", getOsVersionInfo()[0]);
            mCommonParams.put("os_version", getOsVersionInfo()[1]);
            mCommonParams.put("screen", mDeviceEntity.getScreen());
            mCommonParams.put("android_id", mDeviceEntity.getAndroidID());
            mCommonParams.put("phone", mDeviceEntity.getPhone());
            mCommonParams.put("app_version_code", mDeviceEntity.getVersionCode() + "");
            mCommonParams.put("app_version_name", mDeviceEntity.getVersionName());
            mCommonParams.put("package_name", mDeviceEntity.getPackageName());
            mCommonParams.put("location", mDeviceEntity.getLocation());
            // The SDK version and code are fixed values, not read from the build.
            mCommonParams.put("sdk_version", "v1");
            mCommonParams.put("sdk_code", "66");
            mCommonParams.put("platform", getPlatform());
            mCommonParams.put("is_suit", XiPuUtil.isVirtualMachine(context) ? "1" :"0");


        } catch (Exception e) {
            Log.e("XiPuSDK_TAG","getCommonParams"+e.getMessage());
        }

        // device_id is added only when it is non-empty. An earlier value stays in the map if it
        // later becomes empty.
        if (!TextUtils.isEmpty(SPUtil.getDeviceId())) {
            mCommonParams.put("device_id", SPUtil.getDeviceId());
        }
        // kid takes the oaid when there is one. Otherwise it uses getKid, which can create or read
        // the stored id file.
        mCommonParams.put("kid", TextUtils.isEmpty(getOaid()) ? getKid(context) : getOaid());
        mCommonParams.put("oaid", getOaid());
        mCommonParams.put("channel", getChannel());

        return mCommonParams;
    }

    /**
     * Returns null until the first background lookup started by getCommonParams finishes.
     */
    public static String getIP() {
        Log.d("XiPuSDK_TAG","ip======"+mIp);
        return mIp;
    }

    /**
     *
     * @return  String[]{getOSVersionName, getOSVersionCode}
     */
    public static String[] getOsVersionInfo(){
        // Returns two empty strings until the device entity is cached by getCommonParams. Empty
        // fields are turned into "" as well.
        if (null == mDeviceEntity){
            return new String[]{"",""};
        } else {
            String mVersionName = mDeviceEntity.getOSVersionName();
            String mVersionCode = mDeviceEntity.getOSVersionCode();

            return new String[]{
                    TextUtils.isEmpty(mVersionName)? "" : mVersionName,
                    TextUtils.isEmpty(mVersionCode)? "" : mVersionCode
            };
        }
    }

    /**
     * The file "sysgem/android_id" keeps the first value written. If the file is missing, the
     * device entity's kid (or "" with no entity) is written to it and returned. If the file
     * exists, its non-empty content wins over the device value. For example, a file holding "k1"
     * returns "k1" even if the device now reports "k2".
     */
    public static String getKid(Context context) {

        String kid = null == mDeviceEntity ? "" : mDeviceEntity.getKid();
        //SDK释放dir
        String sdPath = SOFileUtil.obtainFilePath(context, "sysgem", "android_id");
        // An empty device kid is still written when the file is missing. The next call then finds
        // the file empty and returns the device value again.
        if (!SOFileUtil.isFileExist(sdPath)) {

            try {//写入
                SOFileUtil.writeFileSdcardFile(sdPath, kid, false);

            } catch (IOException e) {
                SOLogUtil.e("XiPuSDK_TAG", "kid写入错误", false);
            }
        } else {//读取
            try {
                if (!TextUtils.isEmpty(SOFileUtil.readFileSdcardFile(sdPath)))
                    kid = SOFileUtil.readFileSdcardFile(sdPath);
            } catch (IOException e) {
                SOLogUtil.e("XiPuSDK_TAG", "kid读取错误", false);
            }
        }
        return kid;
    }

    /**
     * Checks the primary file first and then the backup path. Only when both are missing or empty
     * does it use the device kid and write it to the backup path; the primary file is left as it
     * is.
     */
    public static String getUniqueKid(Activity activity){
        String kid = "";
        //SDK释放dir
        String sdPath = SOFileUtil.obtainFilePath(activity, "sysgem", "android_id");
        //备用 kid 路径
        String sdNewPath = SOFileUtil.obtainFilePath(activity, "android/data/com.valtavo.msdk", "monkey");


        try {
            if (SOFileUtil.isFileExist(sdPath) && !TextUtils.isEmpty(SOFileUtil.readFileSdcardFile(sdPath))){
                kid = SOFileUtil.readFileSdcardFile(sdPath);
            } else if (SOFileUtil.isFileExist(sdNewPath) && !TextUtils.isEmpty(SOFileUtil.readFileSdcardFile(sdNewPath))){
                kid = SOFileUtil.readFileSdcardFile(sdNewPath);
            }
            if (TextUtils.isEmpty(kid)){
                kid = null == mDeviceEntity ? "" : mDeviceEntity.getKid();
                SOFileUtil.writeFileSdcardFile(sdNewPath,kid,false);
            }
        } catch (IOException e) {
            SOLogUtil.e("XiPuSDK_TAG", "kid读写错误", false);
        }
        return kid;
    }

    /**
     * As a side effect it overwrites the static channel with the stored preference, even when that
     * value is "". With no context it returns "" and leaves the field alone.
     */
    public static String getChannel(Context context){
        if (!SOCommonUtil.hasContext(context)) {
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE);
        mChannel = preferences.getString("xp_channel", "");
        return mChannel;
    }

    public static String getPlatform() {
        return "android";
    }

    /**
     * 保存用户登录信息
     *
     * @param activity
     */
    public static void saveUserEntityList(Activity activity) {
        //查找对应用户并替换
        for (int i = 0; i < mUserModelList.size(); i++) {
            // Needs mUserModel to be set and every stored entry to have a non-null openid, because
            // both are dereferenced here and in the comparison below.
            Log.d("getUserModelList", i + "saveUserEntityList" + mUserModelList.get(i).getOpenid() + "--???---" + mUserModel.getOpenid());
            // An entry with the same openid is removed so the current user is added back at the
            // end. This keeps one entry per openid, with the most recent login last.
            if (mUserModelList.get(i).getOpenid().equals(mUserModel.getOpenid())) {
                Log.d("getUserModelList", "saveUserEntityList: remove");
                mUserModelList.remove(i);
                break;
            }
        }
        mUserModelList.add(mUserModel);
        Log.d("getUserModelList", "saveUserEntityList  add" + mUserModelList.size());
        persistUserList(activity);
    }

    private static void persistUserList(Activity activity) {
        // Writes the same content to the app's internal files directory and to the external
        // "sysgem" path. The content is the prefix "log_msg:[v1]" followed by the JSON list passed
        // through SOFileUtil.encrypt. loadUserList reads the bracketed version back.
        Log.d("XiPuSDK_TAG", "persistUserList");
        try {

            // Any exception, including one from the first write, skips the remaining writes
            // without reporting to the caller.
            String[] path = {
                    activity.getFilesDir() + File.separator + "qq_acc.info",
                    SOFileUtil.obtainFilePath(activity, "sysgem", "qq_acc.info")};
            for (int i = 0; i < path.length; i++) {
                SOFileUtil.writeFileSdcardFile(path[i], "log_msg:[v1]" + SOFileUtil.encrypt(JSON.toJSONString(mUserModelList)),false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 保存头条上报记录到本地
     */
    private static void persistJrttReportHashMap(Activity activity) {
        // The map is written as plain JSON, without the version prefix or encryption, and only to
        // the external "sysgem" path.
        Log.d("XiPuSDK_TAG", "persistJrttReportHashMap");
        try {
            String sdPath = SOFileUtil.obtainFilePath(activity, "sysgem", "report_jrtt");

            try {
                SOFileUtil.writeFileSdcardFile(sdPath, JSON.toJSONString(mJrttReportHashMap),false);
            } catch (IOException e) {
                Log.e("XiPuSDK_TAG","头条列表写入错误,"+e.getMessage());
            }

        } catch (Exception e) {
            Log.e("XiPuSDK_TAG","头条列表存储错误,"+e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Replaces the map reference with the parsed content, unlike setJrttReportHashMap, which
     * merges into it. A missing file leaves the current map untouched.
     */
    public static void loadJrttReportMap(Activity activity){
        Log.d("XiPuSDK_TAG", "loadJrttReportMap()");
        if (!SOCommonUtil.hasContext(activity)){
            Log.d("XiPuSDK_TAG", "loadJrttReportMap()上下文为空");
            return;
        }
        try {
            String sdPath = SOFileUtil.obtainFilePath(activity, "sysgem", "report_jrtt");
            if (!SOFileUtil.isFileExist(sdPath)) {
                Log.d("XiPuSDK_TAG", "loadJrttReportMap()文件为空");

                return;
            }
            String result = SOFileUtil.readFileSdcardFile(sdPath);
            mJrttReportHashMap = JSONObject.parseObject(result, new TypeReference<HashMap<String,String>>() {
            });
            Log.d("XiPuSDK_TAG", "loadJrttReportMap: "+mJrttReportHashMap.size());

        } catch (Exception e) {
            Log.e("XiPuSDK_TAG","loadJrttReportMap(),"+e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 加载存储在本地的用户列表
     *
     * @param activity
     */
    public static void loadUserList(Activity activity) {
        // Reads the saved user list, preferring the external copy. When only one of the two
        // locations has the file, its content is copied to the other, so both stay in step.
        Log.d("XiPuSDK_TAG", "loadUserList()");

        if (!SOCommonUtil.hasContext(activity)) {
            return;
        }
        try {
            String result = "";
            String sdPath = SOFileUtil.obtainFilePath(activity, "sysgem", "qq_acc.info");

            String coverPath = activity.getFilesDir() + File.separator + "qq_acc.info";
            if (SOFileUtil.isFileExist(sdPath)) {//外存

                result = SOFileUtil.readFileSdcardFile(sdPath);

                if (!SOFileUtil.isFileExist(coverPath) && !TextUtils.isEmpty(result)) {
                    // 覆盖存储的账号
                    SOFileUtil.writeFileSdcardFile(coverPath,result,false);
                }
            } else if (SOFileUtil.isFileExist(coverPath)) { // 内存
                result = SOFileUtil.readFileSdcardFile(coverPath);
                //将本地账号同步到sdcard
                if (!TextUtils.isEmpty(result) ) {
                    SOFileUtil.writeFileSdcardFile(sdPath,result,false);
                }
            }

            if (!TextUtils.isEmpty(result)) {
                //读取文件版本号
                int versionStart = result.indexOf("[") + 1;
                int last = result.indexOf("]");
                String fileV = "";
                if (-1 != last) {
                    fileV = result.substring(versionStart, last);
                }
                // An empty version is read as an older format: only the "log_msg:" prefix is
                // stripped before decrypting. Any version other than "v1" or empty deletes the
                // external file and leaves the list unchanged.
                if ("v1".equals(fileV) || "".equals(fileV)) {
                    if ("".equals(fileV)) {
                        result = SOFileUtil.decrypt(result.substring("log_msg:".length()));
                    } else {
                        result = SOFileUtil.decrypt(result.substring(last + 1));
                    }
                    // Replaces the list reference. Lists handed out earlier by getUserModelList no
                    // longer match the field, and a null parse result becomes an empty list.
                    mUserModelList = JSON.parseArray(result, UserModel.class);

                    if (null == mUserModelList) {
                        mUserModelList = new ArrayList<>();
                    }
                    Log.d("XiPuSDK_TAG","mUserModelList size"+mUserModelList.size());
                } else {
                    // 非 v1版本不要,直接删除
                    SOFileUtil.deleteFile(sdPath);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * token
     */
    public static String getAccessToken() {
        // Returns "" while no user model is set, so callers never need to check for null here.
        return null != mUserModel ? mUserModel.getAccessToken() : "";
    }



    /**
     * Asks the network layer for the config only while none is cached, so calls made after a
     * config has been set do nothing.
     */
    public static void obtainConfig(Activity activity, Handler handler) {
        if (null == mConfigModel) {
            NetworkUtil.getInstance().obtainConfig(activity, handler);
        }
    }
}
