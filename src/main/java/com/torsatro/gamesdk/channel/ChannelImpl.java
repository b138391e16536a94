/*
 * Adapts the shared Channel contract to the SmGameSdk singleton: game calls and lifecycle hooks
 * are forwarded to the SDK, and the SDK's callbacks are turned into the common result types. JSON
 * strings from the game, for orders and role data, are parsed with Gson into local beans and then
 * copied field by field into the SDK's own beans. The listener stored by init is shared by every
 * asynchronous callback, including those of login, pay, role reporting and the account-switch
 * listener registered in onCreate, so init must run before any of those callbacks fire. Logout is
 * started through switchAccount and is reported back only through that account-switch listener.
 */
package com.torsatro.gamesdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.galderel.kkw.sdk.bean.cp.RoleInfoBean;
import com.galderel.kkw.sdk.bean.cp.SmPayInfo;
import com.galderel.kkw.sdk.bean.cp.callback.PayResult;
import com.galderel.kkw.sdk.bean.cp.callback.SmInitResult;
import com.galderel.kkw.sdk.bean.cp.callback.SmLoginResult;
import com.galderel.kkw.sdk.callback.SmCallBack;
import com.galderel.kkw.sdk.callback.SmSwitchAccountCallBack;
import com.galderel.kkw.sdk.comm.SmGameSdk;
import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

public class ChannelImpl extends Channel {
    private static final String TAG = "kk玩";
    private String mExtraParam = "";
    /**
     * Set only in init and read by every SDK callback in this class; the listener arguments of
     * login, pay, reportRoleInfo, logout and exit are never used, so all results reach the
     * listener that was given to init.
     */
    private ChannelCallBackListener mChannelCallBackListener;

    /**
     * 构造函数
     *
     * @param context 上下文环境
     */
    public ChannelImpl(Context context) {
        super(context);
    }

    /**
     * 获取渠道标识
     *
     * @param context 上下文环境
     * @return 渠道标识
     */
    @Override
    public String getSdkPlatform(Context context) {
        // A fixed identifier that does not depend on the context argument.
        return "kkwandefault";
    }

    /**
     * 初始化渠道
     *
     * @param param 初始化参数
     */
    @Override
    public void initChannel(String param) {
    }

    /**
     * 是否需要上传实名信息
     *
     * @return result
     */
    @Override
    public boolean isNeedUploadRealNameInfo() {
        // Always false, so callers are told that no real-name data needs uploading for this
        // channel.
        return false;
    }


    /**
     * 初始化SDK
     *
     * @param activity             调用该方法的Activity
     * @param param                初始化参数
     * @param channelCallBackListener 初始化的回调监听器
     */
    @Override
    public void init(Activity activity, HashMap<String, Object> param, ChannelCallBackListener channelCallBackListener) {
        mChannelCallBackListener = channelCallBackListener;
        // Initialization is asynchronous; the outcome arrives later through one of the two
        // callbacks below.
        SmGameSdk.getInstance().onInit(activity, new SmCallBack<SmInitResult>() {
            @Override
            public void onSuccess(SmInitResult initResult) {
                // Success reports an empty message, while the failure branch passes the SDK's
                // error text on unchanged.
                mChannelCallBackListener.onInitResult(true, "");
            }

            @Override
            public void onFail(String s) {
                mChannelCallBackListener.onInitResult(false, s);
            }
        });
    }

