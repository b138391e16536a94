package com.torsatro;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.galderel.kkw.sdk.bean.entity.InitEntity;
import com.galderel.kkw.sdk.comm.SmGameSdk;
import com.galderel.kkw.sdk.comm.SmHandler;
import com.galderel.kkw.sdk.utils.SharedPrefUtils;
import com.galderel.kkw.sdk.view.SaasExitDialog;
import com.google.gson.JsonObject;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import standin.KkwStandIn;
import standin.Screens;

/** The container's calls through GameSdkFrameEntrance to the kkw SDK and back, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkFrameEntranceTest {
    /**
     * Callbacks in arrival order: strings for init, exit, logout and role results, and the result
     * objects for login and pay.
     */
    private final List<Object> got = new ArrayList<>();
    private final GameSdkFrameEntrance frame = GameSdkFrameEntrance.getInstance();
    private Screens s;

    private final SdkCallbackListener recorder = new SdkCallbackListener() {
        public void onInitResult(boolean ok, String r) { got.add("init " + ok); }
        public void onExit() { got.add("exit"); }
        public void onLoginResult(LoginResult r) { got.add(r); }
        public void onLogout() { got.add("logout"); }
        public void onPayResult(PayResult r) { got.add(r); }
        public void onReportRoleInfoResult(boolean ok, String r) { got.add("role " + ok + r); }
    };

    @Before
    public void initAnswersOnInitResult() {
        KkwStandIn.install();
        KkwStandIn.reset();
        // The helper's flag is static, so it is set back to true in case an earlier test left it
        // false.
        PhoneNumberAuthHelper.available = true;
        s = new Screens(Robolectric.buildActivity(Activity.class).setup(), false);
        SharedPrefUtils.setIsPrivacy(s.main, "yes");
        SmGameSdk.getInstance().lastCallName = "";
        frame.sdkInit(s.main, recorder);
        // Every test starts only after init has answered true, within 8 s.
        assertTrue(s.waitFor(() -> got.contains("init true"), 8000));
    }

    /**
     * find throws IllegalArgumentException for an id that is not on screen; returning null lets
     * waitFor keep polling instead of failing.
     */
    private View view(String id) {
        try {
            return s.find(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Waits up to 10 s for an entry at index from, then casts it; a string in that slot, such as
     * "logout", fails with ClassCastException.
     */
    private <T> T next(Class<T> cls, int from) {
        assertTrue(s.waitFor(() -> got.size() > from, 10000));
        return cls.cast(got.get(from));
    }

    /** One-tap stand-in → mini-account list → first item → logging-in dialog → success. */
    private LoginResult login() {
        // The size before the call marks where this login's result will land.
        int n = got.size();
        SmGameSdk.getInstance().lastCallName = "";
        frame.sdkLogin(s.main);
        // The list must exist and have its adapter before item 0 can be picked.
        assertTrue(s.waitFor(() -> view("select_trumpet_listview") instanceof ListView
                && ((ListView) view("select_trumpet_listview")).getAdapter() != null, 10000));
        s.item((ListView) view("select_trumpet_listview"), 0);
        return next(LoginResult.class, n);
    }

    /** The container's order: cp order number twice, money in fen, the server's sign. */
    private PayResult pay(String requestTime, boolean markPaid) throws InterruptedException {
        int n = got.size();
        String before = KkwStandIn.lastOrderNo();
        SmGameSdk.getInstance().lastCallName = "";
        frame.payment(s.main, new PayOrderInfoBean("app1", "s1", "Server1", "r1", "Role1", "Gem", "g1",
                "60 gems", "cp42", "cp42", requestTime, "600", "sig"));
        for (int i = 0; markPaid && i < 250 && KkwStandIn.lastOrderNo() == before; i++) Thread.sleep(20);
        if (markPaid) KkwStandIn.markPaid(KkwStandIn.lastOrderNo());
        return next(PayResult.class, n);
    }

    /** As the container does: its locals swapped, then passed as (roleId, roleName, serverId, serverName). */
    private void report(RoleInfoBean.UploadType type) {
        String server_id = "s1", server_name = "Server1", role_id = "r1", role_name = "Role1";
        // Worked swap: roleId = "s1", roleName = "Server1", serverId = "r1", serverName = "Role1";
        // the role-report test then expects cpServerId s1 and cpRoleId r1, so these values reach
        // the server in the server and role fields again.
        String roleId = server_id, roleName = server_name, serverId = role_id, serverName = role_name;
        frame.reportRoleInfo(new RoleInfoBean("app1", roleId, roleName, serverId, serverName, "7", "1", "1", "1", "1",
                "1", "1", "1", String.valueOf(System.currentTimeMillis()), type, "sig"));
    }

    @Test
    public void loginGivesKkwTokenAndCpMiniIdThenSwitchAccountLogsOutAndExitShows() {
        LoginResult r = login();
        JsonObject miniLogin = KkwStandIn.lastRequest("user_mini_login");
        assertEquals(LoginResult.Type.SUCCESS, r.getType());
        assertEquals(miniLogin.get("token").getAsString(), r.getToken());
        // The uid is the mini id offset by 100000, so a mini id of 23 gives "100023".
        assertEquals(String.valueOf(100000 + miniLogin.get("user_mini_id").getAsInt()), r.getUid());

        frame.logout();
        // Checked without waiting: the logout callback arrives within the call.
        assertEquals("logout", got.get(got.size() - 1));

        SmGameSdk.getInstance().lastCallName = "";
        frame.showExitDialog(s.main);
        assertTrue(s.waitFor(() -> s.topDialog() instanceof SaasExitDialog, 2000));
        s.tap("saas_dialog_cancel_btn");
        // Cancel adds no entry, so "logout" is still the last one.
        assertEquals("logout", got.get(got.size() - 1));
    }

    @Test
    public void roleReportsKeepFieldNamesAndMapEachUploadType() {
        login();
        int n = got.size();
        report(RoleInfoBean.UploadType.CREATE_ROLE);
        report(RoleInfoBean.UploadType.UPGRADE);
        report(RoleInfoBean.UploadType.JOIN_SERVER);
        assertTrue(s.waitFor(() -> got.size() == n + 3, 8000));
        assertEquals(Arrays.asList("role true", "role true", "role true"), got.subList(n, n + 3));
        List<JsonObject> sent = KkwStandIn.roleReports();
        // A sorted set makes the check independent of the order in which the reports arrived.
        Set<String> types = new TreeSet<>();
        for (JsonObject q : sent) types.add(q.get("uploadType").getAsString());
        assertEquals("[CREATE_ROLE, JOIN_SERVER, UPGRADE]", types.toString());
        JsonObject q = sent.get(0);
        assertEquals("s1 Server1 r1 Role1 7 sig", q.get("cpServerId").getAsString() + " " + q.get("cpServerName").getAsString()
                + " " + q.get("cpRoleId").getAsString() + " " + q.get("cpRoleName").getAsString() + " "
                + q.get("cpRoleLevel").getAsString() + " " + q.get("cpSign").getAsString());
    }

    @Test
    public void paymentReachesPayScreenUnpaidFailsPaidSucceedsWithTheOrderFields() throws InterruptedException {
        login();
        PayResult unpaid = pay("1700000000000", false);
        assertEquals(PayResult.Type.FAILED, unpaid.getType());
        assertEquals("支付失败", unpaid.getErrMsg());
        assertEquals(PayResult.Type.SUCCESS, pay("1700000000000", true).getType());
        JsonObject q = KkwStandIn.lastRequest("create_order_discount");
        // Key and value pairs; cp_order_number and cp_ext_info both hold "cp42" because the order
        // passes it twice.
        String[] want = {"cp_server_id", "s1", "cp_server_name", "Server1", "cp_role_id", "r1", "cp_role_name", "Role1",
                "order_money", "600", "cp_goods_id", "g1", "cp_goods_name", "Gem", "cp_goods_desc", "60 gems",
                "cp_order_number", "cp42", "cp_ext_info", "cp42", "timeDate", "1700000000000", "cp_sign", "sig"};
        for (int i = 0; i < want.length; i += 2) assertEquals(want[i], want[i + 1], q.get(want[i]).getAsString());
    }

    @Test
    public void loginBeforeKkwInitAndOrderWithBadTimeFail() throws InterruptedException {
        InitEntity kept = SmHandler.mInitEntity;
        // Nulled only around the sdkLogin call and restored before the result is awaited, so the
        // test relies on sdkLogin reading it before returning.
        SmHandler.mInitEntity = null;
        int n = got.size();
        SmGameSdk.getInstance().lastCallName = "";
        frame.sdkLogin(s.main);
        SmHandler.mInitEntity = kept;
        assertEquals(LoginResult.Type.FAILED, next(LoginResult.class, n).getType());
        String before = KkwStandIn.lastOrderNo();
        assertEquals(PayResult.Type.FAILED, pay("now", false).getType());
        // A request time of "now" fails the payment before any new order is recorded.
        assertEquals(before, KkwStandIn.lastOrderNo());
    }
}
