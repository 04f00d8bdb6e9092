/*
 * Holds the SDK's shared constants: storage names and keys, request and result codes, in-app link
 * tokens, payment-way markers and endpoint URLs. Most endpoint URLs are built from one base server
 * address. That address is read from the sdk.server.url system property when it is set, otherwise
 * from a built-in default. Each endpoint built on it is concatenated once, when the class
 * initializes. Every field is final except that base address, so the class holds no other changing
 * state.
 */
package com.valtavo.msdk.config;

/**
 * SERVER_URL is not final and is declared above the endpoint constants, so each SERVER_URL-based
 * endpoint is concatenated during static initialization, in textual order. Reassigning SERVER_URL
 * afterwards leaves the endpoints already built unchanged. A different server therefore has to be
 * chosen through the system property before this class is first loaded.
 */
public class XiPuConfigInfo {

	// SP文件名
	public static final String SDK_SP_NAME = "kwd_info";
	// 文件夹位置
	public static final String SDK_FOLDER_LOCATION = "sysgem";
	// 文件名
	public static final String SDK_FILENAME = "qq_acc.info";
	// log文件名
	public static final String SDK_LOG_FILENAME = "log.info";
	// deviceID文件名
	public static final String SDK_ID_FILENAME = "android_id";
	// 平台
	public static final String PLATFORM = "android";
	// sdk 版本号
	public static final String SDK_VERSION = "v1";
	// sdk加密版本号
	public static final String SDK_ENCRYPT_VERSION = "v1";
	// 模拟器deviceID
	public static final String SDK_DEVICE_ID = "monkey";
	// 支付标识
	public static final int SDK_PAY_FLAG = 1;
	// 随机账号前缀
	public static final String RANDNAMEPREFIX = "k";
	// 生产服务器地址
	public static String SERVER_URL = System.getProperty("sdk.server.url", "https://api.sdkvendor.example/v1/");

	// 3rd平台SDK编码
	public static final String SDK_CODE = "66";

	// 第三方接口请注意对应的文档！
	// 银联支付模式
	public static final String YLMODE = "00";

	// YLMODE=00，表示串码线上环境,需要把银联组件tsm启动

	// SDK新增 android/data/com.valtavo.msdk保存相关的数据
	public static final String SDK_NEW_PATH="android/data/com.valtavo.msdk";

	// SP内保存的跳转微信支付链接的data值
	public static final String SP_PAYURL = "xp_payurl";

	// SP内保存的跳转链接的页面地址
	public static final String SP_HELPURL = "xp_helpurl";
	/**
	 * Like the other SP_ constants below, this value is the key name under which data is stored in
	 * SP, not the stored data itself.
	 */
	public static final String SP_AGREEMENTURL = "xp_agreementurl";
	public static final String SP_NOTICES = "xp_notices";// 通知栏配置信息,json
	public static final String SP_USERANDNAME = "xp_userandname";// 纯账号登录的账号
	public static final String SP_FINDPASSWORDURL = "xp_findpasswordurl";
	public static final String SP_TUIAID = "xp_tuiaid";
	public static final String SP_RANDNAMEPREFIX = "xp_randnameprefix";
	/**
	 * The activation flag has two separate key names that differ only in prefix; they address
	 * different entries, so a value stored under one is not seen when reading the other.
	 */
	public static final String SP_ISACTIVATE = "xp_activate";
	public static final String SP_ISACTIVATE_OLD = "kw_activate";
	public static final String SP_CHANNEL = "xp_channel";
	public static final String SP_ISFIRST = "xp_isfirst";// 某功能是否首次进入
	public static final String SP_DERVICE_ID = "xp_device_id";
	public static final String SP_SHOW_IDENTITY = "xp_show_identity";
	public static final String SP_NEWGAMEURL = "xp_newgameurl";
	public static final String SP_NOTREMIND_BINDPHONE = "xp_notremind_bindphone";
	public static final String SP_NOTREMIND_CHANGEUSERNAME = "xp_notremind_changeusername";
	/**
	 * Unlike the neighbouring SP keys, this key name has no xp_ prefix.
	 */
	public static final String SP_ENVIRONMENT = "api_environment";// 切换服务器地址

	// 实名认证状态
	public static final String IDENTITY_UNVERIFIED = "identity_unverified";
	/**
	 * Together with IDENTITY_UNVERIFIED these form the three real-name states, which are compared
	 * as plain strings.
	 */
	public static final String IDENTITY_ADULT = "identity_adult";
	public static final String IDENTITY_KIDS = "identity_kids";

