package com.gartavia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.galderel.kkw.sdk.comm.SmGameSdk;
import com.galderel.kkw.sdk.utils.SharedPrefUtils;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.container.IContainer;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.models.JuHeAdCtrl;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.JuHeStandIn;
import standin.KkwStandIn;
import standin.Screens;

/** The game's jobs through JuHeSdk with the QingCheng container, the channel frame and the kkw SDK. */
@RunWith(RobolectricTestRunner.class)
public class JuHeSdkJobsTest {
    /**
     * The same JuHeSdk instance is used in every test.
     */
    private final JuHeSdk sdk = JuHeSdk.getInstance();
    /**
     * Each callback appends one readable line, such as "paid ..." or "pay failed code msg", and
     * tests wait for an exact line.
     */
    private final List<String> got = new ArrayList<>();
    private Activity game;
    private Screens s;

    @Before
    public void setUp() {
        KkwStandIn.install();
        KkwStandIn.reset();
        JuHeStandIn.install();
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        game = c.get();
        s = new Screens(c, false);
        SharedPrefUtils.setIsPrivacy(game, "yes");
        // Clears ad overrides so the gid comes from config, 2105 in these reports.
        JuHeAdCtrl.instance().setAdParams(game, null, null);
        sdk.onCreate(game);
    }

    private void init() {
        got.clear();
        SmGameSdk.getInstance().lastCallName = "";
        sdk.doJuHeInit(game, new OnInitCallBack() {
            @Override
            public void onInitSuccess(JSONObject info) {
                got.add("init " + info.optString("channel") + " " + info.optString("package_id"));
            }

            @Override
            public void onInitFailed(String code, String msg, String ext) {
                got.add("init failed " + msg);
            }
        });
        // Init is done only when the success line names the QingCheng channel and package 105 and
        // exactly one install report exists.
        assertTrue(s.waitFor(() -> got.contains("init QingCheng 105") && reports("active", 1), 10_000));
    }

    private void login() {
        init();
        sdk.doJuHeSetNewParams("105", "10001", JuHeStandIn.appSecret);
        SmGameSdk.getInstance().lastCallName = "";
        sdk.doJuHeLogin(new OnLoginCallBack() {
            @Override
            public void onLoginSuccess(JuHeUserInfo u) {
                got.add("login " + u.getJuhe_userid() + " " + u.getJuhe_username() + " " + u.getChannel_id() + " " + u.getJuhe_token());
            }

            @Override
            public void onLoginFailed(String code, String msg, String ext) {
                got.add("login failed " + msg);
            }

            @Override
            public void onLogoutSuccess(String msg) {
                got.add("channel logout");
            }
        });
        // one-tap stand-in → mini-account list → pick → logging-in dialog
        assertTrue(s.waitFor(() -> { try { return ((ListView) s.find("select_trumpet_listview")).getCount() > 0; } catch (IllegalArgumentException e) { return false; } }, 10_000));
        s.item((ListView) s.find("select_trumpet_listview"), 0);
        // Any line starting with "login" ends the wait, including "login failed", so callers check
        // the line themselves.
        assertTrue(s.waitFor(() -> got.stream().anyMatch(g -> g.startsWith("login")), 10_000));
    }

    @Test
    public void initDescribesChannelAndReportsInstallOncePerGid() {
        init();
        assertTrue(s.waitFor(() -> reports(null, 1), 5000)); // the update check
        assertEquals("2105", reportsOf("active").get(0).get("gid"));
        // A second init with the same gid must not add another install report; the fixed 300 ms
        // wait gives a stray one time to show.
        init();
        s.waitFor(() -> false, 300);
        assertEquals(1, reportsOf("active").size());
    }

    @Test
    public void loginGivesTheGameItsJuHeUserAndReportsRegister() {
        login();
        String line = got.get(got.size() - 1);
        // The user line must read "login", a two-digit id starting with 4, a name jh_ plus digits,
        // channel 7 and a token t plus digits.
        assertTrue(line, line.matches("login 4\\d jh_\\d+ 7 t\\d+"));
        assertTrue(s.waitFor(() -> reports("reg", 1), 5000));
        assertEquals(JuHeUserInfo.getInstance().getJuhe_userid(), reportsOf("reg").get(0).get("user_name"));
    }

