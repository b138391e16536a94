package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydator.sdk.gamehelper.Jni;
import com.cydator.sdk.gamehelper.widget.SpeedViewDailog;
import com.example.sdk.MainActivity;
import com.galderel.kkw.sdk.network.CommonNetworkApi;
import com.galderel.kkw.sdk.network.base.NetworkApi;
import com.nortalor.NortaLor;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.sx.http.okhttp3.OkHttpClient;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part (stand-in for the phone and the Unity game): launches MainActivity under
 * Robolectric against the stand-in server, then reads commands from standard input, one per line,
 * each making the call that the game's scripts make, or the player's part on the SDK's screens.
 * Run by StartApp (the Maven "start" profile); not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsoleHost {
    static final String HELP = "game: init login logout exit pay center role push chid pfid config safearea"
            + " nl-init nl-account nl-role nl-super nl-user nl-event speed | lifecycle: pause resume stop restart back"
            + " | player: screen type tap check item link shot js wait net | server update | quit";
    static volatile boolean netOff;
    Screens screens;
    MainActivity main;
    int roles, ads, events, sms;
    String engine = "";

    @Test
    public void run() throws Exception {
        offlineSwitch();
        KkwStandIn.install();
        JuHeStandIn.install();
        CollectorStandIn.install();
        KkwStandIn.addAccount("player01", "secret01", "13800000001");
        System.out.println("stand-in account: player01 / secret01");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        screens = new Screens(c, true);
        main = c.get();
        System.out.println("opened MainActivity");
        screens.settle();
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            System.out.println("> " + line);
            try {
                command(line.split("\\s+"));
            } catch (Throwable t) {
                System.out.println("error: " + (t instanceof InvocationTargetException ? t.getCause() : t));
            }
            try {
                screens.settle();
            } catch (Throwable t) {
                System.out.println("error: " + t);
            }
            news();
        }
        System.out.println("bye");
    }

    /** "net off": every request gets HTTP 503 from a dead proxy, as with no network; "net on" undoes it. */
    static void offlineSwitch() throws IOException {
        HttpServer dead = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The proxy answers 503 instead of the connection failing, as it would on a phone with no
        // network.
        dead.createContext("/", ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        dead.start();
        Proxy proxy = new Proxy(Proxy.Type.HTTP, dead.getAddress());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(netOff ? proxy : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
    }

    static void net(boolean off) throws Exception {
        netOff = off;
        Field f = NetworkApi.class.getDeclaredField("mOkHttpClient"); // its kept connections end with the network
        f.setAccessible(true);
        ((OkHttpClient) f.get(CommonNetworkApi.getInstance())).connectionPool().evictAll();
        System.out.println("network " + (off ? "off" : "on"));
    }

    void command(String[] a) throws Exception {
        String[] r = Arrays.copyOfRange(a, 1, a.length);
        switch (a[0]) {
            case "init": main.initSDK(); break;
            case "login": main.login(); break;
            case "logout": main.logout(); break;
            case "exit": main.Exit(); break;
            case "center": main.ShowGameCenter(); break;
            case "pay": main.Pay(r[0], r[1], r[2], r[3], r[4], r[5], r.length > 6 ? r[6] : ""); break;
            case "role": main.UpdateUserInfo(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9], r[10]); break;
            case "push": main.PushData(r[0]); break;
            case "chid": System.out.println("chid = " + main.GetChid()); break;
            case "pfid": System.out.println("pfid = " + main.GetPfid()); break;
            case "config": System.out.println(r[1] + " = " + main.GetMyConfig(r[0], r[1])); break;
            case "safearea": System.out.println("safe area left = " + main.getSafeAreaLeft()); break;
            case "nl-init": NortaLor.init(main, r[0]); break;
            case "nl-account": NortaLor.setAccountId(r[0]); break;
            case "nl-role": NortaLor.setRoleId(r[0]); break;
            case "nl-super": NortaLor.setSuperProperty(new JSONObject(join(r, 0))); break;
            case "nl-user": NortaLor.setUserProperty(new JSONObject(join(r, 0))); break;
            case "nl-event": NortaLor.event(r[0], new JSONObject(join(r, 1))); break;
            case "speed": new SpeedViewDailog().show(main.getFragmentManager(), "speed"); break;
            case "pause": screens.controller(main).pause(); break;
            case "resume": screens.controller(main).resume(); break;
            case "stop": screens.controller(main).pause().stop(); break;
            case "restart": screens.controller(main).restart().start().resume(); break;
            case "back": screens.back(); break;
            case "screen": screen(); break;
            case "type": ((EditText) shown(r[0])).setText(join(r, 1)); break;
            case "tap": shown(r[0]); screens.tap(r[0]); break;
            case "check": ((CompoundButton) shown(r[0])).toggle(); break;
            case "item": screens.item((AdapterView<?>) shown(r[0]), Integer.parseInt(r[1])); break;
            case "link": link((TextView) shown(r[0]), Integer.parseInt(r[1])); break;
            case "shot": shot(r[0]); break;
            case "js": js(r[0], Arrays.copyOfRange(r, 1, r.length)); break;
            case "wait": screens.waitFor(() -> false, (long) (Double.parseDouble(r[0]) * 1000)); break;
            case "net": net(r[0].equals("off")); break;
            case "server": // server update <0|1|2>: what the kkw server's next update check offers
                if (!r[0].equals("update")) throw new IllegalArgumentException("usage: server update <0|1|2>");
                KkwStandIn.offerUpdate(Integer.parseInt(r[1]));
                System.out.println("kkw server offers update: " + new String[] {"none", "optional", "forced"}[Integer.parseInt(r[1])]);
                break;
            default: System.out.println("unknown command: " + a[0] + "\n" + HELP);
        }
    }

    /** The player can only touch what is on the screen. */
    View shown(String id) {
        View v = screens.find(id);
        if (!v.isShown()) throw new IllegalStateException(id + " is not shown");
        return v;
    }

    /** A touch on the n-th link (from 0) of a text, such as 《用户协议》 in the agreement line. */
    static void link(TextView v, int n) {
        Spanned text = (Spanned) v.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        links[n].onClick(v);
    }

    static String join(String[] r, int from) {
        return String.join(" ", Arrays.copyOfRange(r, from, r.length));
    }

    /** What reached the stand-in servers (and the phone's SMS inbox) and the speed engine since the last command. */
    void news() {
        for (; sms < KkwStandIn.smsSent.size(); sms++) System.out.println(KkwStandIn.smsSent.get(sms));
        for (List<JsonObject> kkw = KkwStandIn.roleReports(); roles < kkw.size(); roles++) {
            JsonObject r = kkw.get(roles);
            System.out.println("kkw server got role report: " + r.get("uploadType").getAsString() + " role " + r.get("cpRoleId").getAsString()
                    + " " + r.get("cpRoleName").getAsString() + " level " + r.get("cpRoleLevel").getAsString() + " server " + r.get("cpServerId").getAsString());
        }
        for (; ads < JuHeStandIn.adReports.size(); ads++) System.out.println("juhe server got ad report: " + JuHeStandIn.adReports.get(ads).getOrDefault("do", "update check"));
        for (; events < CollectorStandIn.events.size(); events++) System.out.println("collector got: " + CollectorStandIn.events.get(events));
        String now = Jni.enabled ? "on x" + Jni.multiplier : "off";
        if (!engine.isEmpty() && !now.equals(engine)) System.out.println("speed engine: " + now);
        engine = now;
    }

    void screen() {
        System.out.println("screen: " + screens.top().getClass().getSimpleName()
                + (screens.topDialog() != null ? " + dialog " + screens.topDialog().getClass().getSimpleName() : ""));
        dump(screens.topWindow(), "  ");
        for (View w : screens.otherWindows()) dump(w, "  (window) ");
        if (ShadowToast.getLatestToast() != null) System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
    }

    void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId());
        } catch (Exception ignored) {
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString().trim().replace('\n', ' ') : "";
        if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) text = "hint: " + ((EditText) v).getHint();
        if (v instanceof CompoundButton) text += ((CompoundButton) v).isChecked() ? " [x]" : " [ ]";
        if (v instanceof WebView) text = Screens.page((WebView) v);
        if (v instanceof ProgressBar) text = ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax();
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + (id.isEmpty() ? "-" : id) + " " + v.getClass().getSimpleName() + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "  [" + i + "]");
                dump(list.getAdapter().getView(i, null, list), indent + "   ");
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ");
        }
    }

    /** The screen as the player sees it: the top activity, its dialogs (centred, dimmed behind), then the other windows. */
    void shot(String file) throws Exception {
        View act = screens.top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(act.getWidth(), 1), Math.max(act.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        act.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing() || d.getOwnerActivity() != null && d.getOwnerActivity() != screens.top()) continue;
            View v = d.getWindow().getDecorView();
            canvas.drawColor(Color.argb((int) (255 * d.getWindow().getAttributes().dimAmount), 0, 0, 0));
            draw(canvas, v, (b.getWidth() - v.getWidth()) / 2, (b.getHeight() - v.getHeight()) / 2);
        }
        for (View v : screens.otherWindows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            draw(canvas, v, lp.x, lp.y);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file + " (" + b.getWidth() + "x" + b.getHeight() + ")");
    }

    static void draw(Canvas canvas, View v, int x, int y) {
        canvas.save();
        canvas.translate(x, y);
        v.draw(canvas);
        canvas.restore();
    }

    /** The page script's part: calls a method of the current page's "android" bridge. */
    void js(String method, String[] args) throws Exception {
        WebView web = Screens.findWeb(screens.topWindow());
        if (web == null) throw new IllegalStateException("no web page on the screen");
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // Any public method of the bridge with that name and argument count is called, and every
        // argument is a string; a real WebView exposes only methods marked @JavascriptInterface
        // and converts the script's values.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                Object res = m.invoke(bridge, (Object[]) args);
                if (m.getReturnType() != void.class) System.out.println(method + " -> " + res);
                return;
            }
        }
        throw new IllegalArgumentException("bridge has no " + method + " with " + args.length + " arguments");
    }
}