	/**
	 * These are request codes for starting screens for a result. Each has a matching result code
	 * below that is offset by 10000 (14001 to 24001, 14002 to 24002), so the two kinds of code
	 * never collide.
	 */
	public static final int REQUESTCODE_IMAGENOTIFY = 14001;
	public static final int REQUESTCODE_WEBNOTIFY = 14002;
	public static final int RESULTCODE_IMAGENOTIFY = 24001;
	public static final int RESULTCODE_WEBNOTIFY = 24002;

	//协议名
	public static final String AGREEMENT_BINDPHONE = "/v1/usercenter/verify_identity";//绑定手机
	/**
	 * These are relative paths and are not joined to SERVER_URL here, unlike the endpoint
	 * constants further down.
	 */
	public static final String AGREEMENT_CHANGE_PASSWORD = "/v1/usercenter/modify_password";//修改密码
	public static final String AGREEMENT_IDENTITY = "/v1/usercenter/identity";//绑定身份证
	/**
	 * This is the scheme name for in-SDK jump links; the action tokens after it are plain strings
	 * to be matched against such links.
	 */
	public static final String AGREEMENT_SCHEME = "kwsdk";//SDK内跳转协议
	public static final String AGREEMENT_CLOSE_WINDOW = "close_window";//关闭
	public static final String AGREEMENT_REFRESH_WINDOW = "refresh_window";//页面回调刷新
	public static final String AGREEMENT_SWITCH_ACCOUNT = "switch_account";//切换账号
	public static final String AGREEMENT_JUMP_URL="jump_url";//跳转页面地址
	// 用于标示具体支付方式的url上标示支付方式的参数
	public static final String AGREEMENT_PAY_WAY_ALIPAY = "alipay";
	/**
	 * Payment-way values are carried as a URL parameter and compared as exact strings. The two
	 * union-pay values differ only by the _plugin suffix, so a prefix test would not tell them
	 * apart.
	 */
	public static final String AGREEMENT_PAY_WAY_WECHAT = "wxpay";
	//未安装银联插件
	public static final String AGREEMENT_PAY_WAY_UNPAY_NO_PLUGIN = "unpay";
	//已安装银联插件
	public static final String AGREEMENT_PAY_WAY_UNPAY_HAS_PLUGIN = "unpay_plugin";
	/**
	 * All four payment outcomes start with AGREEMENT_CLOSE_WINDOW's text, so a prefix check on
	 * close_window matches them too; compare the full string to tell them apart.
	 */
	public static final String AGREEMENT_PAY_CANCEL = "close_window_pay_cancel";
	public static final String AGREEMENT_PAY_CONFIRM = "close_window_pay_confirm";
	public static final String AGREEMENT_PAY_SUCCESS = "close_window_pay_success";
	public static final String AGREEMENT_PAY_FAILED = "close_window_pay_failed";

	/**
	 * 激活
	 */
	public static final String ACTIVATE_URL = SERVER_URL + "device/activate";

	/**
	 * 账号注册
	 */
	public static final String REGISTERACCOUNT_URL = SERVER_URL + "user/register";
	/**
	 * 手机号注册
	 */
	public static final String REGISTERPHONE_URL = SERVER_URL + "user/phone_register";
	/**
	 * 账号登录
	 */
	public static final String LOGIN_URL = SERVER_URL + "user/login";
	/**
	 * 联系人信息接口
	 */
	public static final String CONTACTINFO_URL = SERVER_URL + "user/contact";
	/**
	 * 发送验证码
	 */
	public static final String SENDVERIFYCODE_URL = SERVER_URL + "user/send_verifycode";
	/**
	 * 忘记密码
	 */
	public static final String FORGOTPASSWD_URL = SERVER_URL + "user/forgot_password";
	/**
	 * 忘记密码,修改密码
	 */
	public static final String FORGET_PWD_URL = SERVER_URL + "user/forgot_modifypwd";
	/**
	 * 修改密码
	 */
	public static final String MODIFYPASSWD_URL = SERVER_URL + "user/modify_password";
	/**
	 * 绑定手机
	 */
	public static final String BINDPHONE_URL = SERVER_URL + "user/bind_phone";

	/**
	 * 绑定识别身份状态查询
	 */
	public static final String QUERY_BINDIDENTITY_INFO = SERVER_URL + "user/identity_status";

	/**
	 * 提交绑定身份信息
	 */
	public static final String BINDIDENTITY = SERVER_URL + "user/identity";