    @Test
    public void payCreatesJuHeOrderSignsAndPaysOnKkwScreen() throws InterruptedException {
        login();
        JuHePayInfo p = payInfo();
        sdk.doJuHePay(p, payCallback());
        for (int i = 0; i < 500 && shadowOf(game.getApplication()).peekNextStartedActivity() == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        KkwStandIn.markPaid(KkwStandIn.lastOrderNo());
        assertTrue(s.waitFor(() -> got.contains("paid 支付成功"), 10_000));
        assertEquals("cp1", JuHeStandIn.orders.get(p.getJuHeOrderId()).get("cp_order_id"));
        JsonObject kkw = KkwStandIn.lastRequest("create_order_discount");
        // The kkw order carries the JuHe order id as its cp order number, and price "6" for one
        // item becomes order_money "600".
        assertEquals(p.getJuHeOrderId(), kkw.get("cp_order_number").getAsString());
        assertEquals("600", kkw.get("order_money").getAsString());
    }

    @Test
    public void payFailsWithoutPayScreenWhenJuHeServerRefusesOrder() {
        // No login happens here, so the stale token makes the JuHe server refuse the order with
        // code 1003 before any pay screen starts.
        JuHeUserInfo.getInstance().setJuhe_token("stale");
        sdk.doJuHePay(payInfo(), payCallback());
        assertTrue(s.waitFor(() -> got.contains("pay failed 1003 not logged in"), 5000));
        assertNull(shadowOf(game.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void payFailsWhenSignServerRefusesTheOrder() {
        login();
        JuHePayInfo p = payInfo();
        p.setJuHeOrderId("JH99999");
        // The container is read by reflection and called directly, so the unknown order id reaches
        // the sign server without a JuHe order being created.
        IContainer container = ReflectionHelpers.getField(sdk, "container");
        container.doChannelPay(p, payCallback());
        assertTrue(s.waitFor(() -> got.contains("pay failed -1 unknown order"), 5000));
        assertNull(shadowOf(game.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void logoutReachesGameThroughBothCallbacks() {
        login();
        sdk.doJuHeLogout(new OnLogoutCallBack() {
            @Override
            public void onLogoutSuccess(String msg) {
                got.add("logout " + msg);
            }

            @Override
            public void onLogoutFailed(String msg) {
                got.add("logout failed");
            }
        });
        // One logout must reach both the logout callback and the login callback's onLogoutSuccess.
        assertTrue(s.waitFor(() -> got.contains("logout logout success") && got.contains("channel logout"), 5000));
    }

    @Test
    public void exitShowsKkwDialogAndCancelKeepsTheGame() {
        init();
        SmGameSdk.getInstance().lastCallName = "";
        sdk.doJuHeAppExit(new OnAppExitCallBack() {
            @Override
            public void GameExit() {
                got.add("game exit");
            }

            @Override
            public void ChannelSDKExit() {
                got.add("channel exit");
            }
        });
        // Cancel must close the exit dialog and leave the game running; neither exit callback is
        // asserted.
        assertTrue(s.waitFor(() -> s.topDialog() != null, 3000));
        Dialog exit = s.topDialog();
        s.tap("saas_dialog_cancel_btn");
        s.waitFor(() -> !exit.isShowing(), 2000);
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void gameDataGoesToKkwRoleReportsAndAdReports() {
        login();
        JuHeGameData d = new JuHeGameData();
        d.setRoleId("r1");
        d.setRoleName("ann");
        d.setRoleLevel("9");
        d.setServerId("s1");
        d.setServerName("one");
        // Each type string is submitted with the same role data.
        for (String type : new String[]{"createRole", "enterGame", "levelUp"}) sdk.doJuHeSubmitGameData(d, type);
        assertTrue(s.waitFor(() -> KkwStandIn.roleReports().size() == 3 && reports("login", 1) && reports("update_level", 1), 10_000));
        java.util.Set<String> types = new java.util.TreeSet<>();
        for (JsonObject r : KkwStandIn.roleReports()) types.add(r.get("uploadType").getAsString());
        // A TreeSet sorts the upload types, so the check does not depend on the order the role
        // reports arrive in.
        assertEquals("[CREATE_ROLE, JOIN_SERVER, UPGRADE]", types.toString());
        assertEquals("r1", reportsOf("login").get(0).get("role_id"));
        assertEquals("9", reportsOf("update_level").get(0).get("level"));
    }

    private JuHePayInfo payInfo() {
        JuHePayInfo p = new JuHePayInfo();
        p.setProductName("gem");
        p.setProductId("g1");
        p.setProductDesc("60 gems");
        p.setProductPrice("6");
        p.setProductNumber("1");
        p.setCpOrderId("cp1");
        // Cleared here too, so the pay call that follows starts without a previous name set.
        SmGameSdk.getInstance().lastCallName = "";
        return p;
    }

    private OnPayCallBack payCallback() {
        return new OnPayCallBack() {
            @Override
            public void onPayFailed(String code, String msg, String ext) {
                got.add("pay failed " + code + " " + msg);
            }

            @Override
            public void onPaySuccess(String msg) {
                got.add("paid " + msg);
            }
        };
    }

    /**
     * True only for an exact count, so an extra report also fails the wait.
     */
    private static boolean reports(String what, int n) {
        return reportsOf(what).size() == n;
    }

    private static List<Map<String, String>> reportsOf(String what) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (JuHeStandIn.adReports) {
            // Objects.equals lets a null filter match reports that have no "do" field.
            for (Map<String, String> r : JuHeStandIn.adReports) if (java.util.Objects.equals(what, r.get("do"))) out.add(r);
        }
        return out;
    }
}
