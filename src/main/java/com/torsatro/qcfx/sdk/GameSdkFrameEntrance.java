/*
 * Connects the game to one channel. sdkInit builds a ChannelImpl and runs onCreate then init.
 * Later calls turn game beans into channel JSON, and channelListener relays every channel result
 * to the game's SdkCallbackListener. The listener keeps userId in step with login and logout, and
 * payment and reportRoleInfo copy it in as user_id. sdkInit must come first, since the other calls
 * use channel and sdkListener unchecked; only the lifecycle forwarders skip until a channel
 * exists.
 */
package com.torsatro.qcfx.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.torsatro.gamesdk.channel.ChannelImpl;
import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 渠道框架入口：创建渠道（ChannelImpl），把接入方的调用交给渠道，再把渠道的结果交回接入方。
 */
public class GameSdkFrameEntrance {
    private static final String TAG = "qcfx";
    /**
     * Created lazily in synchronized getInstance, so one entrance serves the whole process.
     */
    private static GameSdkFrameEntrance instance;
    /**
     * Null until sdkInit. The lifecycle forwarders check it; the other methods do not.
     */
    private Channel channel;
    /**
     * The last Activity given to sdkInit or sdkLogin. logout and reportRoleInfo use it, while
     * payment and showExitDialog use their own argument.
     */
    private Activity activity;
    private SdkCallbackListener sdkListener;
    /**
     * Empty until a successful login, so pay or role calls made before login send an empty
     * user_id.
     */
    private String userId = "";

    private final ChannelCallBackListener channelListener = new ChannelCallBackListener() {
        @Override
        public void onInitResult(boolean isSucceed, String msg) {
            sdkListener.onInitResult(isSucceed, msg);
        }

        @Override
        public void onLoginResult(LoginResult result) {
            // Only SUCCESS updates userId; a failed login keeps the previous id.
            if (result.getType() == LoginResult.Type.SUCCESS) {
                userId = result.getUid();
            }
            sdkListener.onLoginResult(result);
        }

        @Override
        public void onPayResult(PayResult result) {
            sdkListener.onPayResult(result);
        }

        @Override
        public void onReportRoleInfo(boolean isSucceed, String msg) {
            sdkListener.onReportRoleInfoResult(isSucceed, msg);
        }

        @Override
        public void onLogout() {
            // Cleared before the game is told, so calls the game makes while handling onLogout
            // already send an empty user_id.
            userId = "";
            sdkListener.onLogout();
        }
    };

    public static synchronized GameSdkFrameEntrance getInstance() {
        if (instance == null) {
            instance = new GameSdkFrameEntrance();
        }
        return instance;
    }

    /**
     * 创建渠道并先走 onCreate，再初始化。
     */
    public void sdkInit(Activity activity, SdkCallbackListener listener) {
        this.activity = activity;
        // Set before the channel is built, so a channel that answers init synchronously finds the
        // listener ready.
        this.sdkListener = listener;
        // Each call builds a new ChannelImpl and replaces any earlier channel.
        channel = new ChannelImpl(activity);
        channel.onCreate(activity, null);
        channel.init(activity, new HashMap<String, Object>(), channelListener);
    }

    public void sdkLogin(Activity activity) {
        this.activity = activity;
        // Also makes this Activity the one that logout and reportRoleInfo later use.
        channel.login(activity, new HashMap<String, Object>(), channelListener);
    }

    public void logout() {
        channel.logout(activity, channelListener);
    }

    /**
     * 订单转成渠道读取的 JSON（OrderJsonBean 的字段），带上已登录的用户 id。
     */
    public void payment(Activity activity, PayOrderInfoBean order) {
        JSONObject json = new JSONObject();
        try {
            // A null field drops its key from the JSON, leaving that bean field null on the
            // channel side. request_time becomes a number: "12345" gives 12345, while a null or
            // non-numeric string throws NumberFormatException and ends in the catch.
            json.put("app_id", order.appId).put("user_id", userId)
                    .put("cp_server_id", order.cpServerId).put("cp_server_name", order.cpServerName)
                    .put("cp_role_id", order.cpRoleId).put("cp_role_name", order.cpRoleName)
                    .put("order_money", order.orderMoney).put("cp_goods_id", order.cpGoodsId)
                    .put("cp_goods_name", order.cpGoodsName).put("cp_goods_desc", order.cpGoodsDesc)
                    .put("cp_ext_info", order.cpExtInfo).put("cp_order_number", order.cpOrderNumber)
                    .put("request_time", Long.parseLong(order.requestTime)).put("cp_sign", order.sign);
        } catch (JSONException | NumberFormatException e) {
            Log.e(TAG, "payment: " + e);
            // The game gets the failure directly; the channel never sees this order.
            sdkListener.onPayResult(new PayResult(PayResult.Type.FAILED));
            return;
        }
        // Passes the activity argument, not the stored field.
        channel.pay(activity, json.toString(), channelListener);
    }

    /**
     * 角色信息转成渠道读取的 JSON（RoleInfoJsonBean 的字段），upload_type 为枚举名。
     */
    public void reportRoleInfo(RoleInfoBean role) {
        JSONObject json = new JSONObject();
        try {
            // Uses the same rules as payment: null fields drop their keys and requestTime must
            // parse as a long. upload_type is the enum constant's name, such as "JOIN_SERVER".
            json.put("app_id", role.appId).put("user_id", userId)
                    .put("cp_server_id", role.serverId).put("cp_server_name", role.serverName)
                    .put("cp_role_id", role.roleId).put("cp_role_name", role.roleName)
                    .put("cp_role_level", role.roleLevel).put("cp_role_balance", role.ptbBalance)
                    .put("cp_fighting_capacity", role.rolePower).put("cp_sex", role.isBoy)
                    .put("request_time", Long.parseLong(role.requestTime)).put("cp_sign", role.sign)
                    .put("upload_type", role.uploadType.name());
        } catch (JSONException | NumberFormatException e) {
            Log.e(TAG, "reportRoleInfo: " + e);
            // Reports the failure to the game with the exception text as the message, without
            // calling the channel.
            sdkListener.onReportRoleInfoResult(false, e.toString());
            return;
        }
        // Uses the Activity stored by sdkInit or sdkLogin.
        channel.reportRoleInfo(activity, json.toString(), channelListener);
    }

    public void showExitDialog(Activity activity) {
        // Runs the channel's exit path as if the back key were pressed, with no KeyEvent object.
        channel.exit(activity, KeyEvent.KEYCODE_BACK, null, channelListener);
    }

    public void onStart(Activity activity) {
        // Before sdkInit the channel is null, so lifecycle calls are ignored instead of failing.
        if (channel != null) channel.onStart(activity);
    }

    public void onResume(Activity activity) {
        if (channel != null) channel.onResume(activity);
    }

    public void onPause(Activity activity) {
        if (channel != null) channel.onPause(activity);
    }

    public void onStop(Activity activity) {
        if (channel != null) channel.onStop(activity);
    }

    public void onRestart(Activity activity) {
        if (channel != null) channel.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        if (channel != null) channel.onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwarded unchanged, so a channel can receive results from Activities it started itself.
        if (channel != null) channel.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (channel != null) channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (channel != null) channel.onNewIntent(activity, intent);
    }
}
