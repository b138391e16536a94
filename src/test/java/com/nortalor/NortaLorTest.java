package com.nortalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.CollectorStandIn;

@RunWith(RobolectricTestRunner.class)
public class NortaLorTest {
    @Before
    public void setUp() {
        CollectorStandIn.install();
        // The static imp is nulled so that init starts from an empty field rather than one left by
        // an earlier test.
        NortaLorImp.imp = null;
        NortaLor.init(Robolectric.buildActivity(Activity.class).setup().get(), "debug");
    }

    /**
     * Waits up to about 5 s (250 rounds of 20 ms) for n reports, idling the main looper each round
     * because Robolectric's default paused looper runs posted tasks only when idled; it then
     * requires exactly n and returns the last, so received(1) fails if a second report slipped in.
     */
    private static JSONObject received(int n) throws Exception {
        for (int i = 0; i < 250 && CollectorStandIn.events.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(n, CollectorStandIn.events.size());
        return CollectorStandIn.events.get(n - 1);
    }

    private static JSONObject json(String s) throws Exception {
        return new JSONObject(s);
    }

    @Test
    public void eventReachesCollectorWithPresetSuperPropertiesAndIds() throws Exception {
        NortaLor.setAccountId("acc1");
        NortaLor.setChannelUserId("ch1");
        NortaLor.setRoleId("r1");
        NortaLor.setSuperProperty(json("{\"vip\":3}"));
        NortaLor.event("login", json("{\"level\":5}"));

        JSONObject ev = received(1);
        assertEquals("reportEvent", ev.getString("type"));
        assertEquals("login", ev.getString("eventName"));
        JSONObject d = ev.getJSONObject("data");
        assertEquals("Android", d.getString("zl_os"));
        assertEquals("com.example.sdk", d.getString("zl_bundle_id"));
        assertEquals("1.0.3", d.getString("zl_lib_version"));
        assertTrue(d.getInt("zl_screen_width") > 0);
        assertFalse(d.getString("zl_distinct_id").isEmpty());
        // A fresh event carries the same value for update time and client time.
        assertEquals(d.getString("zl_update_time"), d.getString("zl_client_time"));
        assertEquals(3, d.getInt("vip"));
        assertEquals("acc1", d.getString("account_id"));
        assertEquals("ch1", d.getString("channel_userid"));
        assertEquals("r1", d.getString("role_id"));
        assertEquals(5, d.getInt("level"));
    }

    @Test
    public void userPropertiesReachCollectorMergedOverSuperPropertiesAndIds() throws Exception {
        assertNull(NortaLor.getUserProperty());
        NortaLor.setAccountId("acc1");
        NortaLor.setSuperProperty(json("{\"vip\":1,\"city\":\"x\"}"));
        NortaLor.setUserProperty(json("{\"vip\":2,\"name\":\"ann\"}"));

        JSONObject ev = received(1);
        assertEquals("reportUser", ev.getString("type"));
        assertEquals("userSet", ev.getJSONObject("data").getString("#action_type"));
        JSONObject p = ev.getJSONObject("data").getJSONObject("properties");
        // vip 2 from the user properties wins over the super property's 1, while city comes only
        // from the super properties.
        assertEquals(2, p.getInt("vip"));
        assertEquals("x", p.getString("city"));
        assertEquals("ann", p.getString("name"));
        assertEquals("acc1", p.getString("account_id"));
        assertEquals(p.toString(), NortaLor.getUserProperty().toString());
    }

    @Test
    public void switchingAccountOrRoleClearsSuperProperties() throws Exception {
        NortaLor.setAccountId("a");
        NortaLor.setRoleId("r1");
        NortaLor.setSuperProperty(json("{\"k\":1,\"m\":1}"));
        // A second setSuperProperty merges: k is replaced and m is kept.
        NortaLor.setSuperProperty(json("{\"k\":2}"));
        assertEquals("{\"k\":2,\"m\":1}", NortaLor.getSuperProperty().toString());

        NortaLor.setRoleId("r1");
        assertNotNull("same role keeps them", NortaLor.getSuperProperty());
        NortaLor.setRoleId("r2");
        assertNull("other role clears them", NortaLor.getSuperProperty());

        NortaLor.setSuperProperty(json("{\"k\":3}"));
        // Setting the account clears them even when the id is unchanged, unlike setRoleId with the
        // same role.
        NortaLor.setAccountId("a");
        assertNull("account set again clears them", NortaLor.getSuperProperty());
        NortaLor.setUserProperty(new JSONObject());
        // The user report sent next shows that the role id was dropped along with them.
        assertFalse("and the role id", received(1).getJSONObject("data").getJSONObject("properties").has("role_id"));
    }

    @Test
    public void eventKeysOverrideIdsWhichOverrideSuperWhichOverridePreset() throws Exception {
        NortaLor.setAccountId("acc1");
        NortaLor.setSuperProperty(json("{\"zl_os\":\"S\",\"account_id\":\"S\",\"lvl\":\"S\"}"));
        NortaLor.event("e", json("{\"lvl\":\"E\",\"zl_device_model\":\"E\",\"role_id\":\"E\"}"));

        JSONObject d = received(1).getJSONObject("data");
        // Worked order: zl_os from super (S) beats the preset Android, account_id from the id
        // (acc1) beats super's S, and lvl, zl_device_model and role_id from the event beat
        // everything else.
        assertEquals("S", d.getString("zl_os"));
        assertEquals("acc1", d.getString("account_id"));
        assertEquals("E", d.getString("lvl"));
        assertEquals("E", d.getString("zl_device_model"));
        assertEquals("E", d.getString("role_id"));
    }
}
