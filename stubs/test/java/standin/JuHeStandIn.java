package standin;

import com.gartavia.container.Util;
import com.gartavia.utils.JuHeConstants;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the JuHe servers under "/juhe/": the login check (api/user/login_check), order
 * creation (api/order/create), the QingCheng pay sign (api/sign/…, only for orders it created) and the ad server (ad/report,
 * ad/update). Login and order requests must carry sign = SHA-256(fields in order + app secret);
 * ad requests "data=&lt;Base64&gt;&amp;sign=SHA-256(data + ad secret)". Users and orders are kept in memory.
 */
public final class JuHeStandIn {
    /** The app secret the server knows for the app (the sample in juhe_config.xml). */
    public static String appSecret = "juhe_app_secret_sample";
    /** The QingCheng payment key the pay sign is made with (the sample in channel_config.xml). */
    public static String paymentKey = "qc_payment_key_sample";
    /** Channel id and name the login check answers. */
    public static String channelId = "7";
    public static String channelName = "QingCheng";
    /** When set, the ad update check answers that an update is at this URL. */
    public static volatile String updateUrl;
    /** Ad reports and update checks whose sign held, decoded into their fields, in arrival order. */
    public static final List<Map<String, String>> adReports = Collections.synchronizedList(new ArrayList<>());
    /** Orders by JuHe order id: the fields posted to order creation. */
    public static final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    /** channel user id → {JuHe user id, user name, token} */
    private static final Map<String, String[]> users = new HashMap<>();
    private static int tokens;

    private JuHeStandIn() {
    }

    /** Registers "/juhe/", points JuHeConstants at it and forgets users, orders and reports. */
    public static void install() {
        StandInServer server = StandInServer.get();
        synchronized (JuHeStandIn.class) {
            users.clear();
            orders.clear();
            adReports.clear();
            updateUrl = null;
        }
        server.route("/juhe/", JuHeStandIn::handle);
        JuHeConstants.JUHE_SERVER = server.url() + "juhe/";
        JuHeConstants.JUHE_AD_SERVER = server.url() + "juhe/ad/";
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            answer(ex);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void answer(HttpExchange ex) throws IOException, JSONException {
        String path = ex.getRequestURI().getPath().substring("/juhe/".length());
        String body = StandInServer.body(ex);
        JSONObject answer;
        if (path.startsWith("ad/")) {
            answer = ad(path, body);
        } else if (path.startsWith("api/sign/")) {
            answer = orders.containsKey(fields(body, true).get("cp_order_number"))
                    ? new JSONObject().put("success", true).put("data", Util.md5(body + paymentKey))
                    : new JSONObject().put("success", false).put("msg", "unknown order");
        } else {
            Map<String, String> f = fields(body, true);
            String sign = f.remove("sign");
            if (!sha256(String.join("&", pairs(f)) + appSecret).equals(sign)) {
                answer = error(1001, "sign error");
            } else if (path.equals("api/user/login_check")) {
                answer = loginCheck(f);
            } else if (path.equals("api/order/create")) {
                answer = createOrder(f);
            } else {
                StandInServer.send(ex, 404, "text/plain", "no such path");
                return;
            }
        }
        StandInServer.send(ex, 200, "application/json", answer.toString());
    }

    private static JSONObject loginCheck(Map<String, String> f) throws JSONException {
        String channelUser = Objects.toString(f.get("channel_userid"), "");
        if (channelUser.isEmpty() || Objects.toString(f.get("channel_token"), "").isEmpty())
            return error(1002, "channel user or token missing");
        String[] user = users.get(channelUser);
        boolean isNew = user == null;
        if (isNew) users.put(channelUser, user = new String[]{String.valueOf(42 + users.size()), "jh_" + channelUser, null});
        user[2] = "t" + (++tokens);
        JSONObject data = new JSONObject().put("userid", user[0]).put("username", user[1])
                .put("nickname", f.get("channel_username")).put("token", user[2])
                .put("channel_id", channelId).put("channel_name", channelName).put("is_new", isNew);
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
    }

    private static JSONObject createOrder(Map<String, String> f) throws JSONException {
        boolean known = false;
        for (String[] user : users.values()) known |= user[0].equals(f.get("juhe_userid")) && user[2].equals(f.get("juhe_token"));
        if (!known) return error(1003, "not logged in");
        String id = "JH" + (10001 + orders.size());
        orders.put(id, f);
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", new JSONObject().put("order_id", id));
    }

    private static JSONObject ad(String path, String body) throws IOException, JSONException {
        int at = body.lastIndexOf("&sign=");
        if (!body.startsWith("data=") || at < 0) return new JSONObject().put("success", false).put("msg", "bad request");
        String data = body.substring(5, at);
        if (!sha256(data + JuHeConstants.SJJH_NEW_AD_API_SECRET).equals(body.substring(at + 6)))
            return new JSONObject().put("success", false).put("msg", "sign error");
        adReports.add(fields(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8), false));
        if (path.equals("ad/update") && updateUrl != null)
            return new JSONObject().put("success", true).put("data", new JSONObject().put("download_url", updateUrl));
        return new JSONObject().put("success", path.equals("ad/report"));
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    /** "a=1&amp;b=2" into an ordered map, URL-decoding the values when asked. */
    private static Map<String, String> fields(String query, boolean decode) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String v = pair.substring(eq + 1);
            m.put(pair.substring(0, eq), decode ? URLDecoder.decode(v, "UTF-8") : v);
        }
        return m;
    }

    private static List<String> pairs(Map<String, String> f) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String> e : f.entrySet()) out.add(e.getKey() + "=" + e.getValue());
        return out;
    }

    private static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
