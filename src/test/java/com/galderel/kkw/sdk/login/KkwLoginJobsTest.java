package com.galderel.kkw.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.galderel.kkw.sdk.bean.cp.callback.SmInitResult;
import com.galderel.kkw.sdk.bean.cp.callback.SmLoginResult;
import com.galderel.kkw.sdk.bean.entity.InitEntity;
import com.galderel.kkw.sdk.callback.SmCallBack;
import com.galderel.kkw.sdk.comm.SmGameSdk;
import com.galderel.kkw.sdk.comm.SmHandler;
import com.galderel.kkw.sdk.config.AppConfig;
import com.galderel.kkw.sdk.login.automatic.SaasLoggingInDialog;
import com.galderel.kkw.sdk.utils.SharedPrefUtils;
import com.galderel.kkw.sdk.utils.Utils;
import com.google.gson.JsonObject;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.KkwStandIn;
import standin.Screens;

@RunWith(RobolectricTestRunner.class)
public class KkwLoginJobsTest {
    static final String KEY = "saas_start_fragment_key", PHONE = "13800138000";
    Screens s;
    /**
     * The last callback value: a result object on success or a "fail ..." string on failure, so
     * tests wait on instanceof rather than on non-null.
     */
    Object got;
    @SuppressWarnings("rawtypes")
    final SmCallBack cb = new SmCallBack() {
        public void onSuccess(Object d) { got = d; }
        public void onFail(String m) { got = "fail " + m; }
    };

    @Before
    public void setUp() {
        KkwStandIn.install();
        KkwStandIn.reset();
    }

    @After
    public void tearDown() {
        // SmHandler is a singleton, and the availability flag is static, so both are restored or
        // the next test inherits this one's state.
        SmHandler.getInstance().onDestroy();
        PhoneNumberAuthHelper.available = true;
    }

    @SuppressWarnings("unchecked")
    void init(boolean oneTap) {
        PhoneNumberAuthHelper.available = oneTap;
        s = new Screens(Robolectric.buildActivity(Activity.class).setup(), false);
        // Stores the privacy flag as "yes" before init is called.
        SharedPrefUtils.setIsPrivacy(s.main, "yes");
        // Cleared before every SDK entry call in these tests, so a name left from a previous call
        // is not still set.
        SmGameSdk.getInstance().lastCallName = "";
        SmGameSdk.getInstance().onInit(s.main, cb);
        assertTrue(s.waitFor(() -> got instanceof SmInitResult, 8000));
    }

    @SuppressWarnings("unchecked")
    void login(String screen) {
        // Reset so the later wait in pick sees only this login's result, not the init result.
        got = null;
        SmGameSdk.getInstance().lastCallName = "";
        SmGameSdk.getInstance().onLogin(s.main, cb);
        // A null screen skips the wait; key() uses this because the login activity is never
        // actually opened there.
        if (screen != null) assertTrue(screen, s.waitFor(() -> shown(screen), 5000));
    }

