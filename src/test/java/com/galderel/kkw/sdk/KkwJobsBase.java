/*
 * Base for the kkw job tests. Each test gets a fresh Robolectric activity as the game, KkwStandIn
 * installed and reset, PhoneNumberAuthHelper marked available, and a Screens driver. After each
 * test, SmGameSdk.onDestroy runs. Helpers start init, perform the shortest login, and find the
 * mini account list.
 */
package com.galderel.kkw.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;

import com.galderel.kkw.sdk.bean.cp.callback.SmInitResult;
import com.galderel.kkw.sdk.bean.cp.callback.SmLoginResult;
import com.galderel.kkw.sdk.callback.SmCallBack;
import com.galderel.kkw.sdk.comm.SmGameSdk;
import com.galderel.kkw.sdk.login.SaasLoginActivity;
import com.galderel.kkw.sdk.utils.SharedPrefUtils;
import com.galderel.kkw.sdk.view.SaasSplashDialog;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.KkwStandIn;
import standin.Screens;

/** Shared setup of the kkw job tests: a plain game activity, the stand-in, a recording callback. */
abstract class KkwJobsBase {
    /**
     * Records the last success value and failure message; both stay null until called, which is
     * what tests poll on.
     */
    static class Cb<T> implements SmCallBack<T> {
        T ok;
        String fail;

        public void onSuccess(T d) { ok = d; }

        public void onFail(String m) { fail = m; }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final Cb<SmInitResult> init = new Cb<>();
    Activity game;
    Screens s;

    @Before
    public void setUp() {
        KkwStandIn.install();
        KkwStandIn.reset();
        // Marks one-tap phone auth as available for the one-tap login path.
        PhoneNumberAuthHelper.available = true;
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        s = new Screens(c, false);
        game = c.get();
    }

    @After
    public void tearDown() {
        SmGameSdk.getInstance().onDestroy();
    }

    static SmGameSdk sdk() {
        // Every SDK call through this helper first clears lastCallName.
        SmGameSdk.getInstance().lastCallName = "";
        return SmGameSdk.getInstance();
    }

    int id(String name) {
        // Resolves ids in the app's own package; an unknown name gives 0.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    static boolean splashGone() {
        // True when no splash dialog that was ever shown is still showing.
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof SaasSplashDialog && d.isShowing());
    }

    /** Later start (agreement already given): init, waiting for the splash to end. */
    void startInit() {
        SharedPrefUtils.setIsPrivacy(app, "yes");
        sdk().onInit(game, init);
        // Success alone isn't enough: the splash must also be gone before the test goes on.
        assertTrue(s.waitFor(() -> init.ok != null && splashGone(), 8000));
    }

    /** After init, the shortest login: one-tap, the first mini account of the list, the logging-in dialog. */
    void login() {
        Cb<SmLoginResult> login = new Cb<>();
        sdk().onLogin(game, login);
        // Waits until the login activity's mini account list has entries, then picks the first.
        assertTrue(s.waitFor(() -> list() != null && list().getCount() > 0, 8000));
        s.item(list(), 0);
        assertTrue(s.waitFor(() -> login.ok != null, 8000));
    }

    ListView list() {
        Activity a = s.activity(SaasLoginActivity.class);
        // Null until the login activity exists.
        return a == null ? null : a.findViewById(id("select_trumpet_listview"));
    }
}
