/*
 * Connects the generic IContainer calls to the channel SDK reached through GameSdkFrameEntrance.
 * doChannelInit reads the app id, keys and package id from the XML configs and registers one
 * SdkCallbackListener. That listener later routes init, login, logout, pay and exit events to the
 * stored icb, lcb and pcb callbacks, so doChannelInit must run before login or pay. Login fills
 * the user id and token that pay and role reports reuse, and doChannelSubmitGameData caches the
 * role fields that doChannelPay reads. Pay fetches an order sign from the JuHe server before
 * opening the channel payment, while role reports are signed locally with Util.md5.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries the session state between calls: the SDK callbacks write the user id and
 * token, and the pay and role-report methods read them.
 */
public class JuHeSdkContainer_QingCheng implements IContainer {

    private String extra_param;

    /**
     * Channel login token from the last successful onLoginResult; it is sent in the pay sign
     * request and appended to every role-report sign string.
     */
    private String accesstokenString;
    /**
     * Login callback set by doChannelLogin; the listener's onLoginResult and onLogout report
     * through whichever one was stored last.
     */
    private OnChannelLoginCallback lcb;
    /**
     * Pay callback from the latest doChannelPay; used both by the sign-request failure paths and
     * by the listener's onPayResult.
     */
    private OnPayCallBack pcb;
    private JuHePayInfo payInfo;

    /**
     * Role and server fields cached by doChannelSubmitGameData; doChannelPay copies them into the
     * order, so the most recently submitted role is the one placed in the order.
     */
    private String role_id;
    private String role_level;
    private String server_id;
    private String role_name;
    private String server_name;
    private OnInitCallBack icb;
    /**
     * Order sign taken from the data field of the JuHe server's answer and passed unchanged into
     * PayOrderInfoBean.
     */
    private String sign_qc;
    private String juhe_orderId;
    private String juhe_price;

    private String oaid;
    private String appid_QingCheng;
    private String userid_QingCheng;
    private String username_QingCheng;
    private String paymentKey_QingCheng;
    private String appkey_QingCheng;
    /**
     * Appended last to the role-report sign string; only the MD5 of that string leaves this class.
     */
    private String serverKey_QingCheng;
    private String hioAppID;
    private String package_id;
    /**
     * Package id read in doChannelInit and used as the last path segment of the sign request URL.
     */
    private String packageid;

    private int isLandScape;
    /**
     * Set by doChannelInit or onCreate; the exit dialog, login, payment and the forwarded result,
     * intent and permission events all use this stored value rather than a parameter.
     */
    private Activity activity;

    private SdkCallbackListener sdkCallbackListener;

    @Override
    public void doChannelAppExit(OnAppExitCallBack back) {
        // Only shows the SDK's dialog; the actual shutdown happens in the listener's onExit when
        // the SDK reports it.
        GameSdkFrameEntrance.getInstance().showExitDialog(activity);
    }

    @Override
    public void doChannelHideFloat() {
        Log.d("kxd", "do QingCheng HideFloat");
    }

    @Override
    public void doChannelInit(Activity activity, OnInitCallBack icb) {
        this.activity = activity;
        this.icb = icb;
        String isLandscapes = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml", "JuHe_Landscape");
        if(isLandscapes.equals("true")){
        }
        packageid = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml", "JuHe_Package_Id");

        Log.d("kxd", "do QingCheng init");
        // The app id is sent with every pay sign request and role report, and the server key feeds
        // only the role-report sign.
        appid_QingCheng = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_QingCheng_AppId");
        paymentKey_QingCheng = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_QingCheng_PaymentKey");
        appkey_QingCheng = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_QingCheng_AppKey");
        serverKey_QingCheng = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_QingCheng_ServerKey");
        package_id = JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id");


        // One listener serves the whole session; each callback reads icb, lcb or pcb at event
        // time, so those fields must be set before the SDK reports back.
        sdkCallbackListener = new SdkCallbackListener(){
            @Override
            public void onInitResult(boolean isSucceed, String result) {
                if (isSucceed) {
                    icb.onInitSuccess(null);
                } else {
                    // Failure is reported with fixed texts; the SDK's result string is not passed
                    // on.
                    icb.onInitFailed("", "init failed", "");
                }
            }

            @Override
            public void onExit() {
                //SDK退出
                activity.finish();
                Process.killProcess(Process.myPid());
                System.exit(0);
            }

            @Override
            public void onLoginResult(LoginResult result) {
                // The uid is used as both user id and user name, and the token is kept for the pay
                // sign request and role reports.
                if (result.getType() == LoginResult.Type.SUCCESS) {
                    userid_QingCheng = result.getUid();
                    accesstokenString = result.getToken();
                    username_QingCheng = result.getUid();

                    ChannelUserInfo userInfo = new ChannelUserInfo();
                    userInfo.setChannel_deviceid("QingChengsdk");
                    userInfo.setChannel_token(accesstokenString);
                    userInfo.setChannel_userid(userid_QingCheng);
                    userInfo.setChannel_username(username_QingCheng);

                    lcb.onLoginSuccess(userInfo);

                } else {
                    // 登录失败
                    lcb.onLoginFailed("", "QingChengsdk login failed", "-1");
                }
            }

            @Override
            public void onLogout() {
                // A logout started from the SDK side is reported on the login callback, since lcb
                // is the only game callback reachable from here.
                lcb.onLogoutSuccess("logout success");
            }

            @Override
            public void onPayResult(PayResult result) {
                if(result.getType() == PayResult.Type.SUCCESS){
                    pcb.onPaySuccess("支付成功");
                }else{
                    // The SDK error message goes in the first argument slot, where the sign
                    // failure paths put "-1".
                    pcb.onPayFailed(result.getErrMsg(), "支付失败", "");
                }
            }

            @Override
            public void onReportRoleInfoResult(boolean isSucceed, String result) {
            }
        };

        // Registers the listener; all later SDK results arrive through it.
        GameSdkFrameEntrance.getInstance().sdkInit(activity, sdkCallbackListener);
    }