    View v(String id) {
        // s.find throws IllegalArgumentException when the id is not in the current view tree;
        // mapping that to null lets waitFor keep polling.
        try {
            return s.find(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    boolean shown(String id) {
        return v(id) != null && v(id).isShown();
    }

    ListView list(int count) {
        // The wait needs both visibility and the exact row count, because the list can be shown
        // before its rows are laid out.
        assertTrue(s.waitFor(() -> shown("select_trumpet_listview") && ((ListView) v("select_trumpet_listview")).getChildCount() == count, 5000));
        return (ListView) v("select_trumpet_listview");
    }

    View row(ListView l, int i, String id) {
        // The id is resolved by resource name at run time through Utils.getIdentifier, the same
        // way for every row.
        return l.getChildAt(i).findViewById(Utils.getIdentifier(id, "id"));
    }

    /** Taps the shown row i; the logging-in dialog shows its nickname, then the game gets token and cp mini id. */
    SmLoginResult pick(ListView l, int i) {
        String nick = ((TextView) row(l, i, "saas_account_name_item_textview")).getText().toString();
        l.performItemClick(l.getChildAt(i), i, i);
        assertTrue(s.waitFor(() -> s.topDialog() instanceof SaasLoggingInDialog, 5000));
        assertEquals(nick + " 正在登录...", ((TextView) s.find("saas_logging_account_tv")).getText().toString());
        // The login also has to close SaasLoginActivity, not just deliver the result.
        assertTrue(s.waitFor(() -> got instanceof SmLoginResult && s.activity(SaasLoginActivity.class) == null, 5000));
        JsonObject q = KkwStandIn.lastRequest("user_mini_login");
        SmLoginResult r = (SmLoginResult) got;
        assertEquals(q.get("token").getAsString(), r.getToken());
        // The cp mini id is 100000 plus the requested user_mini_id, as a string: a request with
        // user_mini_id 7 must give "100007".
        assertEquals(String.valueOf(100000 + q.get("user_mini_id").getAsInt()), r.getCpUserMiniId());
        return r;
    }

    @Test
    public void oneTapLoginThroughAnAddedMiniAccountThenAutoLoginMarksIt() {
        init(true);
        login("saas_login_trumpet_btn");
        assertNotNull(KkwStandIn.lastRequest("pns_login"));
        list(1);
        s.tap("saas_login_trumpet_btn");
        s.type("saas_add_trumpet_et", "小号二");
        s.tap("saas_add_trumpet_btn");
        // After the add there are two rows; the new account is taken to be at index 1.
        String mini = pick(list(2), 1).getCpUserMiniId();
        assertEquals("小号二", AppConfig.sNickName);
        login("select_trumpet_listview");
        // The second login opens the list directly, with start key 201 on the login screen's
        // intent.
        assertEquals(201, s.activity(SaasLoginActivity.class).getIntent().getIntExtra(KEY, 0));
        assertNotNull(KkwStandIn.lastRequest("auto_login"));
        ListView l = list(2);
        // The last-login marker may sit on either row, so the shown one is found first and then
        // asserted again.
        int marked = row(l, 0, "saas_account_last_tv").isShown() ? 0 : 1;
        assertTrue(row(l, marked, "saas_account_last_tv").isShown());
        assertEquals(mini, pick(l, marked).getCpUserMiniId());
    }

    @Test
    public void smsPhoneLogin() {
        init(false);
        login("saas_login_phone_btn");
        s.tap("saas_login_checkbox");
        s.type("saas_login_phone_account_et", PHONE);
        s.tap("saas_login_get_verification_tv");
        assertTrue(s.waitFor(() -> KkwStandIn.smsCode(PHONE) != null, 3000));
        s.type("saas_login_Verification_et", KkwStandIn.smsCode(PHONE));
        s.tap("saas_login_phone_btn");
        pick(list(1), 0);
    }

    @Test
    public void oneTapUnavailableFallsBackToAccountLogin() {
        KkwStandIn.addAccount("player01", "secret1", null);
        init(true);
        // The flag is turned off after init, so login has to fall back to the account screen even
        // though one-tap was available at init.
        PhoneNumberAuthHelper.available = false;
        login("saas_login_account_btn");
        s.tap("saas_login_checkbox");
        s.type("saas_login_account_et", "player01");
        s.type("saas_login_account_psw_et", "secret1");
        s.tap("saas_login_account_btn");
        pick(list(1), 0);
    }

    @Test
    public void registrationLogin() {
        init(false);
        login("saas_login_phone_btn");
        s.tap("saas_other_account_tv");
        s.tap("saas_login_account_register_tv");
        s.tap("saas_register_checkbox");
        s.type("saas_register_account_et", "newbie01");
        s.type("saas_set_account_set_pas_et", "pw1234");
        s.type("saas_registe_phone_et", PHONE);
        s.tap("saas_register_get_verification_tv");
        assertTrue(s.waitFor(() -> KkwStandIn.smsCode(PHONE) != null, 3000));
        s.type("saas_register_verification_et", KkwStandIn.smsCode(PHONE));
        s.tap("saas_register_account_btn");
        pick(list(1), 0);
        assertTrue(KkwStandIn.hasAccount("newbie01"));
    }

    @Test
    public void quickAccountLogin() {
        init(false);
        login("saas_login_phone_btn");
        s.tap("saas_other_quick_tv");
        assertTrue(s.waitFor(() -> ((TextView) v("saas_login_quick_et")).length() > 0, 3000));
        String account = ((TextView) v("saas_login_quick_et")).getText().toString();
        s.tap("saas_login_checkbox");
        s.tap("saas_login_quick_btn");
        pick(list(1), 0);
        assertTrue(KkwStandIn.hasAccount(account));
    }

    /**
     * Taps button and expects exactly one new toast with the given text and no new request on
     * path; assertSame holds only if lastRequest still returns the same object, or null both
     * times.
     */
    void check(String button, String toast, String path) {
        JsonObject before = KkwStandIn.lastRequest(path);
        int toasts = ShadowToast.shownToastCount();
        s.tap(button);
        // A condition that is never true makes waitFor just let 300 ms pass, so any async request
        // or toast has time to appear.
        s.waitFor(() -> false, 300);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertSame(path, before, KkwStandIn.lastRequest(path));
    }

    @Test
    public void screenChecksShowToastsAndSendNothing() {
        init(false);
        login("saas_login_phone_btn");
        s.type("saas_login_phone_account_et", PHONE);
        s.type("saas_login_Verification_et", "123456");
        check("saas_login_get_verification_tv", "请阅读并且勾选协议", "quick_login_sms");
        check("saas_login_phone_btn", "请阅读并且勾选协议", "quick_login");
        s.tap("saas_login_checkbox");
        s.type("saas_login_phone_account_et", "");
        check("saas_login_get_verification_tv", "请检查正确的手机号码", "quick_login_sms");
        s.type("saas_login_phone_account_et", "1380013800");
        check("saas_login_phone_btn", "请检查手机号格式是否正确", "quick_login");
        s.type("saas_login_phone_account_et", PHONE);
        s.type("saas_login_Verification_et", "");
        check("saas_login_phone_btn", "请输入验证码", "quick_login");
        s.tap("saas_other_account_tv");
        s.type("saas_login_account_et", "player01");
        check("saas_login_account_btn", "请输入密码", "account_login");
        s.tap("saas_login_account_register_tv");
        s.type("saas_register_account_et", "abc12");
        s.type("saas_set_account_set_pas_et", "pw1234");
        s.type("saas_registe_phone_et", PHONE);
        s.type("saas_register_verification_et", "123456");
        check("saas_register_account_btn", "请阅读并且勾选协议", "account_reg");
        s.tap("saas_register_checkbox");
        check("saas_register_account_btn", "请检查账号格式是否正确", "account_reg");
        s.type("saas_register_account_et", "abc123");
        s.type("saas_set_account_set_pas_et", "");
        check("saas_register_account_btn", "请输入密码", "account_reg");
    }

    /** The start key SmHandler.login puts on the login screen's intent (the screen itself is not opened here). */
    int key() throws InterruptedException {
        login(null);
        // Polls up to 200 times, idling the main looper 20 ms each pass, about 4 s in all, for the
        // next started activity intent.
        for (int t = 0; t < 200; t++) {
            Intent i = shadowOf(s.main.getApplication()).getNextStartedActivity();
            if (i != null) return i.getIntExtra(KEY, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        throw new AssertionError("no login screen");
    }

    @Test
    public void startKeyFromLoginWayOneTapAndSavedSession() throws InterruptedException {
        init(true);
        InitEntity.DataBean way = SmHandler.mInitEntity.getLogin_way();
        assertEquals(200, key());
        AppConfig.ISSHOW_PHONE_SMS = false;
        assertEquals(100, key());
        way.setPhone(2);
        assertEquals(101, key());
        way.setAccount(2);
        assertEquals(102, key());
        AppConfig.ISSHOW_PHONE_SMS = true;
        way.setPns(2);
        assertEquals(102, key());
        // With a saved user id and token the key stays 102, but an auto_login request is still
        // sent.
        SharedPrefUtils.setSaasSdkUserid(s.main, "1");
        SharedPrefUtils.setSaasSdkToken(s.main, "stale");
        assertEquals(102, key());
        assertNotNull(KkwStandIn.lastRequest("auto_login"));
    }
}
