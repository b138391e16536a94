package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.example.sdk.MainActivity;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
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
    Screens screens;
    MainActivity main;

    @Test
    public void run() throws Exception {
        KkwStandIn.install();
        JuHeStandIn.install();
        CollectorStandIn.install();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        screens = new Screens(c, true);
        main = c.get();
        System.out.println("opened MainActivity");
        screens.settle();
        System.out.println("commands: login logout exit pay center role push chid pfid config safearea pause resume back"
                + " | screen type tap check item shot js | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            System.out.println("> " + line);
            try {
                command(line.split("\\s+"));
            } catch (Throwable t) {
                System.out.println("error: " + t);
            }
            screens.settle();
        }
        System.out.println("bye");
    }

    void command(String[] a) throws Exception {
        String[] r = Arrays.copyOfRange(a, 1, a.length);
        switch (a[0]) {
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
            case "pause": screens.controller(main).pause(); break;
            case "resume": screens.controller(main).resume(); break;
            case "stop": screens.controller(main).pause().stop(); break;
            case "restart": screens.controller(main).restart().start().resume(); break;
            case "back": screens.back(); break;
            case "screen": screen(); break;
            case "type": ((EditText) screens.find(r[0])).setText(join(r, 1)); break;
            case "tap": screens.find(r[0]).performClick(); break;
            case "check": ((CompoundButton) screens.find(r[0])).toggle(); break;
            case "item": screens.item((AdapterView<?>) screens.find(r[0]), Integer.parseInt(r[1])); break;
            case "shot": shot(r[0]); break;
            case "js": js(r[0], Arrays.copyOfRange(r, 1, r.length)); break;
            default: System.out.println("unknown command: " + a[0]);
        }
    }

    static String join(String[] r, int from) {
        return String.join(" ", Arrays.copyOfRange(r, from, r.length));
    }

    void screen() {
        Activity a = screens.top();
        System.out.println("screen: " + a.getClass().getSimpleName() + (screens.topDialog() != null ? " + dialog " + screens.topDialog().getClass().getSimpleName() : ""));
        dump(screens.topWindow(), "  ");
        if (ShadowToast.getLatestToast() != null) System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
    }

    void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId());
        } catch (Exception ignored) {
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) text = "hint: " + ((EditText) v).getHint();
        if (v instanceof CompoundButton) text += ((CompoundButton) v).isChecked() ? " [x]" : " [ ]";
        if (v instanceof WebView) text = String.valueOf(((WebView) v).getUrl());
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + (id.isEmpty() ? "-" : id) + " " + v.getClass().getSimpleName() + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ");
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "  [" + i + "]");
                dump(list.getAdapter().getView(i, null, list), indent + "   ");
            }
        }
    }

    void shot(String file) throws Exception {
        View v = screens.topWindow();
        int w = Math.max(v.getWidth(), 1), h = Math.max(v.getHeight(), 1);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file + " (" + w + "x" + h + ")");
    }

    /** The page script's part: calls a method of the current page's "android" bridge. */
    void js(String method, String[] args) throws Exception {
        WebView web = Screens.findWeb(screens.topWindow());
        if (web == null) throw new IllegalStateException("no web page on the screen");
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                Object res = m.invoke(bridge, (Object[]) args);
                if (m.getReturnType() != void.class) System.out.println(method + " -> " + res);
                return;
            }
        }
        throw new IllegalArgumentException("bridge has no " + method + " with " + args.length + " arguments");
    }


}
