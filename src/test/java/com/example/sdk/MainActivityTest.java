/*
 * Robolectric test of MainActivity's calls as the game makes them. KkwStandIn and JuHeStandIn are
 * installed, messages to Unity are collected in UnityPlayer.messages, and Screens drives the SDK's
 * dialogs and activities as a player would. Each test checks the message, toast or dialog the game
 * ends up with.
 */
package com.example.sdk;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;

import com.galderel.kkw.sdk.comm.SmGameSdk;
import com.galderel.kkw.sdk.config.AppConfig;
import com.galderel.kkw.sdk.utils.SharedPrefUtils;
import com.gartavia.utils.JuHeUserInfo;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.JuHeStandIn;
import standin.KkwStandIn;
import standin.Screens;

/** MainActivity's jobs as the game calls them, with the player's part on the SDK's screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;
    private Screens screens;

    /**
     * Per-test setup: installs both helpers, clears recorded messages, and stores the privacy flag
     * as agreed so no agreement dialog appears. It also clears lastCallName before launching
     * MainActivity.
     */
    @Before
    public void start() {
        KkwStandIn.install();
        JuHeStandIn.install();
        UnityPlayer.messages.clear();
        SharedPrefUtils.setIsPrivacy(RuntimeEnvironment.getApplication(), "yes");
        SmGameSdk.getInstance().lastCallName = "";
        screens = new Screens(Robolectric.buildActivity(MainActivity.class).setup(), false);
        main = (MainActivity) screens.main;
    }

    private String lastMessage() {
        // Returns an empty string when nothing was sent, so polling with startsWith never meets an
        // empty list.
        return UnityPlayer.messages.isEmpty() ? "" : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    private boolean shown(String id) {
        // find throws IllegalArgumentException for an id that isn't on screen; that counts as not
        // shown.
        try {
            return screens.find(id).isShown();
        } catch (IllegalArgumentException notThere) {
            return false;
        }
    }

    /** Waits for the mini account list (after a sign-in) and picks the first one. */
    private void pickFirstMini() {
        // Requires the mini account screen to be up and the login root to be gone.
        assertTrue(screens.waitFor(() -> shown("saas_login_set_trumpet_layout") && !shown("saas_login_root_rl"), 10_000));
        screens.item((ListView) screens.find("select_trumpet_listview"), 0);
    }

    /** The one-tap stand-in signs in, the player picks the first mini account, the game hears OnSDKLogin. */
    private void login() {
        main.login();
        pickFirstMini();
        // Passes once OnSDKLogin is the latest message.
        assertTrue(screens.waitFor(() -> lastMessage().startsWith("GameLaunch.OnSDKLogin("), 8_000));
    }

    @Test
    public void accountLoginSendsTokenUserIdNameAndChannel() {
        // Registers an account with KkwStandIn; the returned user id must later equal
        // AppConfig.sUserId.
        String userId = KkwStandIn.addAccount("player01", "secret01", "13800000001");
        main.login();
        pickFirstMini();
        assertTrue(screens.waitFor(() -> shown("saas_logging_switch_btn"), 5_000));
        // Tapping switch on the logging-in screen leaves the one-tap sign-in and opens
        // account-and-password login.
        screens.tap("saas_logging_switch_btn");
        assertTrue(shown("saas_login_account_btn"));
        screens.type("saas_login_account_et", "player01");
        screens.type("saas_login_account_psw_et", "secret01");
        ((CheckBox) screens.find("saas_login_checkbox")).setChecked(true);
        // The agreement checkbox has been ticked, and the login is submitted.
        screens.tap("saas_login_account_btn");
        pickFirstMini();
        assertTrue(screens.waitFor(() -> lastMessage().startsWith("GameLaunch.OnSDKLogin("), 8_000));
        JuHeUserInfo user = JuHeUserInfo.getInstance();
        // The game receives the token, the user id, jh_ plus the CP mini id, and the channel id,
        // joined by |*|.
        assertEquals("GameLaunch.OnSDKLogin(" + user.getJuhe_token() + "|*|" + user.getJuhe_userid() + "|*|jh_"
                + AppConfig.sCpMiniId + "|*|" + JuHeStandIn.channelId + ")", lastMessage());
        assertTrue(user.getJuhe_token().matches("t\\d+"));
        assertEquals(userId, AppConfig.sUserId);
        // Exactly one message: the one-tap sign-in left through the switch sent nothing to the
        // game.
        assertEquals(1, UnityPlayer.messages.size());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutSendsOnSDKLogOut() {
        login();
        main.logout();
        assertTrue(screens.waitFor(() -> lastMessage().equals("GameLaunch.OnSDKLogOut()"), 3_000));
    }

    @Test
    public void unpaidPayShowsFailureToast() {
        login();
        // Role info is reported before paying.
        main.UpdateUserInfo("1700000000", "r1", "ann", "5", "s1", "S1", "0", "100", "none", "10", "0");
        main.Pay("gem", "g1", "gems", "6", "1", "cp1", "x");
        // Nothing was paid, so the pay ends in the failure toast.
        assertTrue(screens.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 8_000));
    }

    @Test
    public void configReadsComeFromTheAssets() {
        // Values read from the config files in the app's assets.
        assertEquals("7", main.GetChid());
        assertEquals("3", main.GetPfid());
        assertEquals("10001", main.GetMyConfig("juhe_config.xml", "JuHe_AppId"));
    }

    @Test
    public void failedInitShowsRetryDialogWhoseRetryInitsAgain() {
        String appId = AppConfig.sAppId;
        // Lets any dialog left from startup close before the failing init.
        screens.waitFor(() -> screens.topDialog() == null, 6_000);
        // An empty app id makes init fail; finally restores it before the retry.
        AppConfig.sAppId = "";
        try {
            SmGameSdk.getInstance().lastCallName = "";
            main.initSDK();
            assertTrue(screens.waitFor(() -> screens.topDialog() instanceof AlertDialog, 5_000));
            assertEquals("重试", ((AlertDialog) screens.topDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            assertFalse(AppConfig.IS_INIT_SDK);
        } finally {
            AppConfig.sAppId = appId;
        }
        SmGameSdk.getInstance().lastCallName = "";
        // button2 is the platform id of an AlertDialog's negative button, here the retry button;
        // the app id is valid again, so the retry inits.
        screens.tap("button2");
        assertTrue(screens.waitFor(() -> AppConfig.IS_INIT_SDK, 5_000));
    }
}
