package standin;

import com.nortalor.tools.NortaLorUtils;
import com.nortalor.tools.NortaLorWebApi;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the NortaLor analytics collector that NortaLorWebApi posts to: it knows the sample app
 * of the manifest's NortaLor_AppID / NortaLor_AppKey, checks header "sign" = md5(body + key), keeps each
 * well-signed report for tests to read and answers {"code":0,"msg":"ok"}; a bad sign gets HTTP 403.
 */
public final class CollectorStandIn {
    static final String APP_ID = "nl_sample_app", APP_KEY = "nl_sample_key";
    /** The reports received, in order. */
    public static final List<JSONObject> events = new CopyOnWriteArrayList<>();

    /** Registers "/collector/" on the stand-in server, empties the list and points NortaLorWebApi at it. */
    public static void install() {
        events.clear();
        StandInServer.get().route("/collector/", CollectorStandIn::handle);
        NortaLorWebApi.collectorUrl = StandInServer.get().url() + "collector/report";
    }

    private static void handle(HttpExchange ex) throws IOException {
        String body = StandInServer.body(ex);
        String sign = NortaLorUtils.lowerCaseMd5(body + APP_KEY);
        if (!APP_ID.equals(ex.getRequestHeaders().getFirst("appid")) || !sign.equals(ex.getRequestHeaders().getFirst("sign"))) {
            StandInServer.send(ex, 403, "application/json", "{\"code\":1,\"msg\":\"bad sign\"}");
            return;
        }
        try {
            events.add(new JSONObject(body));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandInServer.send(ex, 200, "application/json", "{\"code\":0,\"msg\":\"ok\"}");
    }
}