    @Override
    public void doChannelLogin(OnChannelLoginCallback lcb) {
        if (activity != null) {

        }
        Log.d("kxd", "do QingCheng login");
        // The callback is stored before sdkLogin so that onLoginResult can reach it even if the
        // SDK answers at once.
        this.lcb = lcb;

        GameSdkFrameEntrance.getInstance().sdkLogin(activity);
    }

    @Override
    public void doChannelLogout(OnLogoutCallBack back) {
        Log.d("kxd", "do QingCheng logout");
        // The game's callback is answered before the SDK logout is called, not after it.
        back.onLogoutSuccess("logout success");
        GameSdkFrameEntrance.getInstance().logout();
    }

    @Override
    public void doChannelPay(JuHePayInfo payInfo, OnPayCallBack pcb) {
        Log.d("kxd", "do QingCheng Pay");

        // Stored for the listener's onPayResult, which fires only after the channel payment opened
        // below has finished.
        this.pcb = pcb;
        this.payInfo = payInfo;

        String cp_order_number = payInfo.getJuHeOrderId();
        String cp_goods_name = payInfo.getProductName();
        String cp_goods_id = payInfo.getProductId();
        String order_money = payInfo.getProductPrice();
        String user_id = JuHeUserInfo.getInstance().getChannel_userid();
        String token = accesstokenString;
        String cp_ext_info = payInfo.getJuHeOrderId();
        String cp_server_id = server_id;
        String cp_role_id = role_id;
        String cp_role_level = role_level;
        // Millisecond timestamp; the same value goes into the sign request and into
        // PayOrderInfoBean, so both describe one request.
        String request_time = String.valueOf(System.currentTimeMillis());
        String cp_server_name = server_name;
        String cp_role_name = role_name;
        String cp_goods_desc = payInfo.getProductDesc();
        // 金额由元转为分
        String order_money_param = "" + Integer.parseInt(order_money) * 100;

        // Form body for the sign request; user_id comes from userid_QingCheng, set at channel
        // login. The returned sign travels with these same values, order_money in cents, into
        // PayOrderInfoBean.
        String content = "app_id=" + appid_QingCheng
                + "&user_id=" + userid_QingCheng
                + "&token=" + token
                + "&cp_server_id=" + cp_server_id
                + "&cp_server_name=" + cp_server_name
                + "&cp_role_id=" + cp_role_id
                + "&cp_role_name=" + cp_role_name
                + "&order_money=" + order_money_param
                + "&cp_goods_id=" + payInfo.getProductId()
                + "&cp_goods_name=" + payInfo.getProductName()
                + "&cp_goods_desc=" + payInfo.getProductDesc()
                + "&cp_order_number=" + payInfo.getJuHeOrderId()
                + "&cp_ext_info=" + payInfo.getJuHeOrderId()
                + "&request_time=" + request_time;

        // Example: packageid "12" gives JUHE_SERVER followed by
        // api/sign/sign/platform/Qinchen/package_id/12.
        String url = JuHeConstants.JUHE_SERVER + "api/sign/sign/platform/Qinchen/package_id/" + packageid;

        // 先向服务端获取订单签名，成功后再调起渠道支付
        JuHeWebAction.getInstance().doPostAction(url, content, new JuHeWebResult() {
            @Override
            public void result(String res) {
                try {
                    // A body that is not JSON, or that lacks a boolean success, throws
                    // JSONException and ends in the bad sign failure below.
                    JSONObject obj = new JSONObject(res);

                    boolean success = obj.getBoolean("success");

                    if (success) {
                        Log.d("kxd", "do YiShiJie Pay res = " + obj);
                        // getString throws if data is missing, which also lands in the catch
                        // below.
                        sign_qc = obj.getString("data");

                        Log.d("kxd", "do YiShiJie Pay sign_qc = " + sign_qc);

                        // cp_order_number fills both the order number and ext info slots, matching
                        // cp_order_number and cp_ext_info in the sign request.
                        GameSdkFrameEntrance.getInstance().payment(activity,
                                new PayOrderInfoBean(appid_QingCheng, cp_server_id, cp_server_name,
                                        cp_role_id, cp_role_name, cp_goods_name, cp_goods_id, cp_goods_desc, cp_order_number,
                                        cp_order_number, request_time, order_money_param,sign_qc));
                    } else {
                        // optString gives an empty message when msg is absent; the raw body is
                        // passed along with it.
                        pcb.onPayFailed("-1", obj.optString("msg"), res);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pcb.onPayFailed("-1", "bad sign answer", res);
                }
            }
        });
    }

    @Override
    public void doChannelShiMing(int num, OnShiMingCallBack cb) {
    }

    @Override
    public void doChannelShowFloat() {
        Log.d("kxd", "do QingCheng ShowFloat");
    }



    @Override
    public void doChannelShowFloat(Activity activity) {
        Log.d("kxd", "do QingCheng ShowFloat");
    }

    @Override
    public void doChannelShowGameCenter() {
    }

    @Override
    public void doChannelSubmitGameData(JuHeGameData gameData, String type) {
        Log.d("kxd", "do QingCheng SubmitGameData " + type);

        // Fields are cached for every type, even for types not reported below, so a later
        // doChannelPay sees the latest role.
        role_id = gameData.getRoleId();
        role_level = gameData.getRoleLevel();
        server_id = gameData.getServerId();
        role_name = gameData.getRoleName();
        server_name = gameData.getServerName();

        // Only create-role, level-up and role-login are reported; the three branches differ only
        // in the UploadType.
        if (type.equals(JuHeConstants.JUHE_DATA_CREATE_ROLE)) {
            String serverId = server_id;
            String serverName = server_name;
            String roleId = role_id;
            String roleName = role_name;
            String roleLevel = role_level;

            String app_id = appid_QingCheng;
            String user_id = userid_QingCheng;
            String token = accesstokenString;
            String request_time = String.valueOf(System.currentTimeMillis());
            RoleInfoBean.UploadType data_type = RoleInfoBean.UploadType.CREATE_ROLE;

            // These fixed "1" values go both into the sign string and into RoleInfoBean, so the
            // two must change together.
            String ptb_balance = "1";
            String glod_balance = "1";
            String xianyu_balance = "1";
            String bind_balance = "1";
            String role_power = "1";
            String role_create_time = "1";
            String is_boy = "1";

            // 按固定顺序拼接签名串
            StringBuffer queryBuffer = new StringBuffer();
            // Values are joined with no separators, the UploadType contributes its string form,
            // and serverKey_QingCheng closes the string; reordering any append changes the digest.
            queryBuffer.append(app_id);
            queryBuffer.append(ptb_balance);
            queryBuffer.append(glod_balance);
            queryBuffer.append(xianyu_balance);
            queryBuffer.append(bind_balance);
            queryBuffer.append(roleId);
            queryBuffer.append(roleLevel);
            queryBuffer.append(roleName);
            queryBuffer.append(role_power);
            queryBuffer.append(role_create_time);
            queryBuffer.append(serverId);
            queryBuffer.append(serverName);
            queryBuffer.append(is_boy);
            queryBuffer.append(request_time);
            // A null token or user id is appended as the text null.
            queryBuffer.append(token);
            queryBuffer.append(data_type);
            queryBuffer.append(user_id);
            queryBuffer.append(serverKey_QingCheng);



            // The 32-character lowercase hex digest becomes the last RoleInfoBean argument.
            String sign = Util.md5(queryBuffer.toString());

            RoleInfoBean roleInfo = new RoleInfoBean(app_id, serverId, serverName, roleId, roleName, roleLevel, ptb_balance, glod_balance, xianyu_balance, bind_balance, role_power, role_create_time, is_boy, request_time, data_type, sign);

            GameSdkFrameEntrance.getInstance().reportRoleInfo(roleInfo);

        } else if (type.equals(JuHeConstants.JUHE_DATA_ROLE_LEVELUP)) {
            String serverId = server_id;
            String serverName = server_name;
            String roleId = role_id;
            String roleName = role_name;
            String roleLevel = role_level;

            String app_id = appid_QingCheng;
            String user_id = userid_QingCheng;
            String token = accesstokenString;
            String request_time = String.valueOf(System.currentTimeMillis());
            // Same sign layout as create-role; only data_type differs, which changes the digest.
            RoleInfoBean.UploadType data_type = RoleInfoBean.UploadType.UPGRADE;
            String ptb_balance = "1";
            String glod_balance = "1";
            String xianyu_balance = "1";
            String bind_balance = "1";
            String role_power = "1";
            String role_create_time = "1";
            String is_boy = "1";

            StringBuffer queryBuffer = new StringBuffer();
            queryBuffer.append(app_id);
            queryBuffer.append(ptb_balance);
            queryBuffer.append(glod_balance);
            queryBuffer.append(xianyu_balance);
            queryBuffer.append(bind_balance);
            queryBuffer.append(roleId);
            queryBuffer.append(roleLevel);
            queryBuffer.append(roleName);
            queryBuffer.append(role_power);
            queryBuffer.append(role_create_time);
            queryBuffer.append(serverId);
            queryBuffer.append(serverName);
            queryBuffer.append(is_boy);
            queryBuffer.append(request_time);
            queryBuffer.append(token);
            queryBuffer.append(data_type);
            queryBuffer.append(user_id);
            queryBuffer.append(serverKey_QingCheng);



            String sign = Util.md5(queryBuffer.toString());

            RoleInfoBean roleInfo = new RoleInfoBean(app_id, serverId, serverName, roleId, roleName, roleLevel, ptb_balance, glod_balance, xianyu_balance, bind_balance, role_power, role_create_time, is_boy, request_time, data_type, sign);

            GameSdkFrameEntrance.getInstance().reportRoleInfo(roleInfo);

        } else if (type.equals(JuHeConstants.JUHE_DATA_ROLE_LOGIN)) {
            String serverId = server_id;
            String serverName = server_name;
            String roleId = role_id;
            String roleName = role_name;
            String roleLevel = role_level;

            String app_id = appid_QingCheng;
            String user_id = userid_QingCheng;
            String token = accesstokenString;
            String request_time = String.valueOf(System.currentTimeMillis());
            // Role login is reported as JOIN_SERVER with the same sign layout.
            RoleInfoBean.UploadType data_type = RoleInfoBean.UploadType.JOIN_SERVER;
            String ptb_balance = "1";
            String glod_balance = "1";
            String xianyu_balance = "1";
            String bind_balance = "1";
            String role_power = "1";
            String role_create_time = "1";
            String is_boy = "1";

            StringBuffer queryBuffer = new StringBuffer();
            queryBuffer.append(app_id);
            queryBuffer.append(ptb_balance);
            queryBuffer.append(glod_balance);
            queryBuffer.append(xianyu_balance);
            queryBuffer.append(bind_balance);
            queryBuffer.append(roleId);
            queryBuffer.append(roleLevel);
            queryBuffer.append(roleName);
            queryBuffer.append(role_power);
            queryBuffer.append(role_create_time);
            queryBuffer.append(serverId);
            queryBuffer.append(serverName);
            queryBuffer.append(is_boy);
            queryBuffer.append(request_time);
            queryBuffer.append(token);
            queryBuffer.append(data_type);
            queryBuffer.append(user_id);
            queryBuffer.append(serverKey_QingCheng);



            String sign = Util.md5(queryBuffer.toString());

            RoleInfoBean roleInfo = new RoleInfoBean(app_id, serverId, serverName, roleId, roleName, roleLevel, ptb_balance, glod_balance, xianyu_balance, bind_balance, role_power, role_create_time, is_boy, request_time, data_type, sign);

            GameSdkFrameEntrance.getInstance().reportRoleInfo(roleInfo);
        }



    }

    @Override
    public void doChannelSwitchAccount(OnLogoutCallBack back) {
        // Switching account reuses logout: success is reported first, then the SDK session ends.
        back.onLogoutSuccess("logout success");
        GameSdkFrameEntrance.getInstance().logout();
    }


    @Override
    public String getChannelSdkVersion() {
        return "V1.0.6";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uses the stored activity, not one passed in, so onCreate or doChannelInit must have run
        // first.
        GameSdkFrameEntrance.getInstance().onActivityResult(activity,requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onCreate(Activity activity) {
        // Lets result, intent and permission forwarding work even when onCreate runs before
        // doChannelInit.
        this.activity = activity;
    }

    @Override
    public void onDestroy(Activity activity) {
        GameSdkFrameEntrance.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        GameSdkFrameEntrance.getInstance().onNewIntent(activity,intent);
    }

    @Override
    public void onPause(Activity activity) {
        GameSdkFrameEntrance.getInstance().onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        Log.d("kxd", "channel onRequestPermissionsResult");
        GameSdkFrameEntrance.getInstance().onRequestPermissionsResult(activity,requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        GameSdkFrameEntrance.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        GameSdkFrameEntrance.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        GameSdkFrameEntrance.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        GameSdkFrameEntrance.getInstance().onStop(activity);
    }
}