	/**
	 * 快速创建账号
	 */
	public static final String CREATE_RANDOM_ACCOUNT = SERVER_URL + "user/anonymous_account";

	/**
	 * 创建角色
	 */
	public static final String CREATEROLE_URL = SERVER_URL + "user/create_role";
	/**
	 * 角色登录
	 */
	public static final String LOGINROLE_URL = SERVER_URL + "user/role_login";
	/**
	 * 角色升级
	 */
	public static final String ROLEUPGRADE_URL = SERVER_URL + "user/role_upgrade";
	/**
	 * 修改用户名
	 */
	public static final String CHANGEUSERNAME_URL = SERVER_URL + "user/modify_username";
	/**
	 * 协议
	 */
	public static final String AGREEMENT_URL = SERVER_URL + "agreement";

	/**
	 * 游戏币余额查询
	 */
	public static final String GET_BALANCE_URL = SERVER_URL + "user/get_balance";

	/**
	 * 订单（请求tokenid）
	 */
	public static final String TRADE_URL = SERVER_URL + "pay/trades";
	/**
	 * 生成订单
	 */
	public static final String MAKE_ORDER_URL = SERVER_URL + "h5pay/make_order";

	/**
	 * 查询第三方订单
	 */
	public static final String QUERY_ORDER_URL = SERVER_URL + "h5pay/query_order";
	/**
	 * 查询用户名
	 */
	public static final String GET_UESRNAME_URL = SERVER_URL + "user/get_username";
	/**
	 * 配置请求
	 */
	public static final String APPCONFIG_URL = SERVER_URL + "app/config";
	/**
	 * 更新请求
	 */
	public static final String UPGRADE_URL = SERVER_URL + "app/upgrade";

	/**
	 * 拉取用户中心地址
	 */
	public static final String USERCENTER = SERVER_URL + "usercenter/start_page";


	/**
	 * 修改密码
	 */
	public static final String CHANGE_PASSWORD = SERVER_URL + "red/usercenter/modify_password";

	/**
	 * 获取今日头条配置接口
	 */
	public static final String QUERY_JRTT_CONFIG = SERVER_URL + "device/check_activate";

	/**
	 * hio激活上报接口
	 */
	public static final String REPORT_HIO_ACTIVATE_URL = SERVER_URL + "hio/report/activate";

	/**
	 * hio登录上报接口
	 */
	public static final String REPORT_HIO_LOGIN_URL = SERVER_URL + "hio/report/login";

	/**
	 * hio支付上报接口
	 */
	public static final String REPORT_HIO_PAY_URL = SERVER_URL + "hio/report/pay";

	/**
	 * Each constant's ordinal follows declaration order, so inserting a new constant in the middle
	 * shifts the ordinals of those after it.
	 */
	public enum USERCALLBACK_TYPE {
		USERCALLBACK_BIND_IDENTITY,
		USERCALLBACK_BIND_PHONE,
		USERCALLBACK_UPGRADEUSER,
		USERCALLBACK_ANNOUNCEMENT
	}

	public static final int HANDLER_USERCALLBACK_SUCCESS = 12301; // 从服务器上获取信息成功


	// 拉取侧连球和活动需要用到的常量
	public static final int LOGIN = 90091001;
	/**
	 * LOGIN, SWITCH, OVERDUEBILLS and WX_PAY share the 9009 prefix and differ in the next digit
	 * (1, 2, 0, 4), which keeps each value distinct.
	 */
	public static final int SWITCH = 90092001;
	public static final int OVERDUEBILLS = 90090001;
	public static final int WX_PAY = 90094001;

	// 通过服务端去上报今日头条游戏充值数据
	public static final String REPORT_JRTT_PAY_URL = "http://rd.sdkvendor.example/jrtt/jrtt_trade_log.php";
	// 通过服务端去上报今日头条注册数据接口,用于广告平台去跟踪
	public static final String REPORT_JRTT_REGISTER_URL = "http://rd.sdkvendor.example/jrtt/jrtt_register_log.php";
	// 通过服务端去上报腾讯广点通注册上报接口 用于广告平台去跟踪
	public static final String REPORT_GDT_REGISTER_URL = "http://rd.sdkvendor.example/gdt/gdt_register_log.php";
	// 上报服务端域名
	public static final String SERVER_REPORT_URL = "http://rd.sdkvendor.example/";
	// 今日头条上报标识
	public static final String SDK_ID_JRTT_REPORT = "report_jrtt";
	// 推啊url
	public static final String THIRD_API_TUIA_URL = "https://activity.tuia.cn/log/effect/v2";

}
