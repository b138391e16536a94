/*
 * Session-phase jobs after init and login. The tests cover the floating ball and its web page,
 * mini-account switching, and ending the session by account switch and by page logout. They also
 * cover heartbeat failure, role reporting, and payment with its pay screen. The back-to-login
 * listener records switches in switched and counts logouts in outs.
 */
package com.galderel.kkw.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galderel.kkw.sdk.bean.cp.RoleInfoBean;
import com.galderel.kkw.sdk.bean.cp.SmPayInfo;
import com.galderel.kkw.sdk.bean.cp.callback.PayResult;
import com.galderel.kkw.sdk.bean.cp.callback.SmLoginResult;
import com.galderel.kkw.sdk.callback.SmSwitchAccountCallBack;
import com.galderel.kkw.sdk.comm.SmHandler;
import com.galderel.kkw.sdk.config.AppConfig;
import com.galderel.kkw.sdk.floating.FloatingActivityWeb;
import com.galderel.kkw.sdk.h5.JsInterface;
import com.galderel.kkw.sdk.pay.SaasPayActivity;
import com.galderel.kkw.sdk.upheart.UserUpHeart;
import com.galderel.kkw.sdk.utils.SharedPrefUtils;
import com.galderel.kkw.sdk.view.SaasReminderDialog;

import java.time.Duration;
import java.util.List;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.KkwStandIn;

@RunWith(RobolectricTestRunner.class)
public class KkwSessionJobsTest extends KkwJobsBase {
    SmLoginResult switched;
    int outs;

