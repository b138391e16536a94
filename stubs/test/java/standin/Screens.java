package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.galderel.kkw.sdk.pay.SaasPayActivity;
import com.galderel.kkw.sdk.view.SaasSplashDialog;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's part (stand-in for the device and its user), shared by the console host and the tests:
 * keeps the activities the app starts (Robolectric only records the intents), runs the main looper in
 * step with real time, finds views by id name on the top window (dialog or activity) and taps them.
 */
public class Screens {
    public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    public final Activity main;
    final boolean verbose;
    int toastsSeen;
    final List<Dialog> dialogsSeen = new ArrayList<>();

    public Screens(ActivityController<? extends Activity> first, boolean verbose) {
        controllers.add(first);
        main = first.get();
        this.verbose = verbose;
    }

    /** The activity of that class on the stack, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T activity(Class<T> cls) {
        for (ActivityController<? extends Activity> c : controllers) if (cls.isInstance(c.get())) return (T) c.get();
        return null;
    }

    /** Taps the view, or (as a touch would) the nearest enclosing clickable view. */
    public void tap(String idName) {
        View v = find(idName);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    public void type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
    }

    public ActivityController<? extends Activity> controller(Activity a) {
        for (ActivityController<? extends Activity> c : controllers) if (c.get() == a) return c;
        throw new IllegalStateException("no controller for " + a);
    }

    public Activity top() {
        return controllers.get(controllers.size() - 1).get();
    }

    public Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    public View topWindow() {
        Dialog d = topDialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    public View find(String idName) {
        for (String pkg : new String[] {main.getPackageName(), "android"}) {
            int id = main.getResources().getIdentifier(idName, "id", pkg);
            if (id == 0) continue;
            Dialog d = topDialog();
            View v = d != null ? d.getWindow().getDecorView().findViewById(id) : null;
            if (v == null) v = top().getWindow().getDecorView().findViewById(id);
            for (View w : otherWindows()) if (v == null) v = w.findViewById(id);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + idName + " on the screen");
    }

    /** Windows added through the WindowManager (such as the float ball), beside activities and dialogs. */
    public List<View> otherWindows() {
        List<View> views = new ArrayList<>();
        ShadowWindowManagerImpl wm = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (!(lp instanceof WindowManager.LayoutParams) || ((WindowManager.LayoutParams) lp).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW) views.add(v);
        }
        return views;
    }

    public void back() {
        Dialog d = topDialog();
        if (d != null) d.onBackPressed(); else top().onBackPressed();
    }

    /**
     * The row passed to the click is a fresh view that the adapter builds, not the row shown on
     * the screen, whereas a real tap on a list hands the listener the row view that was touched.
     */
    public void item(AdapterView<?> list, int n) {
        View child = list.getAdapter().getView(n, null, list);
        list.performItemClick(child, n, list.getAdapter().getItemId(n));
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


    /**
     * Runs the main looper in step with real time until nothing more shows up (bounded), printing what came back.
     * Once a new dialog waits for the player, the app's clock stops there (work already due still runs), so
     * that a timed dialog is still up when the command returns; only a splash still showing runs its time out.
     */
    public void settle() {
        String last = "";
        boolean hold = report();
        long quietSince = System.currentTimeMillis(), end = quietSince + 12_000;
        while (System.currentTimeMillis() < end) {
            sleep(20);
            if (hold && !last.contains("SaasSplashDialog")) shadowOf(Looper.getMainLooper()).idle();
            else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            launchStarted();
            hold |= report();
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

    /** Runs the main looper in step with real time until cond holds; false after ms. */
    public boolean waitFor(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            launchStarted();
            report();
        }
        return true;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    void say(String line) {
        if (verbose) System.out.println(line);
    }

    public void launchStarted() {
        // An intent with no component is only printed and never opened, whereas Android would
        // resolve such an implicit intent to a matching activity, or throw
        // ActivityNotFoundException when no activity matches.
        for (Intent i; (i = shadowOf(main.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() == null) { // such as the installer
                say("opened " + i.getAction() + " " + i.getData() + (i.getType() != null ? " (" + i.getType() + ")" : ""));
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, i).setup();
                controllers.add(c);
                Activity a = c.get();
                say("opened " + cls.getSimpleName());
                // the pay page's script: reports the order's state from the billing stand-in
                if (a instanceof SaasPayActivity) KkwStandIn.payPage(findWeb(a.getWindow().getDecorView()));
            } catch (ClassNotFoundException e) {
                say("cannot open " + i.getComponent().getClassName());
            }
        }
        for (int k = controllers.size() - 1; k > 0; k--) {
            Activity a = controllers.get(k).get();
            if (a.isFinishing()) {
                controllers.remove(k).pause().stop().destroy();
                say("finished " + a.getClass().getSimpleName());
            }
        }
    }

    /** Prints the new toasts and dialogs; true when a new dialog waits for the player (any but the splash). */
    boolean report() {
        List<Toast> toasts = shadowOf(main.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) say("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        boolean waits = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !dialogsSeen.contains(d)) {
                dialogsSeen.add(d);
                say("dialog: " + d.getClass().getSimpleName() + dialogTexts(d));
                waits |= !(d instanceof SaasSplashDialog);
            }
        }
        return waits;
    }


    /** What a web view shows: its URL, or the title of the page that it was handed as data. */
    static String page(WebView w) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(w).getLastLoadDataWithBaseURL();
        if (w.getUrl() != null || data == null) return String.valueOf(w.getUrl());
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(data.data);
        return "page " + (title.find() ? title.group(1) : "(no title)");
    }

    static String dialogTexts(Dialog d) {
        StringBuilder sb = new StringBuilder();
        collectTexts(d.getWindow().getDecorView(), sb);
        return sb.length() > 0 ? " " + sb : "";
    }

    static void collectTexts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof WebView) sb.append(sb.length() > 0 ? " | " : "").append(page((WebView) v));
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String t = ((TextView) v).getText().toString().replace('\n', ' ');
            sb.append(sb.length() > 0 ? " | " : "").append(t.length() > 60 ? t.substring(0, 60) + "…" : t);
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), sb);
    }}
