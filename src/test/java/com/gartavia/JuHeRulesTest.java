package com.gartavia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.gartavia.models.JuHeAdCtrl;
import com.gartavia.utils.JuHeXmlTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.JuHeStandIn;

/** The JuHe rules that need no channel container: config reads and the ad reports. */
@RunWith(RobolectricTestRunner.class)
public class JuHeRulesTest {
    private Activity activity;
    private JuHeAdCtrl ad;

    @Before
    public void setUp() {
        JuHeStandIn.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad = JuHeAdCtrl.instance();
        // Null arguments clear any override left by an earlier test, so the getters fall back to
        // config.
        ad.setAdParams(activity, null, null);
    }

    @Test
    public void configValuesAreReadByKeyAndMissingOnesAreNull() {
        assertEquals("105", JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id"));
        assertEquals("qc_server_key_sample", JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_QingCheng_ServerKey"));
        assertEquals("7", JuHeXmlTools.readXmlMsg(activity, "channel_myConfig.xml", "chid"));
        // A missing key and a missing file both give an empty string.
        assertEquals("", JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "No_Such_Key"));
        assertEquals("", JuHeXmlTools.readXmlMsg(activity, "no_such_file.xml", "chid"));
    }

    @Test
    public void gidAndAdidFallBackToConfigUnlessSet() {
        // JuHe_AD_GID is "0" in the sample config: package id 105 + 2000.
        assertEquals("2105", ad.getAdGid(activity));
        // No channel reader finds an ad id, so JuHe_AD_ADID is used.
        assertEquals("8001", ad.getAdId(activity));
        // Explicit values win over the config until they are cleared again.
        ad.setAdParams(activity, "77", "a1");
        assertEquals("77", ad.getAdGid(activity));
        assertEquals("a1", ad.getAdId(activity));
    }

    @Test
    public void reportsArriveBase64EncodedWithAValidSign() {
        // The stand-in keeps a report only when SHA-256(line-wrapped Base64 + secret) matches.
        ad.doNewAdLevelUp(activity, "42", "r1", "s1", "9");
        ad.doNewAdRegister(activity, "42");
        // Both reports are sent asynchronously and may arrive in either order, so the wait covers
        // both.
        await(() -> reports("update_level").size() == 1 && reports("reg").size() == 1);
        Map<String, String> up = reports("update_level").get(0);
        assertEquals("9", up.get("level"));
        assertEquals("r1", up.get("role_id"));
        assertEquals("2105", up.get("gid"));
        assertEquals("juhe", up.get("platform"));
        Map<String, String> reg = reports("reg").get(0);
        assertEquals("42", reg.get("user_name"));
        assertEquals("8001", reg.get("adid"));
        assertEquals("0", reg.get("deduction_code"));
    }

    @Test
    public void installIsReportedOncePerGid() throws Exception {
        ad.doNewAdInstall(activity, 0);
        // The first-open flag flips only once the install report has gone through, so waiting on
        // it orders the second call after the first completes.
        await(() -> !ad.IsFirstOpen(activity));
        ad.doNewAdInstall(activity, 0);
        // The sleep and idle give a duplicate report time to arrive, so the count of 1 really
        // means the repeat call sent nothing.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, reports("active").size());
        // A new gid counts as a first open again, and its report carries the new gid.
        ad.setAdParams(activity, "78", null);
        ad.doNewAdInstall(activity, 0);
        await(() -> reports("active").size() == 2);
        assertEquals("78", reports("active").get(1).get("gid"));
    }

    private static List<Map<String, String>> reports(String what) {
        List<Map<String, String>> out = new ArrayList<>();
        // The list is locked while it is copied, so a report added during the loop does not break
        // the iteration.
        synchronized (JuHeStandIn.adReports) {
            for (Map<String, String> r : JuHeStandIn.adReports) if (what.equals(r.get("do"))) out.add(r);
        }
        return out;
    }

    private static void await(BooleanSupplier done) {
        // Up to 250 passes of 20 ms, about 5 s, draining the main looper each time so posted
        // callbacks run.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