    View ball() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Searches from the newest window view down for the one holding iv_icon; one such view
        // must exist.
        for (int i = views.size() - 1; ; i--) if (views.get(i).findViewById(id("iv_icon")) != null) return views.get(i);
    }

    JsInterface openFloatPage() {
        // Clicking the ball opens FloatingActivityWeb, which must load the float url from the init
        // entity; the page's JavaScript bridge is registered as android.
        ball().performClick();
        assertTrue(s.waitFor(() -> s.activity(FloatingActivityWeb.class) != null, 3000));
        WebView web = s.activity(FloatingActivityWeb.class).findViewById(id("pay_web_view"));
        assertEquals(SmHandler.mInitEntity.getSdk_float_url(), shadowOf(web).getLastLoadedUrl());
        return (JsInterface) shadowOf(web).getJavascriptInterface("android");
    }

    /** Drags the ball by dx and lets go; it slides to the nearer screen edge. */
    void release(View ball, int x, int dx) {
        // Down at x, then move and up at x + dx, all at y 300.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? x : x + dx, 300, 0));
        // A condition that is never true just idles for 300 ms while the ball slides.
        s.waitFor(() -> false, 300);
    }

    @Test
    public void sessionFloatPageSwitchesMiniAccountSwitchAccountAndPageLogoutEndIt() {
        sdk().setBackToGameLoginListener(new SmSwitchAccountCallBack<SmLoginResult>() {
            public void onSwitchAccount(SmLoginResult r) { switched = r; }

            public void onOutLoginAccount(String msg) { outs++; }
        });
        // Captured before login so the test can tell that login scheduled a new heartbeat task.
        TimerTask before = UserUpHeart.heartBeatTask;
        startInit();
        login();
        assertNotSame(before, UserUpHeart.heartBeatTask);
        View ball = ball();
        assertTrue(ball.isAttachedToWindow());
        // A 150-pixel drag from x 10 must settle at the left edge, x 0; a 200-pixel drag must
        // settle at the right edge, screen width minus ball width.
        release(ball, 10, 150);
        assertEquals(0, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        release(ball, 10, 200);
        int right = game.getResources().getDisplayMetrics().widthPixels - ball.getWidth();
        assertTrue(s.waitFor(() -> ((WindowManager.LayoutParams) ball.getLayoutParams()).x == right, 2000));
        // An unknown mini id ends the session: outs becomes 1 and the page closes.
        openFloatPage().changeMiniAccount("{\"id\":999999,\"nickname\":\"无\"}");
        assertTrue(s.waitFor(() -> outs == 1 && s.activity(FloatingActivityWeb.class) == null, 5000));
        String mini = AppConfig.sMiniId;
        // Switching to the current mini id reports switched with the nickname; the CP mini id is
        // expected to be 100000 plus the mini id, e.g. 42 gives 100042.
        openFloatPage().changeMiniAccount("{\"id\":" + mini + ",\"nickname\":\"二号\"}");
        assertTrue(s.waitFor(() -> switched != null && s.activity(FloatingActivityWeb.class) == null, 5000));
        assertEquals(String.valueOf(100000 + Integer.parseInt(mini)), switched.getCpUserMiniId());
        assertTrue(switched.toString().contains("二号"));

        JsInterface page = openFloatPage();
        // switchAccount counts a second out. Afterwards the heartbeat is already cancelled, so
        // cancel returns false, the ball is detached, and both the stored and the in-memory token
        // are cleared.
        sdk().switchAccount();
        assertEquals(2, outs);
        assertFalse("heart beat already ended", UserUpHeart.heartBeatTask.cancel());
        assertFalse(ball.isAttachedToWindow());
        assertEquals("", SharedPrefUtils.getSaasSdkToken(app));
        assertNull(AppConfig.sToken);
        // The page opened before still answers nativeLogout with success, which counts a third out
        // and closes the page.
        assertEquals("success", page.nativeLogout());
        assertTrue(s.waitFor(() -> outs == 3 && s.activity(FloatingActivityWeb.class) == null, 3000));
    }

    @Test
    public void heartBeatFailureShowsTheOneButtonReminder() {
        // With setLoginSeconds(1) and failing heartbeats, the reminder dialog appears with only
        // one button and the heartbeat task has already ended.
        KkwStandIn.setLoginSeconds(1);
        startInit();
        login();
        KkwStandIn.failHeartBeats(true);
        assertTrue(s.waitFor(() -> s.topDialog() instanceof SaasReminderDialog, 5000));
        assertEquals(View.GONE, s.find("saas_dialog_cancel_btn").getVisibility());
        assertFalse("heart beat ended", UserUpHeart.heartBeatTask.cancel());
    }

    @Test
    public void roleReportIsKeptSentAndAnswered() {
        RoleInfoBean role = new RoleInfoBean();
        role.setCpRoleId("r1");
        Cb<String> early = new Cb<>(), cb = new Cb<>();
        startInit();
        // Before login the report fails. After login it answers 上报成功, is kept as lastRoleInfoBean,
        // and KkwStandIn holds exactly one report with cpRoleId r1.
        sdk().submitRoleInfo(role, early);
        assertTrue(s.waitFor(() -> early.fail != null, 3000));
        login();
        sdk().submitRoleInfo(role, cb);
        assertTrue(s.waitFor(() -> cb.ok != null, 3000));
        assertEquals("上报成功", cb.ok);
        assertSame(role, SmHandler.getInstance().lastRoleInfoBean);
        assertEquals(1, KkwStandIn.roleReports().size());
        assertEquals("r1", KkwStandIn.roleReports().get(0).get("cpRoleId").getAsString());
    }

    /**
     * Starts a payment of the given amount for 钻石 and returns its recording callback.
     */
    Cb<PayResult> pay(String money) {
        SmPayInfo info = new SmPayInfo();
        info.setOrder_money(money);
        info.setCp_goods_name("钻石");
        Cb<PayResult> cb = new Cb<>();
        sdk().onPay(game, info, cb);
        return cb;
    }

    /** The pay screen, opened here instead of by Screens (which would run the pay page's part at once). */
    Activity payScreen() throws InterruptedException {
        // Polls the main looper for up to 5 s and builds SaasPayActivity from the first started
        // intent seen.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null) return Robolectric.buildActivity(SaasPayActivity.class, i).setup().get();
        }
        throw new AssertionError("no pay screen");
    }

    @Test
    public void payUnpaidFailsMarkedPaidSucceedsBackCancels() throws Exception {
        startInit();
        login();
        // An amount of 0 is rejected with 订单金额错误.
        Cb<PayResult> bad = pay("0");
        assertTrue(s.waitFor(() -> bad.fail != null, 3000));
        assertEquals("订单金额错误", bad.fail);

        // This pay screen is left to Screens, so the page runs at once on an order never marked
        // paid and fails with 支付失败.
        Cb<PayResult> cb = pay("6");
        assertTrue(s.waitFor(() -> cb.fail != null, 5000));
        assertEquals("支付失败", cb.fail);

        // Here the screen is built directly, so the order can be marked paid before the pay page
        // runs; that gives 支付成功 and finishes the screen.
        Cb<PayResult> paid = pay("6");
        Activity screen = payScreen();
        // The pay WebView must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) screen.findViewById(id("pay_web_view"))).getSettings().getMixedContentMode());
        KkwStandIn.markPaid(KkwStandIn.lastOrderNo());
        KkwStandIn.payPage(screen.findViewById(id("pay_web_view")));
        assertTrue(s.waitFor(() -> paid.ok != null && screen.isFinishing(), 3000));
        assertEquals("支付成功", paid.ok.getMsg());

        // Back on the pay screen answers 取消支付 and finishes it.
        Cb<PayResult> back = pay("6");
        Activity backed = payScreen();
        backed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("取消支付", back.fail);
        assertTrue(backed.isFinishing());
    }
}
