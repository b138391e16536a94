package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.example.sdk.MainActivity;
import com.galderel.kkw.sdk.pay.SaasPayActivity;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
    final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    MainActivity main;
    int toastsSeen;
    final List<Dialog> dialogsSeen = new ArrayList<>();

    @Test
    public void run() throws Exception {
        KkwStandIn.install();
        JuHeStandIn.install();
        CollectorStandIn.install();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(c);
        main = c.get();
        System.out.println("opened MainActivity");
        settle();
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
            settle();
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
            case "pause": controller(main).pause(); break;
            case "resume": controller(main).resume(); break;
            case "stop": controller(main).pause().stop(); break;
            case "restart": controller(main).restart().start().resume(); break;
            case "back": back(); break;
            case "screen": screen(); break;
            case "type": ((EditText) find(r[0])).setText(join(r, 1)); break;
            case "tap": find(r[0]).performClick(); break;
            case "check": ((CompoundButton) find(r[0])).toggle(); break;
            case "item": item((AdapterView<?>) find(r[0]), Integer.parseInt(r[1])); break;
            case "shot": shot(r[0]); break;
            case "js": js(r[0], Arrays.copyOfRange(r, 1, r.length)); break;
            default: System.out.println("unknown command: " + a[0]);
        }
    }

    static String join(String[] r, int from) {
        return String.join(" ", Arrays.copyOfRange(r, from, r.length));
    }

    ActivityController<? extends Activity> controller(Activity a) {
        for (ActivityController<? extends Activity> c : controllers) if (c.get() == a) return c;
        throw new IllegalStateException("no controller for " + a);
    }

    Activity top() {
        return controllers.get(controllers.size() - 1).get();
    }

    Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    View topWindow() {
        Dialog d = topDialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    View find(String idName) {
        for (String pkg : new String[] {main.getPackageName(), "android"}) {
            int id = main.getResources().getIdentifier(idName, "id", pkg);
            if (id == 0) continue;
            Dialog d = topDialog();
            View v = d != null ? d.getWindow().getDecorView().findViewById(id) : null;
            if (v == null) v = top().getWindow().getDecorView().findViewById(id);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + idName + " on the screen");
    }

    void back() {
        Dialog d = topDialog();
        if (d != null) d.onBackPressed(); else top().onBackPressed();
    }

    void item(AdapterView<?> list, int n) {
        View child = list.getAdapter().getView(n, null, list);
        list.performItemClick(child, n, list.getAdapter().getItemId(n));
    }

    void screen() {
        Activity a = top();
        System.out.println("screen: " + a.getClass().getSimpleName() + (topDialog() != null ? " + dialog " + topDialog().getClass().getSimpleName() : ""));
        dump(topWindow(), "  ");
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
        View v = topWindow();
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
        WebView web = findWeb(topWindow());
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

    static WebView findWeb(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWeb(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** Runs the main looper in step with real time until nothing more shows up (bounded), printing what came back. */
    void settle() throws InterruptedException {
        String last = "";
        long quietSince = System.currentTimeMillis(), end = quietSince + 12_000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            launchStarted();
            report();
            String now = fingerprint();
            if (!now.equals(last)) {
                last = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 800 && !now.contains("SaasSplashDialog")) {
                return;
            }
        }
    }

    String fingerprint() {
        StringBuilder sb = new StringBuilder();
        for (ActivityController<? extends Activity> c : controllers) sb.append(c.get().getClass().getSimpleName()).append(c.get().isFinishing());
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) sb.append(d.getClass().getSimpleName());
        return sb.append(UnityPlayer.messages.size()).append(ShadowToast.shownToastCount()).toString();
    }

    void launchStarted() {
        for (Intent i; (i = shadowOf(main.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() == null) {
                System.out.println("system intent: " + i);
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, i).setup();
                controllers.add(c);
                Activity a = c.get();
                System.out.println("opened " + cls.getSimpleName());
                // the pay page's script: reports the order's state from the billing stand-in
                if (a instanceof SaasPayActivity) KkwStandIn.payPage(findWeb(a.getWindow().getDecorView()));
            } catch (ClassNotFoundException e) {
                System.out.println("cannot open " + i.getComponent().getClassName());
            }
        }
        for (int k = controllers.size() - 1; k > 0; k--) {
            Activity a = controllers.get(k).get();
            if (a.isFinishing()) {
                controllers.remove(k).pause().stop().destroy();
                System.out.println("finished " + a.getClass().getSimpleName());
            }
        }
    }

    void report() {
        if (toastsSeen < ShadowToast.shownToastCount()) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !dialogsSeen.contains(d)) {
                dialogsSeen.add(d);
                System.out.println("dialog: " + d.getClass().getSimpleName() + dialogTexts(d));
            }
        }
    }

    static String dialogTexts(Dialog d) {
        StringBuilder sb = new StringBuilder();
        collectTexts(d.getWindow().getDecorView(), sb);
        return sb.length() > 0 ? " " + sb : "";
    }

    static void collectTexts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String t = ((TextView) v).getText().toString().replace('\n', ' ');
            sb.append(sb.length() > 0 ? " | " : "").append(t.length() > 60 ? t.substring(0, 60) + "…" : t);
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), sb);
    }
}
