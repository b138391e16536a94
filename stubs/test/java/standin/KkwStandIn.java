package standin;

import android.webkit.WebView;

import com.galderel.kkw.sdk.h5.PayJsInterface;
import com.galderel.kkw.sdk.network.CommonNetworkApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import org.robolectric.Shadows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the kkw SDK's server (the CommonApi paths under /kkw/, BaseResponse JSON, success code 200),
 * its web pages (/pages/) and the update file (/files/update.apk, through a signed link). Accounts, SMS codes, sessions, mini
 * accounts, orders and role reports live in memory. Billing: orders stay unpaid unless a test calls markPaid.
 */
public final class KkwStandIn {
    private static final class User {
        String id, account, password, phone, token;
        final List<Integer> minis = new ArrayList<>();
    }

    private static boolean installed, failHeartBeats;
    private static int update, loginSeconds = 300, seq = 1000;
    private static final Random random = new Random();
    /** The update file is served through a signed link only: files/update.apk?key=FILE_KEY. */
    private static final String FILE_KEY = Long.toHexString(random.nextLong());
    private static final Map<String, User> accounts = new HashMap<>(), sessions = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<Integer, String[]> minis = new HashMap<>(); // id -> {user id, nickname}
    private static final Map<String, JsonObject> orders = new LinkedHashMap<>(), requests = new HashMap<>();
    private static final List<JsonObject> roleReports = new ArrayList<>();
    /** The texts the SMS codes went out as, in order ("sms to <phone>: <code>"): the phone's part reads them. */
    public static final List<String> smsSent = Collections.synchronizedList(new ArrayList<>());
    /** This device's SIM number: the carrier resolves every one-tap token to it. */
    public static String simPhone = "19900000001";

    private KkwStandIn() {
    }

    /** Registers the handlers once and points the kkw base URL at this server. */
    public static synchronized void install() {
        StandInServer s = StandInServer.get();
        if (!installed) {
            s.route("/kkw/", KkwStandIn::api);
            s.route("/pages/", ex -> StandInServer.send(ex, 200, "text/html; charset=utf-8", page(last(ex))));
            s.route("/files/", ex -> {
                byte[] apk = new byte[4096];
                for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
                if (last(ex).equals("update.apk") && ("key=" + FILE_KEY).equals(ex.getRequestURI().getRawQuery())) StandInServer.send(ex, 200, "application/vnd.android.package-archive", apk);
                else StandInServer.send(ex, 404, "text/plain", "not found");
            });
            installed = true;
        }
        CommonNetworkApi.getInstance().setBaseUrl(s.url() + "kkw/");
    }

    /** Forgets accounts, sessions, codes, orders, reports and settings. */
    public static synchronized void reset() {
        accounts.clear();
        sessions.clear();
        codes.clear();
        minis.clear();
        orders.clear();
        requests.clear();
        roleReports.clear();
        failHeartBeats = false;
        update = 0;
        loginSeconds = 300;
    }

    /** Creates an account (with its first mini account) and answers its user id. */
    public static synchronized String addAccount(String account, String password, String phone) {
        return create(account, password, phone).id;
    }

    public static synchronized boolean hasAccount(String account) {
        return accounts.containsKey(account);
    }

    /** The last SMS code sent to this phone, or null. */
    public static synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    /** The last request body received on a path's last segment, e.g. "account_login", or null. */
    public static synchronized JsonObject lastRequest(String name) {
        return requests.get(name);
    }

    public static synchronized List<JsonObject> roleReports() {
        return new ArrayList<>(roleReports);
    }

    /** The order number of the last order created, or null. */
    public static synchronized String lastOrderNo() {
        String no = null;
        for (String k : orders.keySet()) no = k;
        return no;
    }

    /** A test's own call: marks the order (by order number or order id) paid. */
    public static synchronized void markPaid(String orderNo) {
        for (JsonObject o : orders.values())
            if (orderNo.equals(o.get("order_number").getAsString()) || orderNo.equals(o.get("order_id").getAsString()))
                o.addProperty("paid", true);
    }

    public static synchronized void failHeartBeats(boolean fail) {
        failHeartBeats = fail;
    }

    /** 0 no newer version, 1 optional update, 2 forced update. */
    public static synchronized void offerUpdate(int isUpdate) {
        update = isUpdate;
    }

    public static synchronized void setLoginSeconds(int seconds) {
        loginSeconds = seconds;
    }