    /**
     * 用户登录
     *
     * @param activity             调用该方法的Activity
     * @param param                登录相关参数
     * @param channelCallBackListener 登录的回调监听器
     */
    @Override
    public void login(Activity activity, HashMap<String, Object> param, final ChannelCallBackListener channelCallBackListener) {
        SmGameSdk.getInstance().onLogin(activity, new SmCallBack<SmLoginResult>() {
            @Override
            public void onSuccess(SmLoginResult result) {
                // data becomes the login payload as a JSON string, while data_sdk is handed over
                // as a map; both are built fresh on each successful login.
                Map<String, String> data = new HashMap<>();
                Map<String, String> data_sdk = new HashMap<>();
                // user_id is filled from the SDK's CP mini user id of the result.
                data.put("user_id", result.getCpUserMiniId());
                data.put("token", result.getToken());
                // A fixed type and value pair sent with every successful login; neither entry
                // depends on the SDK result.
                data_sdk.put("type", "1");
                data_sdk.put("value", "18");
                Log.d(TAG, "onSuccess: user_id=" + result.getCpUserMiniId());
                // Goes to the listener saved by init rather than to this method's own listener
                // argument.
                mChannelCallBackListener.onLoginResult(new LoginResult(GsonUtils.toJson(data), data_sdk));
            }

            @Override
            public void onFail(String s) {
                // The SDK's error text is dropped; callers only learn that login failed.
                mChannelCallBackListener.onLoginResult(new LoginResult(LoginResult.Type.FAILED));
            }
        });
    }

    /**
     * 用户注销
     *
     * @param activity             调用该方法的Activity
     * @param channelCallBackListener 注销的回调监听器
     */
    @Override
    public void logout(Activity activity, ChannelCallBackListener channelCallBackListener) {
        // Only asks the SDK to switch account; no result is sent from here, and callers hear of
        // the logout through onLogout from the listener registered in onCreate.
        SmGameSdk.getInstance().switchAccount();
    }

    /**
     * 游戏支付
     *
     * @param activity             调用该方法的Activity
     * @param orderInfo            订单信息
     * @param channelCallBackListener 支付的回调监听器
     */
    @Override
    public void pay(Activity activity, String orderInfo, ChannelCallBackListener channelCallBackListener) {
        Log.d(TAG, "pay: ");
        Gson gsonPay = new Gson();
        // orderInfo must parse to a JSON object whose keys match the OrderJsonBean fields, because
        // every getter below is called on the parsed result without a null check.
        OrderJsonBean orderJsonBean = gsonPay.fromJson(orderInfo, OrderJsonBean.class);
        SmPayInfo payInfo = new SmPayInfo();
        payInfo.setCp_server_id(orderJsonBean.getCp_server_id());//区ID
        payInfo.setApp_id(orderJsonBean.getApp_id());//CP 游戏 id
        payInfo.setUser_id(orderJsonBean.getUser_id());//用户id
        payInfo.setCp_server_name(orderJsonBean.getCp_server_name());//区名
        //*****************角色信息**************************
        payInfo.setCp_role_id(orderJsonBean.getCp_role_id());//角色id
        payInfo.setCp_role_name(orderJsonBean.getCp_role_name());//角色名
        payInfo.setOrder_money(orderJsonBean.getOrder_money());//商品总价
        //*****************商品信息**********************
        payInfo.setCp_goods_id(orderJsonBean.getCp_goods_id());// 商品 ID
        payInfo.setCp_goods_name(orderJsonBean.getCp_goods_name());// 商品名称
        payInfo.setCp_goods_desc(orderJsonBean.getCp_goods_desc());//商品描述
        //****************订单信息***************
        payInfo.setCp_ext_info(orderJsonBean.getCp_ext_info());//游戏方透传参数
        payInfo.setCp_order_number(orderJsonBean.getCp_order_number());//订单号
        // request_time is turned into its decimal string, so a value of 123 is sent as "123".
        payInfo.setTimeDate(String.valueOf(orderJsonBean.getRequest_time()));
        payInfo.setCp_sign(orderJsonBean.getCp_sign());
        // The fully qualified names below tell the common PayResult apart from the imported SDK
        // PayResult that this callback receives.
        SmGameSdk.getInstance().onPay(activity, payInfo, new SmCallBack<PayResult>() {
            @Override
            public void onSuccess(PayResult result) {
                mChannelCallBackListener.onPayResult(new com.torsatro.qcfx.common.result.PayResult(com.torsatro.qcfx.common.result.PayResult.Type.SUCCESS));
            }

            @Override
            public void onFail(String msg) {
                // The SDK's failure message is not forwarded; only the FAILED type is reported.
                mChannelCallBackListener.onPayResult(new com.torsatro.qcfx.common.result.PayResult(com.torsatro.qcfx.common.result.PayResult.Type.FAILED));
            }
        });
    }

