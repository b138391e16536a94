/*
 * Defines what a channel implementation must provide: init, login, logout, pay, role report and
 * exit, each reporting back through a ChannelCallBackListener. Activity lifecycle hooks default to
 * doing nothing. GameSdkFrameEntrance creates the implementation and calls onCreate before init.
 * It forwards lifecycle calls only once the channel exists. Pay and role data arrive as JSON
 * strings rather than as beans.
 */
package com.torsatro.qcfx.common.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.HashMap;

/**
 * 渠道基类：每个渠道实现登录、支付、上报与退出，生命周期方法默认不做事。
 */
public abstract class Channel {
    /**
     * Set once in the constructor; the entrance passes the game's Activity.
     */
    protected final Context mContext;

    public Channel(Context context) {
        mContext = context;
    }

    public abstract String getSdkPlatform(Context context);

    public abstract void initChannel(String param);

    public abstract boolean isNeedUploadRealNameInfo();

    public abstract void init(Activity activity, HashMap<String, Object> param, ChannelCallBackListener listener);

    public abstract void login(Activity activity, HashMap<String, Object> param, ChannelCallBackListener listener);

    public abstract void logout(Activity activity, ChannelCallBackListener listener);

    /**
     * orderInfo is JSON whose keys match OrderJsonBean's fields.
     */
    public abstract void pay(Activity activity, String orderInfo, ChannelCallBackListener listener);

    /**
     * roleInfo is JSON whose keys match RoleInfoJsonBean's fields.
     */
    public abstract void reportRoleInfo(Activity activity, String roleInfo, ChannelCallBackListener listener);

    /**
     * showExitDialog passes KEYCODE_BACK and a null keyEvent here.
     */
    public abstract void exit(Activity activity, int keyCode, KeyEvent keyEvent, ChannelCallBackListener listener);

    /**
     * The entrance calls this with a null savedInstanceState, right before init.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }
}