    /**
     * The pay page's script (Robolectric's WebView runs none): reads the order through the page's bridge
     * and reports its state through onNativePaymentResult, "0" when paid, "2" (failure) otherwise.
     */
    public static void payPage(WebView payWebView) {
        PayJsInterface bridge = (PayJsInterface) Shadows.shadowOf(payWebView).getJavascriptInterface("android");
        String orderNo = JsonParser.parseString(bridge.getGameOrderData()).getAsJsonObject().get("order_number").getAsString();
        JsonObject order;
        synchronized (KkwStandIn.class) {
            order = orders.get(orderNo);
        }
        bridge.onNativePaymentResult(order != null && order.has("paid") ? "0" : "2");
    }

    private static String last(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void api(HttpExchange ex) throws IOException {
        String raw = StandInServer.body(ex);
        JsonObject q = raw.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
        String answer;
        synchronized (KkwStandIn.class) {
            requests.put(last(ex), q);
            answer = answer(last(ex), q).toString();
        }
        StandInServer.send(ex, 200, "application/json; charset=utf-8", answer);
    }

    private static JsonObject answer(String name, JsonObject q) {
        String url = StandInServer.get().url();
        User user;
        switch (name) {
            case "init":
                if (str(q, "app_id").isEmpty() || str(q, "game_id").isEmpty()) return err(400, "缺少参数 app_id/game_id");
                JsonObject init = obj("native_pay_url", url + "pages/pay", "sdk_float_url", url + "pages/float",
                        "service_h5_url", url + "pages/service", "privacy_agreement_url", url + "pages/privacy",
                        "user_agreement_url", url + "pages/user", "h5_game_url", url + "pages/game", "root_domain", url,
                        "tenant_code", "kkw", "service_type", "h5");
                init.addProperty("is_floatball", 1);
                init.addProperty("login_seconds", loginSeconds);
                init.addProperty("role_seconds", 300);
                init.add("login_way", ints("account", 1, "phone", 1, "pns", 1, "quick", 1));
                init.add("tenant_module", ints("coupon", 0, "discount", 1, "user_mini", 1, "platform_type", 1));
                return ok(init);
            case "update_check":
                return ok(update == 0 ? ints("is_update", 0) : merge(ints("is_update", update), obj("version", "1.0.9",
                        "download_url", url + "files/update.apk?key=" + FILE_KEY, "content", "1. 修复已知问题\n2. 优化登录体验")));
            case "privacy_agreement":
                return ok(new JsonPrimitive(page("privacy")));
            case "user_agreement":
                return ok(new JsonPrimitive(page("user")));
            case "quick_login_sms":
            case "account_reg_sms":
                if (!str(q, "phone").matches("1\\d{10}")) return err(1001, "手机号格式不正确");
                codes.put(str(q, "phone"), String.format("%06d", random.nextInt(1000000)));
                smsSent.add("sms to " + str(q, "phone") + ": " + codes.get(str(q, "phone")));
                return ok(null);
            case "quick_login":
                if (!checkCode(q)) return err(1002, "验证码错误");
                user = byPhone(str(q, "phone"));
                return login(user != null ? user : create(str(q, "phone"), null, str(q, "phone")));
            case "account_reg":
                if (str(q, "account").length() < 6 || str(q, "password").isEmpty()) return err(1003, "账号或密码不符合要求");
                if (accounts.containsKey(str(q, "account"))) return err(1004, "账号已存在");
                if (!checkCode(q)) return err(1002, "验证码错误");
                return login(create(str(q, "account"), str(q, "password"), str(q, "phone")));
            case "account_login":
                user = accounts.get(str(q, "account"));
                if (user == null) return err(1005, "账号不存在");
                return user.password != null && user.password.equals(str(q, "password")) ? login(user) : err(1006, "密码错误");
            case "quick_account_login":
                user = accounts.get(str(q, "account"));
                if (user == null && !str(q, "password").isEmpty()) user = create(str(q, "account"), str(q, "password"), null);
                return user != null && str(q, "password").equals(user.password) ? login(user) : err(1006, "密码错误");
            case "pns_login":
                if (str(q, "pns_token").isEmpty()) return err(1007, "一键登录失败");
                user = byPhone(simPhone);
                return login(user != null ? user : create(simPhone, null, simPhone));
            case "generate_account_pwd":
                String account;
                do account = "kkw" + (100000 + random.nextInt(900000)); while (accounts.containsKey(account));
                return ok(obj("account", account, "password", String.format("%08d", random.nextInt(100000000))));
            default:
        }
        user = sessions.get(str(q, "token"));
        if (user == null) return err(1008, "登录已失效，请重新登录");
        switch (name) {
            case "auto_login":
                return user.id.equals(str(q, "user_id")) ? session(user) : err(1008, "登录已失效，请重新登录");
            case "get_mini_user_list":
                JsonArray list = new JsonArray();
                for (int id : user.minis) {
                    JsonObject mini = obj("nickname", minis.get(id)[1]);
                    mini.addProperty("id", id);
                    list.add(mini);
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return ok(data);
            case "add_mini_user":
                if (str(q, "nickname").isEmpty()) return err(1009, "请输入小号昵称");
                addMini(user, str(q, "nickname"));
                return ok(null);
            case "user_mini_login":
                String[] mini = str(q, "user_mini_id").matches("\\d+") ? minis.get(Integer.parseInt(str(q, "user_mini_id"))) : null;
                if (mini == null || !mini[0].equals(user.id)) return err(1010, "小号不存在");
                return ok(obj("user_id", user.id, "user_mini_id", str(q, "user_mini_id"), "cp_user_mini_id", String.valueOf(100000 + Integer.parseInt(str(q, "user_mini_id")))));
            case "heart_beat":
                return failHeartBeats ? err(1011, "您的账号已在其他设备登录") : ok(new JsonPrimitive("ok"));
            case "create_order_discount":
                if (!str(q, "order_money").matches("\\d+(\\.\\d+)?") || Double.parseDouble(str(q, "order_money")) <= 0) return err(1012, "订单金额错误");
                String orderId = String.valueOf(++seq);
                JsonObject order = obj("game_name", "测试游戏", "goods_name", str(q, "cp_goods_name"), "order_id", orderId,
                        "order_money", str(q, "order_money"), "order_number", "KKW" + System.currentTimeMillis() + orderId, "ratio", "1");
                orders.put(order.get("order_number").getAsString(), order);
                return ok(order);
            case "upload_role_discount":
                roleReports.add(q);
                return ok(new JsonPrimitive("上报成功"));
            case "authentication_check":
                return ok(ints("age", 18, "is_real", 1));
            default:
                return err(404, "接口不存在");
        }
    }

    private static User create(String account, String password, String phone) {
        User u = new User();
        u.id = String.valueOf(++seq);
        u.account = account;
        u.password = password;
        u.phone = phone;
        accounts.put(account, u);
        addMini(u, account);
        return u;
    }

    private static void addMini(User u, String nickname) {
        int id = ++seq;
        minis.put(id, new String[]{u.id, nickname});
        u.minis.add(id);
    }

    private static User byPhone(String phone) {
        for (User u : accounts.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    private static boolean checkCode(JsonObject q) {
        boolean right = !str(q, "code").isEmpty() && str(q, "code").equals(codes.get(str(q, "phone")));
        if (right) codes.remove(str(q, "phone"));
        return right;
    }

    // 新登录换新 token（旧 token 失效）
    private static JsonObject login(User u) {
        sessions.remove(u.token);
        u.token = "tk" + Long.toHexString(random.nextLong());
        sessions.put(u.token, u);
        return session(u);
    }

    private static JsonObject session(User u) {
        JsonObject data = merge(obj("token", u.token, "user_id", u.id), ints("age", 18));
        data.addProperty("is_real", true);
        return ok(data);
    }

    private static String str(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonObject ints(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty((String) kv[i], (Integer) kv[i + 1]);
        return o;
    }

    private static JsonObject merge(JsonObject a, JsonObject b) {
        for (Map.Entry<String, JsonElement> e : b.entrySet()) a.add(e.getKey(), e.getValue());
        return a;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = obj("msg", "成功");
        r.addProperty("code", 200);
        r.add("data", data);
        return r;
    }

    private static JsonObject err(int code, String msg) {
        JsonObject r = obj("msg", msg);
        r.addProperty("code", code);
        return r;
    }

    private static String page(String name) {
        String title = name.equals("privacy") ? "隐私政策" : name.equals("user") ? "用户协议" : name.equals("pay") ? "收银台"
                : name.equals("float") ? "个人中心" : name.equals("service") ? "客服中心" : name;
        String text = name.equals("privacy") || name.equals("user")
                ? "<p>欢迎使用本游戏。我们仅在提供登录、支付与客服服务所必需的范围内处理您的信息。</p>" : "";
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + text + "</body></html>";
    }
}