    /**
     * 上传角色信息给渠道
     *
     * @param activity             调用该方法的Activity
     * @param roleInfo             角色信息
     * @param channelCallBackListener 上报信息的回调监听器
     */
    @Override
    public void reportRoleInfo(Activity activity, String roleInfo, ChannelCallBackListener channelCallBackListener) {
        Log.d(TAG, "reportRoleInfo: ");
        Gson gsonReport = new Gson();
        RoleInfoJsonBean roleInfoJsonBean = gsonReport.fromJson(roleInfo, RoleInfoJsonBean.class);
        // CREATE_ROLE is the default, so an upload_type matching none of the cases, for example
        // "LOGIN", is reported as CREATE_ROLE; matching is case-sensitive, and a null upload_type
        // makes the String switch throw NullPointerException.
        RoleInfoBean.UploadType uploadType = RoleInfoBean.UploadType.CREATE_ROLE;
        switch (roleInfoJsonBean.getUpload_type()) {
            case "CREATE_ROLE":
                uploadType = RoleInfoBean.UploadType.CREATE_ROLE;
                break;
            case "JOIN_SERVER":
                uploadType = RoleInfoBean.UploadType.JOIN_SERVER;
                break;
            case "UNDEFINED":
                uploadType = RoleInfoBean.UploadType.UNDEFINED;
                break;
            case "UPGRADE":
                uploadType = RoleInfoBean.UploadType.UPGRADE;
                break;
            case "FACTION":
                uploadType = RoleInfoBean.UploadType.FACTION;
                break;
            case "EXIT":
                uploadType = RoleInfoBean.UploadType.EXIT;
                break;
            case "OTHER":
                uploadType = RoleInfoBean.UploadType.OTHER;
                break;
        }
        // Every parsed field is copied one to one; the upload type is the only value that is
        // converted rather than copied.
        RoleInfoBean roleInfoBean = new RoleInfoBean();
        roleInfoBean.setAppId(roleInfoJsonBean.getApp_id());
        roleInfoBean.setUser_id(roleInfoJsonBean.getUser_id());
        roleInfoBean.setCpServerId(roleInfoJsonBean.getCp_server_id());
        roleInfoBean.setCpServerName(roleInfoJsonBean.getCp_server_name());
        roleInfoBean.setCpRoleId(roleInfoJsonBean.getCp_role_id());
        roleInfoBean.setCpRoleName(roleInfoJsonBean.getCp_role_name());
        roleInfoBean.setCpRoleLevel(roleInfoJsonBean.getCp_role_level());
        roleInfoBean.setCpRoleBalance(roleInfoJsonBean.getCp_role_balance());
        roleInfoBean.setCpRoleVip(roleInfoJsonBean.getCp_role_vip());
        roleInfoBean.setCpRoleParty(roleInfoJsonBean.getCp_role_party());
        roleInfoBean.setCpReincarnation(roleInfoJsonBean.getCp_reincarnation());
        roleInfoBean.setCpFightingCapacity(roleInfoJsonBean.getCp_fighting_capacity());
        roleInfoBean.setCpProfession(roleInfoJsonBean.getCp_profession());
        roleInfoBean.setCpSex(roleInfoJsonBean.getCp_sex());
        roleInfoBean.setRequestTime(roleInfoJsonBean.getRequest_time());
        roleInfoBean.setUploadType(uploadType);
        roleInfoBean.setCpSign(roleInfoJsonBean.getCp_sign());
        SmGameSdk.getInstance().submitRoleInfo(roleInfoBean, new SmCallBack<String>() {

            @Override
            public void onSuccess(String data) {
                Log.d(TAG,"onSuccess: "+"角色上报成功");
                // Success sends an empty message; the failure branch below passes the SDK's error
                // text on.
                mChannelCallBackListener.onReportRoleInfo(true,"");
            }

            @Override
            public void onFail(String error) {
                Log.d(TAG,"onSuccess: "+"角色上报失败");
                mChannelCallBackListener.onReportRoleInfo(false,error);

            }
        });
    }

