/*
 * Contract for a channel container: doChannel* SDK actions, plus Activity lifecycle and result
 * hooks that JuHeSdk forwards unchanged. JuHeSdk builds implementations by reflection through
 * getDeclaredConstructor().newInstance(), so each needs an accessible no-argument constructor.
 * Only onCreate and doJuHeInit create the container. Until one of them has run, login and pay fail
 * through their callbacks and every other call does nothing.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;

import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;

/**
 * A channel container: JuHeSdk creates the class com.gartavia.container.JuHeSdkContainer_&lt;name&gt;
 * named in juhe_config.xml and hands it every call of the game.
 */
public interface IContainer {
    void doChannelAppExit(OnAppExitCallBack back);

    void doChannelHideFloat();

    /**
     * JuHeSdk passes its own wrapper callback here. The wrapper adds the channel, SDK version and
     * package id before reaching the game.
     */
    void doChannelInit(Activity activity, OnInitCallBack icb);

    /**
     * The wrapper's success starts the server login check, which sends userInfo's id, name, token
     * and device id.
     */
    void doChannelLogin(OnChannelLoginCallback lcb);

    void doChannelLogout(OnLogoutCallBack back);

    /**
     * When this is called, payInfo already holds the JuHe order id returned by the server.
     */
    void doChannelPay(JuHePayInfo payInfo, OnPayCallBack pcb);

    void doChannelShiMing(int num, OnShiMingCallBack cb);

    void doChannelShowFloat();

    void doChannelShowFloat(Activity activity);

    void doChannelShowGameCenter();

    /**
     * type is one of the JuHeConstants.JUHE_DATA_* strings.
     */
    void doChannelSubmitGameData(JuHeGameData gameData, String type);

    void doChannelSwitchAccount(OnLogoutCallBack back);

    /**
     * Read after init succeeds and returned to the game as channel_sdk_version.
     */
    String getChannelSdkVersion();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);
}
