// Stand-in replacing the SDK's account and payment service (the host behind
// XiPuConfigInfo.SERVER_URL), which cannot be reached here: a plain HTTPS server on 127.0.0.1
// with in-memory state. Accounts, roles, orders and verify codes live only as long as the JVM.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The account and payment service on 127.0.0.1. Requests are POSTed form bodies (a query string,
 * as the pay page gets it, is read too); JSON replies use the envelope
 * {@code {"code":<int>,"msg":"<text>","data":<JSON or null>,"errcode":<int>}}, code 0 = success.
 * The key comes from the PKCS12 file in system property {@code stub.keystore} (password
 * {@code changeit}, made by the build). Each request path is logged with System.out.
 * <p>
 * API (static; the hooks below {@code stop()} are for test code only):
 * <ul>
 * <li>{@code String start()} starts once on an ephemeral port, sets system property
 * {@code sdk.server.url} to {@code https://127.0.0.1:<port>/v1/} and returns it; a second call
 * returns the running base URL. Start it before XiPuConfigInfo is loaded.</li>
 * <li>{@code void stop()} stops the server and forgets all state.</li>
 * <li>{@code boolean markPaid(String outTradeNo)} marks an order paid (the only way an order gets
 * paid); false if there is no such order.</li>
 * <li>{@code String lastOrder()} the newest out_trade_no, or null.</li>
 * <li>{@code String lastCode(String phone)} the last verify code sent to that phone, or null.</li>
 * <li>{@code void setLoginExtras(Map<String, ?>)} merged into the data of every following login
 * and register reply (e.g. {@code notification}, {@code game_announce_config},
 * {@code need_identity}); a null value removes the key; replaces earlier extras.</li>
 * <li>{@code void setConfigExtras(Map<String, ?>)} the same for app/config (e.g.
 * {@code quit_config}, {@code status_interval}).</li>
 * <li>{@code void setHeartbeat(String alertText, int isQuit)} the anti-addiction answer of the
 * following heartbeats (default "" and 0).</li>
 * <li>{@code void setUpgrade(String title, String description, String downloadUrl)} the answer of
 * the following app/upgrade checks (a non-empty downloadUrl is a newer, forced build).</li>
 * <li>{@code List<Request> requests()} every request handled since start, in order: path without
 * {@code /v1/} and its parameters.</li>
 * </ul>
 * Values in the maps may be String, Number, Boolean, Map, Collection or null.
 * App table: app id 1001, secret {@code stub-secret}, neither identity nor phone binding required.
 */
public final class SdkServer {

    private static final String HOST = "127.0.0.1";
    // app_id -> {secret, requires identity "1"/"0", requires a bound phone "1"/"0"}
    private static final Map<String, String[]> APPS = Map.of("1001", new String[]{"stub-secret", "0", "0"});
    private static final String RANDNAME_PREFIX = "k";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<String> WITH_TOKEN = Set.of("red/usercenter/modify_password", "user/bind_phone", "user/identity",
            "user/identity_status", "user/create_role", "user/role_login", "user/role_upgrade", "user/heartbeat", "h5pay/make_order");

    private static HttpsServer server;
    private static ExecutorService pool;
    private static String base;

    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, Session> sessions = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> devices = new HashMap<>();
    private static final Map<String, String> deviceChannels = new HashMap<>();
    private static final Set<String> activated = new HashSet<>();
    private static final Map<String, Map<String, String>> roles = new LinkedHashMap<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static Map<String, Object> loginExtras = new LinkedHashMap<>();
    private static Map<String, Object> configExtras = new LinkedHashMap<>();
    private static String heartbeatAlert = "";
    private static int heartbeatQuit = 0;
    private static int orderSeq = 0;
    private static String[] upgrade;
    private static final List<Request> requests = new ArrayList<>();

    public record Request(String path, Map<String, String> params) {
    }

    private static final class User {
        String username, password, openid, phone = "", realName = "", birth = "";
        int identity; // 0 unverified, 1 adult, 2 minor
    }

    private record Session(User user, long at) {
    }

    private static final class Order {
        String no, appId, amount;
        Map<String, String> params;
        int status = 1; // 1 unpaid, 2 paid
    }

    private record Reply(int status, String type, byte[] body) {
    }

    private SdkServer() {
    }

    public static synchronized String start() {
        if (server != null) {
            return base;
        }
        String keystore = System.getProperty("stub.keystore");
        if (keystore == null) {
            throw new IllegalStateException("system property stub.keystore is not set");
        }
        try (InputStream in = new FileInputStream(keystore)) {
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // The port of a preset sdk.server.url (the build sets one), else any free port.
            String preset = System.getProperty("sdk.server.url");
            int port = preset == null ? 0 : java.net.URI.create(preset).getPort();
            server = HttpsServer.create(new InetSocketAddress(HOST, Math.max(port, 0)), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server cannot start", e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "SdkServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", SdkServer::handle);
        server.start();
        base = "https://" + HOST + ":" + server.getAddress().getPort() + "/v1/";
        System.setProperty("sdk.server.url", base);
        System.out.println("[SdkServer] listening at " + base);
        return base;
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        pool.shutdownNow();
        server = null;
        base = null;
        users.clear();
        sessions.clear();
        codes.clear();
        devices.clear();
        deviceChannels.clear();
        activated.clear();
        roles.clear();
        orders.clear();
        loginExtras = new LinkedHashMap<>();
        configExtras = new LinkedHashMap<>();
        heartbeatAlert = "";
        heartbeatQuit = 0;
        upgrade = null;
        requests.clear();
    }

    public static synchronized boolean markPaid(String outTradeNo) {
        Order o = orders.get(outTradeNo);
        if (o == null) {
            return false;
        }
        o.status = 2;
        System.out.println("[SdkServer] order " + outTradeNo + " marked paid");
        return true;
    }

    public static synchronized String lastOrder() {
        String last = null;
        for (String no : orders.keySet()) {
            last = no;
        }
        return last;
    }

    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static synchronized void setLoginExtras(Map<String, ?> extras) {
        loginExtras = extras == null ? new LinkedHashMap<>() : new LinkedHashMap<>(extras);
    }

    public static synchronized void setConfigExtras(Map<String, ?> extras) {
        configExtras = extras == null ? new LinkedHashMap<>() : new LinkedHashMap<>(extras);
    }

    public static synchronized void setHeartbeat(String alertText, int isQuit) {
        heartbeatAlert = alertText == null ? "" : alertText;
        heartbeatQuit = isQuit;
    }

    public static synchronized void setUpgrade(String title, String description, String downloadUrl) {
        upgrade = new String[]{title, description, downloadUrl};
    }

    public static synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    // ---------------------------------------------------------------- transport

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            System.out.println("[SdkServer] " + ex.getRequestMethod() + " " + path);
            String name = path.startsWith("/v1/") ? path.substring(4) : path;
            Reply r;
            try {
                synchronized (SdkServer.class) {
                    requests.add(new Request(name, p));
                    r = route(name, p);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = envelope(500, 1, "服务器错误: " + e, null);
            }
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.status(), r.body().length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(r.body());
            }
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            if (!k.isEmpty()) {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    private static Reply route(String name, Map<String, String> p) {
        if (name.startsWith("usercenter/")) {
            return page(name.substring("usercenter/".length()), p);
        }
        if (name.startsWith("static/") && name.endsWith(".png")) {
            return png(name);
        }
        switch (name) {
            case "agreement":
                return html(200, "用户协议", "<p>本协议适用于 " + esc(p.getOrDefault("package_name", "")) + " 的账号注册、登录与充值服务。</p>"
                        + "<p>注册即表示您同意妥善保管账号与密码，并遵守相关法律法规。</p>");
            case "h5pay/cashier":
                return cashier(p);
            case "h5pay/query_order":
                return queryOrder(p);
            default:
        }
        String[] app = APPS.get(p.get("app_id"));
        if (app == null) {
            return fail("应用不存在");
        }
        switch (name) {
            case "app/config":
                return config(p, app);
            case "app/upgrade":
                if (upgrade != null) {
                    return ok("", map("title", upgrade[0], "description", upgrade[1], "downloadUrl", upgrade[2]));
                }
                // Unless a test set one, the app table holds no newer build: nothing to download.
                return ok("已是最新版本", map("title", "", "description", "已是最新版本 " + p.getOrDefault("app_version_name", ""), "downloadUrl", ""));
            case "device/activate": {
                String did = deviceId(p);
                activated.add(did);
                return ok("激活成功", map("channel", deviceChannels.get(did), "device_id", did));
            }
            case "device/check_activate": {
                String did = deviceId(p);
                return ok("", map("is_new", activated.contains(did) ? 0 : 1, "channel", deviceChannels.get(did), "device_id", did));
            }
            case "user/register":
                return register(p, app, p.getOrDefault("username", "").trim(), "");
            case "user/phone_register": {
                String phone = p.getOrDefault("phone", "").trim();
                if (!useCode(phone, p.get("verify_code"))) {
                    return fail("验证码错误");
                }
                if (byPhone(phone) != null) {
                    return fail("该手机号已注册");
                }
                return register(p, app, phone, phone);
            }
            case "user/send_verifycode":
                return sendCode(p);
            case "user/login":
                return login(p, app);
            case "user/anonymous_account": {
                String username;
                do {
                    username = RANDNAME_PREFIX + (10000000 + RANDOM.nextInt(90000000));
                } while (users.containsKey(username));
                return ok("", map("username", username, "password", randomText(8)));
            }
            case "user/forgot_password":
            case "user/forgot_modifypwd": {
                String phone = p.getOrDefault("phone", "").trim();
                if (!useCode(phone, p.get("verify_code"))) {
                    return fail("验证码错误");
                }
                User u = byPhone(phone);
                if (u == null) {
                    return fail("该手机号未绑定账号");
                }
                if (isEmpty(p.get("newpwd"))) {
                    return fail("新密码不能为空");
                }
                u.password = p.get("newpwd");
                return ok("修改密码成功", null);
            }
            default:
        }
        if (!WITH_TOKEN.contains(name)) {
            return envelope(404, 404, "no such endpoint: " + name, null);
        }
        Session s = sessions.get(p.get("accesstoken"));
        if (s == null) {
            return fail("登录已失效，请重新登录");
        }
        User u = s.user();
        switch (name) {
            case "red/usercenter/modify_password":
                if (!u.password.equals(p.get("old_password"))) {
                    return fail("原密码错误");
                }
                if (isEmpty(p.get("new_password"))) {
                    return fail("新密码不能为空");
                }
                u.password = p.get("new_password");
                return ok("修改密码成功", null);
            case "user/bind_phone": {
                String phone = p.getOrDefault("phone", "").trim();
                if (!useCode(phone, p.get("verify_code"))) {
                    return fail("验证码错误");
                }
                User other = byPhone(phone);
                if (other != null && other != u) {
                    return fail("该手机号已绑定其他账号");
                }
                u.phone = phone;
                return ok("绑定成功", null);
            }
            case "user/identity": {
                String error = identify(u, p.get("real_name"), p.get("identity_no"));
                return error != null ? fail(error) : ok("认证成功", map("identity_status", "" + u.identity, "birth", u.birth));
            }
            case "user/identity_status":
                return ok("", map("identity_status", u.identity, "birth", u.birth));
            case "user/create_role":
            case "user/role_login":
            case "user/role_upgrade":
                return role(name, p, u);
            case "user/heartbeat":
                return ok("", map("alert_text", heartbeatAlert, "is_quit", heartbeatQuit,
                        "hour", "" + (System.currentTimeMillis() - s.at()) / 3600000L));
            default:
                return makeOrder(p, app, u);
        }
    }

    // ---------------------------------------------------------------- config, accounts

    private static Reply config(Map<String, String> p, String[] app) {
        String appId = p.get("app_id");
        String tt = "tt" + appId;
        Map<String, Object> ttConfig = map(
                "tt_app_id", tt,
                "tt_app_name", p.getOrDefault("package_name", appId),
                "banner", List.of(map("size", "640*100", "value", tt + "-banner-1", "count", 1, "recycle_time", 30, "banner_style", 1)),
                "full_screen", map("value", tt + "-full_screen-1", "orientation", "horizontal"),
                "interfaction", List.of(map("interfaction_style", 1, "value", tt + "-interfaction-1", "count", 1)),
                "reward", map("value", tt + "-reward-1", "orientation", "vertical", "reward_name", "金币", "reward_count", 10));
        Map<String, Object> c = map(
                "password_url", base + "usercenter/modify_password",
                "agreement_url", base + "agreement",
                "pay_url", base + "h5pay/cashier",
                "use_randname", "1",
                "randname_prefix", RANDNAME_PREFIX,
                "broadcast", "0",
                "show_suggest", "1", "suggest_url", base + "usercenter/suggest",
                "show_help", "1", "help_url", base + "usercenter/help",
                "identity_url", base + "usercenter/identity",
                "force_identity_url", base + "usercenter/identity",
                "heartbeat_url", base + "user/heartbeat",
                "status_interval", 60,
                "service_url", base + "usercenter/service",
                "agreement", base + "agreement",
                "ysdk_report", "0",
                "quit_config", map("image", base + "static/quit.png", "url", base + "usercenter/games"),
                "third_config", map("tt_config", ttConfig));
        merge(c, configExtras);
        return ok("", c);
    }

    private static Reply register(Map<String, String> p, String[] app, String username, String phone) {
        String password = p.getOrDefault("password", "");
        if (username.isEmpty() || password.isEmpty()) {
            return fail("账号和密码不能为空");
        }
        if (users.containsKey(username) || byPhone(username) != null) {
            return fail("该账号已存在");
        }
        User u = new User();
        u.username = username;
        u.password = password;
        u.phone = phone;
        u.openid = "" + (100001 + users.size());
        users.put(username, u);
        return ok("注册成功", loginData(p, app, u, true));
    }

    private static Reply login(Map<String, String> p, String[] app) {
        String username = p.getOrDefault("username", "");
        User u = users.containsKey(username) ? users.get(username) : byPhone(username);
        if (u == null) {
            return fail("账号不存在");
        }
        if (!u.password.equals(p.get("password"))) {
            return fail("密码错误");
        }
        return ok("登录成功", loginData(p, app, u, false));
    }

    private static Map<String, Object> loginData(Map<String, String> p, String[] app, User u, boolean isNew) {
        String token = randomText(32);
        sessions.put(token, new Session(u, System.currentTimeMillis()));
        String ts = "" + System.currentTimeMillis() / 1000;
        boolean unverified = u.identity == 0;
        Map<String, Object> entity = map(
                "username", u.username,
                "openid", u.openid,
                "sign", md5("openid=" + u.openid + "&timestamp=" + ts + "|||appsecret=" + app[0]),
                "accesstoken", token,
                "timestamp", ts,
                "is_newuser", isNew,
                "is_report", isNew,
                "is_ysdk_report", isNew ? "1" : "0",
                "phone", u.phone);
        List<Object> center = new ArrayList<>();
        center.add(map("menu_name", "个人中心", "is_show", 1, "base_url", base + "usercenter/start_page",
                "icon", base + "static/menu_user.png", "selected_icon", base + "static/menu_user_on.png", "badge", 0));
        center.add(map("menu_name", "客服", "is_show", 1, "base_url", base + "usercenter/service",
                "icon", base + "static/menu_service.png", "selected_icon", base + "static/menu_service_on.png", "badge", 0));
        Map<String, Object> d = map(
                "userentity", entity,
                "center", center,
                "need_identity", "1".equals(app[1]) && unverified ? "1" : "0",
                "force_identity", app[1],
                "identity_status", "" + u.identity,
                "show_identity", "1".equals(app[1]) && unverified ? "1" : "0",
                "needbind", "1".equals(app[2]) && u.phone.isEmpty() ? "1" : "0",
                "device_id", deviceId(p));
        merge(d, loginExtras);
        return d;
    }

    private static Reply sendCode(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "").trim();
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号码格式错误");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        // The code is only printed to System.out and kept for lastCode; no text message goes to
        // the phone, as a real verify-code service would send one.
        System.out.println("[SdkServer] verify code for " + phone + ": " + code);
        return ok("验证码已发送", null);
    }

    private static boolean useCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /**
     * The name and number are checked here only for form: 17 digits plus a digit or X, and a valid
     * date in digits 7 to 14. Neither is checked against any register, and the last check digit is
     * not verified, unlike a real-name service, which checks the pair against its records.
     */
    private static String identify(User u, String realName, String idNo) {
        if (isEmpty(realName) || idNo == null || !idNo.matches("\\d{17}[\\dXx]")) {
            return "姓名或身份证号码有误";
        }
        LocalDate birth;
        try {
            birth = LocalDate.of(Integer.parseInt(idNo.substring(6, 10)), Integer.parseInt(idNo.substring(10, 12)),
                    Integer.parseInt(idNo.substring(12, 14)));
        } catch (RuntimeException e) {
            return "身份证号码有误";
        }
        u.realName = realName;
        u.birth = birth.toString();
        u.identity = Period.between(birth, LocalDate.now()).getYears() >= 18 ? 1 : 2;
        return null;
    }

    private static Reply role(String name, Map<String, String> p, User u) {
        if (isEmpty(p.get("server_id")) || isEmpty(p.get("role_id"))) {
            return fail("角色信息不完整");
        }
        Map<String, String> r = roles.computeIfAbsent(u.openid + ":" + p.get("server_id") + ":" + p.get("role_id"), k -> new LinkedHashMap<>());
        for (String k : new String[]{"server_id", "server_name", "role_id", "role_name", "role_level", "vip_level", "remainder"}) {
            r.put(k, p.getOrDefault(k, ""));
        }
        r.put("last_event", name.substring(5));
        System.out.println("[SdkServer] role of " + u.username + ": " + r);
        return ok("", null);
    }

    private static String deviceId(Map<String, String> p) {
        String key = "";
        for (String k : new String[]{"kid", "android_id", "imei", "oaid"}) {
            if (!isEmpty(p.get(k))) {
                key = k + ":" + p.get(k);
                break;
            }
        }
        String did = devices.computeIfAbsent(key, k -> "d" + md5(k).substring(0, 16));
        deviceChannels.putIfAbsent(did, isEmpty(p.get("channel")) ? "demo" : p.get("channel"));
        return did;
    }

    private static User byPhone(String phone) {
        if (isEmpty(phone)) {
            return null;
        }
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- payment

    private static Reply makeOrder(Map<String, String> p, String[] app, User u) {
        String sign = md5("accesstoken=" + p.get("accesstoken") + "&amount=" + p.get("amount") + "&app_id=" + p.get("app_id")
                + "&timestamp=" + p.get("timestamp") + "|||appsecret=" + app[0]);
        if (!sign.equals(p.get("sign"))) {
            return fail("签名错误");
        }
        int amount;
        try {
            amount = Integer.parseInt(p.get("amount"));
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return fail("金额错误");
        }
        Order o = new Order();
        o.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
        o.appId = p.get("app_id");
        o.amount = "" + amount;
        o.params = new HashMap<>(p);
        orders.put(o.no, o);
        System.out.println("[SdkServer] order " + o.no + " created: " + amount + " cents for " + u.username);
        return ok("", map("out_trade_no", o.no, "amount", amount));
    }

    private static Reply queryOrder(Map<String, String> p) {
        Order o = orders.get(p.get("out_trade_no"));
        if (o == null) {
            return fail("订单不存在");
        }
        boolean paid = o.status == 2;
        return ok("", map("out_trade_no", o.no, "status", o.status, "amount", Integer.parseInt(o.amount),
                "is_report", paid ? 1 : 0, "report_amount", paid ? Integer.parseInt(o.amount) : 0,
                "is_ysdk_report", paid ? "1" : "0", "ysdk_report_amount", paid ? o.amount : "0"));
    }

    private static Reply cashier(Map<String, String> p) {
        Order o = orders.get(p.get("out_trade_no"));
        if (o == null) {
            return html(404, "收银台", "<p>订单不存在</p><p><a href=\"kwsdk://close_window\">关闭</a></p>");
        }
        String yuan = String.format("%.2f", Integer.parseInt(o.amount) / 100.0);
        StringBuilder b = new StringBuilder("<p>订单号：" + o.no + "</p><p>金额：" + yuan + " 元</p>");
        if (o.status == 2) {
            return html(200, "收银台", b + "<p>已支付</p><p><a href=\"kwsdk://close_window_pay_success\">完成</a></p>");
        }
        String subject = o.params.getOrDefault("role_name", "") + " 充值 " + yuan + " 元";
        String ali = "app_id=" + o.appId + "&out_trade_no=" + o.no + "&total_amount=" + yuan
                + "&subject=" + URLEncoder.encode(subject, StandardCharsets.UTF_8);
        String wx = json(map("out_trade_no", o.no, "prepayid", "wx" + o.no, "package", "Sign=WXPay",
                "noncestr", md5(o.no).substring(0, 16), "timestamp", "" + System.currentTimeMillis() / 1000));
        b.append("<p><a href=\"kwsdk://alipay?").append(base64(ali)).append("\">支付宝支付</a></p>")
                .append("<p><a href=\"kwsdk://wxpay?").append(base64(wx)).append("\">微信支付</a></p>")
                .append("<p><a href=\"kwsdk://unpay_plugin?tn").append(o.no).append("\">银联支付</a></p>")
                .append("<p><a href=\"kwsdk://close_window_pay_success\">已完成支付</a></p>")
                .append("<p><a href=\"kwsdk://close_window_pay_cancel\">取消支付</a></p>");
        return html(200, "收银台", b.toString());
    }

    // ---------------------------------------------------------------- pages

    private static Reply page(String name, Map<String, String> p) {
        Session s = sessions.get(p.get("accesstoken"));
        String close = "<p><a href=\"kwsdk://close_window\">关闭</a></p>";
        if ("start_page".equals(name)) {
            if (s == null) {
                return html(200, "个人中心", "<p>未登录</p>" + close);
            }
            User u = s.user();
            return html(200, "个人中心", "<p>账号：" + esc(u.username) + "</p><p>手机：" + (u.phone.isEmpty() ? "未绑定" : esc(u.phone))
                    + "</p><p>实名：" + (u.identity == 0 ? "未认证" : "已认证") + "</p>"
                    + "<p><a href=\"modify_password\">修改密码</a></p><p><a href=\"verify_identity\">绑定手机</a></p>"
                    + "<p><a href=\"identity\">实名认证</a></p><p><a href=\"kwsdk://switch_account\">切换账号</a></p>" + close);
        }
        if ("identity".equals(name)) {
            String error = "";
            if (s != null && p.containsKey("real_name")) {
                error = identify(s.user(), p.get("real_name"), p.get("identity_no"));
                if (error == null) {
                    String host = s.user().identity == 1 ? "identity_adult" : "identity_kids";
                    return html(200, "实名认证", "<p>认证成功</p><p><a href=\"kwsdk://" + host + "\">返回游戏</a></p>");
                }
            }
            if (s == null) {
                return html(200, "实名认证", "<p>未登录</p>" + close);
            }
            return html(200, "实名认证", "<p>" + esc(error) + "</p><form method=\"get\" action=\"identity\">"
                    + "<input type=\"hidden\" name=\"accesstoken\" value=\"" + esc(p.get("accesstoken")) + "\">"
                    + "<p>姓名 <input name=\"real_name\"></p><p>身份证号 <input name=\"identity_no\"></p>"
                    + "<p><button type=\"submit\">提交</button></p></form>"
                    + "<p><a href=\"kwsdk://identity_unverified\">稍后认证</a></p>");
        }
        return html(200, name, "<p>" + esc(name) + "</p>" + close);
    }

    /**
     * Every .png under static/ is drawn here as one solid colour taken from the name's hash code,
     * at 480x270 for names containing "quit" and 64x64 otherwise. The quit picture and the menu
     * icons therefore show no artwork, unlike the images a real service would serve.
     */
    private static Reply png(String name) {
        boolean big = name.contains("quit");
        BufferedImage img = new BufferedImage(big ? 480 : 64, big ? 270 : 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- replies and helpers

    private static Reply ok(String msg, Object data) {
        return envelope(200, 0, msg, data);
    }

    private static Reply fail(String msg) {
        return envelope(200, 1, msg, null);
    }

    private static Reply envelope(int status, int code, String msg, Object data) {
        String body = json(map("code", code, "msg", msg, "data", data, "errcode", code));
        return new Reply(status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static void merge(Map<String, Object> into, Map<String, Object> extras) {
        for (Map.Entry<String, Object> e : extras.entrySet()) {
            if (e.getValue() == null) {
                into.remove(e.getKey());
            } else {
                into.put(e.getKey(), e.getValue());
            }
        }
    }

    private static String json(Object v) {
        return JSON.toJSONString(v, SerializerFeature.WriteMapNullValue);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String randomText(int n) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return b.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