    /**
     * 退出游戏
     *
     * @param activity             调用该方法的Activity
     * @param keyCode              键值
     * @param keyEvent             事件
     * @param channelCallBackListener 退出游戏的回调监听器
     */
    @Override
    public void exit(final Activity activity, int keyCode, KeyEvent keyEvent, ChannelCallBackListener channelCallBackListener) {
        SmGameSdk.getInstance().onExit(activity, new SmCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                // On a successful exit the activity is finished and then System.exit(0) ends the
                // whole process, not just this activity.
                activity.finish();
                System.exit(0);
            }

            // A failure does nothing, so the game keeps running.
            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * 进入生命周期onCreate()方法（可选实现）
     *
     * @param activity 调用该方法的Activity
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // Registered on each onCreate; an account switch and a signed-out account are both
        // reported to the game in the same way, as onLogout.
        SmGameSdk.getInstance().setBackToGameLoginListener(new SmSwitchAccountCallBack<SmLoginResult>() {
            @Override
            public void onSwitchAccount(SmLoginResult smLoginResult) {
                Log.e("====","onSwitchAccount: "+smLoginResult.toString());
                // The new login result in smLoginResult is only logged; it is not passed on as a
                // login.
                mChannelCallBackListener.onLogout();
            }

            @Override
            public void onOutLoginAccount(String s) {
                mChannelCallBackListener.onLogout();
            }
        });
    }
    /**
     * 进入生命周期onStart()方法（可选实现）
     *
     * @param activity 调用该方法的Activity
     */
    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Log.d(TAG, "onStart: ");
    }

    /**
     * 进入生命周期onResume()方法（可选实现）
     *
     * @param activity 调用该方法的Activity
     */
    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Log.d(TAG, "onResume: ");
        // The SDK's onStart is driven from this onResume, while this class's onStart only logs;
        // moving the call to onStart would change when the SDK is notified.
        SmGameSdk.getInstance().onStart();
    }

    /**
     * 进入生命周期onPause()方法（可选实现）
     *
     * @param activity 调用该方法的Activity
     */
    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Log.d(TAG, "onPause: ");
        // Paired with onResume, so the SDK is paused and started again on each pause and resume
        // cycle.
        SmGameSdk.getInstance().onPause();
    }

    /**
     * 进入生命周期onStop()方法（可选实现）
     *
     * @param activity 调用该方法的Activity
     */
    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        Log.d(TAG, "onStop: ");
        // Forwarded on every stop; onRestart below forwards its own call, and onDestroy sends
        // nothing to the SDK.
        SmGameSdk.getInstance().onStop();
    }

    /**
     * 进入生命周期onRestart()方法（可选实现）
     *
     * @param activity 调用该方法的Activity
     */
    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        SmGameSdk.getInstance().onRestart();
    }

    /**
     * 进入生命周期onDestroy()方法（可选实现）
     *
     * @param activity 调用该方法的Activity
     */
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Only logs after the base class has run; nothing is sent to the SDK here.
        Log.d(TAG, "onDestroy: ");

    }

    /**
     * 进入生命周期onActivityResult()方法（可选实现）
     *
     * @param activity    调用该方法的Activity
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        传递的数据
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // All three values go to the SDK unchanged; the activity argument is not forwarded.
        SmGameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 进入生命周期onRequestPermissionsResult()方法（可选实现）
     *
     * @param activity    调用该方法的Activity
     * @param requestCode 请求码
     * @param permissions 权限列表
     * @param grantResults 授予结果
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results reach only the base class; the SDK receives none of them.
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 进入生命周期onNewIntent()方法（可选实现）
     *
     * @param activity 调用该方法的Activity
     * @param intent   Intent
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        // The new intent goes to the SDK after the base class has handled it.
        SmGameSdk.getInstance().onNewIntent(intent);
    }


}
