/*
 * Init-phase jobs of the kkw SDK through SmGameSdk. The tests cover a later start that skips the
 * agreement, the first-start two-step agreement with its exit prompt, and a failing init. They
 * also cover forced and optional update dialogs with APK download and install, and the exit
 * dialog. Each test drives the screens through s and reads the outcome from a recording Cb.
 */
package com.galderel.kkw.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galderel.kkw.sdk.config.AppConfig;
import com.galderel.kkw.sdk.download.SaasDownloadUtils;
import com.galderel.kkw.sdk.utils.SharedPrefUtils;
import com.galderel.kkw.sdk.view.SaasExitDialog;
import com.galderel.kkw.sdk.view.SaasPrivacyDialog;
import com.galderel.kkw.sdk.view.UpdateDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.KkwStandIn;

@RunWith(RobolectricTestRunner.class)
public class KkwInitJobsTest extends KkwJobsBase {
    String text(String idName) {
        return ((TextView) s.find(idName)).getText().toString();
    }

    @Test
    public void laterStartInitsBehindTheSplashWithoutAgreement() {
        // startInit stores the agreement as given, so no exit dialog may appear and no
        // privacy_agreement request may be sent.
        startInit();
        assertTrue(AppConfig.IS_INIT_SDK);
        assertNull(init.fail);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof SaasExitDialog));
        assertNull(KkwStandIn.lastRequest("privacy_agreement"));
    }

    @Test
    public void firstStartAgreementDisagreeOffersExitWhoseCancelReturnsAgreeInits() {
        // No privacy flag is stored, so the first start shows the agreement dialog.
        sdk().onInit(game, init);
        assertTrue(s.waitFor(() -> s.topDialog() instanceof SaasPrivacyDialog, 8000));
        assertTrue(text("saas_dialog_content_tv").contains("用户协议"));
        // Disagreeing opens the exit dialog, and cancelling that returns to the agreement dialog.
        s.tap("saas_dialog_cancel_btn");
        assertEquals(SaasExitDialog.class, s.topDialog().getClass());
        s.tap("saas_dialog_cancel_btn");
        assertEquals(SaasPrivacyDialog.class, s.topDialog().getClass());
        // Agreeing to the user agreement moves to the privacy-policy text without sending the init
        // request yet.
        s.tap("saas_dialog_ok_btn");
        assertTrue(text("saas_dialog_content_tv").contains("隐私政策"));
        assertNull(KkwStandIn.lastRequest("init"));
        // The second agreement stores the flag and starts init, after which no dialog remains.
        s.tap("saas_dialog_ok_btn");
        assertEquals("yes", SharedPrefUtils.getIsPrivacy(app));
        assertTrue(s.waitFor(() -> init.ok != null, 8000));
        assertNull(s.topDialog());
    }

    @Test
    public void failedInitReachesOnFail() {
        String appId = AppConfig.sAppId;
        // An empty app id makes init fail; finally restores it.
        AppConfig.sAppId = "";
        SharedPrefUtils.setIsPrivacy(app, "yes");
        try {
            sdk().onInit(game, init);
            assertTrue(s.waitFor(() -> init.fail != null && splashGone(), 8000));
        } finally {
            AppConfig.sAppId = appId;
        }
        assertNull(init.ok);
        // The failure message must name app_id; passing init.fail as the assertion message prints
        // it if not.
        assertTrue(init.fail, init.fail.contains("app_id"));
        assertFalse(AppConfig.IS_INIT_SDK);
    }

    @Test
    public void updateDialogForcedHoldsInitAndInstallsOptionalLetsInitGoOn() throws Exception {
        // Offer 2 is forced: init.ok stays null, and the dialog hides its cancel and close
        // controls.
        KkwStandIn.offerUpdate(2);
        SharedPrefUtils.setIsPrivacy(app, "yes");
        sdk().onInit(game, init);
        assertTrue(s.waitFor(() -> s.topDialog() instanceof UpdateDialog && splashGone(), 8000));
        assertNull(init.ok);
        assertEquals(View.GONE, s.find("saas_update_cancel_btn").getVisibility());
        assertEquals(View.GONE, s.find("saas_update_close_iv").getVisibility());
        ProgressBar bar = (ProgressBar) s.find("saas_progressBar_update_pb");
        s.tap("saas_auth_update_install_bt");
        Intent install = null;
        // Advances the main looper in 20 ms slices for up to 8 s until the download finishes and
        // the install intent is started.
        for (long end = System.currentTimeMillis() + 8000; install == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(100, bar.getProgress());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered through a FileProvider content URI under the update path.
        assertEquals("content://com.example.sdk.fileprovider/update/update.apk", install.getData().toString());
        // Installing the same file directly must give the same URI.
        SaasDownloadUtils.getInstance().init(app);
        SaasDownloadUtils.getInstance().installApk(app.getExternalFilesDir("update") + "/update.apk");
        assertEquals(install.getData(), shadowOf(app).getNextStartedActivity().getData());

        s.topDialog().dismiss();
        // Offer 1 is optional: init succeeds while the dialog stays, and cancel closes it.
        KkwStandIn.offerUpdate(1);
        sdk().onInit(game, init);
        assertTrue(s.waitFor(() -> init.ok != null && splashGone(), 8000));
        assertTrue(s.topDialog() instanceof UpdateDialog);
        s.tap("saas_update_cancel_btn");
        assertNull(s.topDialog());
    }

    @Test
    public void exitDialogShowsAndCancelAnswersOnFail() {
        // Cancel on the exit dialog answers onFail with 取消 and leaves no dialog.
        Cb<String> exit = new Cb<>();
        sdk().onExit(game, exit);
        assertEquals(SaasExitDialog.class, s.topDialog().getClass());
        assertEquals(View.VISIBLE, s.find("saas_dialog_ok_btn").getVisibility());
        s.tap("saas_dialog_cancel_btn");
        assertEquals("取消", exit.fail);
        assertNull(exit.ok);
        assertNull(s.topDialog());
    }
}
