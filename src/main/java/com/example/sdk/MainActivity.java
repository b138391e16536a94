/*
 * Connects a Unity game to the JuHeSdk aggregation SDK. Unity calls this activity's public methods
 * for login, logout, exit, payment, data submission and config reads, and each one forwards to the
 * JuHeSdk singleton; login and logout results go back to Unity through CallUnityFunc.
 * Initialization starts in onCreate and is tracked by isIniting and initSuccess. A login requested
 * before or during init is remembered in isLogin and resumed when init succeeds. Role fields
 * stored by UpdateUserInfo are reused by both PushData and Pay, and the lifecycle and result
 * callbacks overridden here are each passed on to the SDK.
 */
package com.example.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Toast;

import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnBoxOpenListener;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeXmlTools;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Last successful login result, set in onLoginSuccess; null until a login succeeds.
     */
    private JuHeUserInfo loginUserInfo = null;
    /**
     * Joins the fields of the OnSDKLogin message: token "t1", userid "42", username "bob" and
     * channel "7" become "t1|*|42|*|bob|*|7".
     */
    String strSplit = "|*|";// 分隔符

    /**
     * Becomes true only in onInitSuccess; login() will not reach the SDK login call until it is
     * true.
     */
    private boolean initSuccess = false;
    /**
     * True from the start of initSDK until either init callback fires, so login() waits instead of
     * starting a second init.
     */
    private boolean isIniting = false;
    /**
     * Set by every login() call and never cleared here, so any later successful init, including
     * one started by the retry button, also starts a login.
     */
    private boolean isLogin = false;

    /**
     * 初始化 SDK
     */
    public void initSDK() {
        // Set before the asynchronous call so a login() arriving before the callback waits rather
        // than calling initSDK again.
        isIniting = true;
        // SDK 初始化，结果通过回调返回
        JuHeSdk.getInstance().doJuHeInit(MainActivity.this, new OnInitCallBack() {

            @Override
            public void onInitSuccess(JSONObject jsonObject) {
                Log.d("kxd", "Demo init result = " + jsonObject.toString());
                // Both flags are updated before the deferred login below, so login() passes both
                // of its guards on re-entry.
                isIniting = false;
                initSuccess = true;
                // 初始化期间请求过登录，则继续登录
                if (isLogin)
                    login();
            }

            @Override
            public void onInitFailed(String errorCode, String errorMsg, String errorExt) {
                Log.d("kxd", "Demo init failed, errorCode= " + errorCode + ", errorMsg = " + errorMsg + ", errorExt = " + errorExt);
                // Cleared so the retry button or a later login() can start initSDK again;
                // initSuccess stays false.
                isIniting = false;
                //初始化失败 回调
                runOnUiThread(new Runnable() {
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("初始化失败");
                        builder.setMessage(errorMsg);
                        // "Cancel" closes the dialog and leaves init failed until the user retries
                        // or Unity calls login() again.
                        builder.setPositiveButton("取消", new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        // "Retry" is the negative button; it reruns initSDK, and if a login was
                        // requested it continues from onInitSuccess.
                        builder.setNegativeButton("重试", new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initSDK();
                            }
                        });
                        builder.setCancelable(true);
                        builder.show();
                    }
                });

            }

        });
    }

    /**
     * Unity's login request, in three cases. If init is running, the request is recorded and the
     * method returns. If init has not succeeded, it starts init and returns, and onInitSuccess
     * calls back in. Otherwise it sets the SDK parameters and logs in.
     */
    public void login() {
        isLogin = true;
        if (isIniting) {
            Log.d("kxd", "正在初始化中");
            return;
        }
        else if (!initSuccess && !isIniting) {
            Log.d("kxd", "初始化未成功");
            initSDK();
            return;
        }
        //从 juhe_config.xml 读取聚合参数并传入
        String packageId = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml", "JuHe_Package_Id");
        String appId = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml", "JuHe_AppId");
        String appSecret = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml", "JuHe_AppSecret");
        JuHeSdk.getInstance().doJuHeSetNewParams(packageId, appId, appSecret);

        /*
         * SDK 登录接口， 客户端调用 SDK用户登录接口;
         *
         * @param callback 接收 SDK 的登录回调, 成功时返回 登录得到的 JuHeUserInfo 接收失败的回调
         */
        JuHeSdk.getInstance().doJuHeLogin(new OnLoginCallBack() {
            @Override
            public void onLoginSuccess(JuHeUserInfo userInfo) {
                Log.d("kxd", "Demo login result , getChannel_id = " + userInfo.getChannel_id());
                Log.d("kxd", "Demo login result , getChannel_name = " + userInfo.getChannel_name());
                Log.d("kxd", "Demo login result , getChannel_userid = " + userInfo.getChannel_userid());
                Log.d("kxd", "Demo login result , getCode = " + userInfo.getCode());
                Log.d("kxd", "Demo login result , getMsg = " + userInfo.getMsg());
                Log.d("kxd", "Demo login result , getJuhe_nickname = " + userInfo.getJuhe_nickname());
                Log.d("kxd", "Demo login result , getJuhe_userid = " + userInfo.getJuhe_userid());
                Log.d("kxd", "Demo login result , getJuhe_username = " + userInfo.getJuhe_username());

                Toast.makeText(MainActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                loginUserInfo = userInfo;
                // Unity receives one string of four fields joined by strSplit, in the order token,
                // userid, username, channel id.
                CallUnityFunc("OnSDKLogin",
                        userInfo.getJuhe_token() +
                                strSplit + userInfo.getJuhe_userid() +
                                strSplit + userInfo.getJuhe_username() +
                                strSplit + userInfo.getChannel_id());

                //登录成功 回调
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg, String errorExt) {
                // A failure is only logged; Unity gets no message, and isLogin stays true.
                Log.d("kxd", "onLoginFailed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                // 登录失败 回调
            }

            // The login callback also receives logout events and sends the same empty OnSDKLogOut
            // as logout(), so Unity handles both paths alike.
            @Override
            public void onLogoutSuccess(String msg) {
                Log.d("kxd", "onLogoutSuccess, msg = " + msg);
                CallUnityFunc("OnSDKLogOut", "");

                // 退出登录成功 回调
            }
        });
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Only success reaches Unity; a failed logout leaves Unity's login state unchanged.
        JuHeSdk.getInstance().doJuHeLogout(new OnLogoutCallBack() {

            @Override
            public void onLogoutSuccess(String msg) {
                Log.d("kxd", "Demo logout success , msg = " + msg);
                CallUnityFunc("OnSDKLogOut", "");
                // 退出登录成功 回调
            }

            @Override
            public void onLogoutFailed(String msg) {
                // 退出登录失败 回调
            }
        });
    }

    /**
     * SDK 退出接口
     */
    public void Exit() {
        // The SDK decides who shows the exit UI. In GameExit the game shows its own confirmation
        // dialog. In ChannelSDKExit this code only logs, leaving any prompt to the channel.
        JuHeSdk.getInstance().doJuHeAppExit(new OnAppExitCallBack() {

            @Override
            public void GameExit() {
                Log.d("kxd", "GameExit");
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);// 创建一个对话框
                builder.setTitle("退出游戏");
                builder.setMessage("确认现在退出游戏吗？");
                //在对话框中添加了两个Button，分别作为“确定”和“取消”
                builder.setPositiveButton("再玩一会", new AlertDialog.OnClickListener() { // 添加PositiveButton
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                // "Confirm exit" finishes the activity and then ends the process outright instead
                // of leaving it in the background.
                builder.setNegativeButton("确认退出", new AlertDialog.OnClickListener() {// 添加NegativeButton
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });
                // Back or a tap outside dismisses the dialog, with the same result as "keep
                // playing".
                builder.setCancelable(true);
                builder.show();
            }

            @Override
            public void ChannelSDKExit() {
                Log.d("kxd", "ChannelSDKExit");
            }
        });

    }

    /**
     * @param productName   商品名称
     * @param productId     商品id
     * @param productDesc   商品描述
     * @param productPrice  商品金额
     * @param productNumber 商品数量
     * @param cpOrderId     CP订单号
     * @param extra         扩展参数
     */
    public void Pay(String productName, String productId, String productDesc,
                    String productPrice, String productNumber,
                    String cpOrderId, String extra) {
        // Combines the seven arguments with the role fields last stored by UpdateUserInfo; those
        // fields are null if it has not run yet. All values are strings passed through unchanged,
        // so the price is not parsed or checked here.
        JuHePayInfo payInfo = new JuHePayInfo();
        payInfo.setProductName(productName);
        payInfo.setProductId(productId);
        payInfo.setCpOrderId(cpOrderId);
        payInfo.setProductDesc(productDesc);
        payInfo.setProductPrice(productPrice);
        payInfo.setProductNumber(productNumber);
        payInfo.setExtra(extra);
        payInfo.setRoleId(roleId);
        payInfo.setRoleName(roleName);
        payInfo.setRoleLevel(roleLevel);
        payInfo.setServerId(serverId);
        payInfo.setServerName(serverName);
        Log.d("zhangyi", "Pay  productName:" + productName + "      productId:" + productId
                + "    productDesc:" + productDesc + "   productPrice:" + productPrice
                + "     productNumber:" + productNumber + "     cpOrderId:" + cpOrderId
                + "   extra:" + extra + "   roleId:" + roleId + "   roleName:" + roleName
                + "   roleLevel:" + roleLevel + "   serverId:" + serverId + "   serverName:" + serverName);

        // 调用支付接口，支付结果通过回调返回
        JuHeSdk.getInstance().doJuHePay(payInfo, new OnPayCallBack() {
            // Both pay outcomes only log and show a toast; no message is sent to Unity.
            @Override
            public void onPayFailed(String errorCode, String errorMsg, String errorExt) {
                Log.d("kxd", "Demo pay failed, errorcode = " + errorCode + ", errorMsg = " + errorMsg);
                Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                //支付失败 回调
            }

            @Override
            public void onPaySuccess(String msg) {
                Log.d("kxd", "Demo pay success , msg = " + msg);
                Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                //支付成功 回调
            }

        });

    }

    /**
     * 用户中心
     */
    public void ShowGameCenter() {
        Log.d("kxd", "doJuHeShowGameCenter");
        JuHeSdk.getInstance().doJuHeShowGameCenter();
    }

    /**
     * 提交用户游戏数据，使用 UpdateUserInfo 保存的角色信息
     */
    public void PushData(String pushType) {
        Log.d("kxd", "UpdateUserInfo  pushType:" + pushType + "      roleCreateTime:" + roleCreateTime + "    roleId:" + roleId
                + "   roleLevel:" + roleLevel + "     roleName:" + roleName + "     serverId:" + serverId + "   serverName:" + serverName
                + "    roleVip:" + roleVip + "   rolePower:" + rolePower + "   roleParty:" + roleParty + "   roleBalance:" + roleBalance
                + "   roleReincarnation:" + roleReincarnation);
        // Sends the role fields stored by UpdateUserInfo; pushType is passed to
        // doJuHeSubmitGameData as given and not checked here.
        JuHeGameData gameData = new JuHeGameData();
        gameData.setRoleCreateTime(roleCreateTime); //角色创建时间
        gameData.setRoleId(roleId); //角色id
        gameData.setRoleLevel(roleLevel); //角色等级
        gameData.setRoleName(roleName); //角色名称
        gameData.setServerId(serverId); //角色所在服务器Id
        gameData.setServerName(serverName); //角色所在服务器名称
        gameData.setRoleVip(roleVip); //角色VIP等级
        gameData.setRolePower(rolePower); //角色战斗力
        gameData.setRoleParty(roleParty); //角色所在帮派名称
        gameData.setRoleBalance(roleBalance); //角色当前拥有的游戏币
        gameData.setRoleReincarnation(roleReincarnation); //角色转生次数
        // Extended info is always sent as null.
        gameData.setExtendInfo(null);
        JuHeSdk.getInstance().doJuHeSubmitGameData(gameData, pushType);
    }

    //提供给 Unity 调取的函数
    String roleCreateTime;
    /**
     * Written only by UpdateUserInfo and read by PushData and Pay; each stays null until the first
     * UpdateUserInfo call.
     */
    String roleId;
    String roleLevel;
    String roleName;
    String serverId;
    String serverName;
    String roleVip;
    String rolePower;
    String roleParty;
    String roleBalance;
    String roleReincarnation;

    /**
     * Only stores values; nothing reaches the SDK until PushData or Pay. The parameter order puts
     * roleName before roleLevel, so callers must pass them in that order.
     */
    public void UpdateUserInfo(String roleCreateTime, String roleId, String roleName, String roleLevel, String serverId, String serverName,
                               String roleVip, String rolePower, String roleParty, String roleBalance, String roleReincarnation) {
        Log.d("kxd", "UpdateUserInfo");
        this.roleCreateTime = roleCreateTime;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleVip = roleVip;
        this.rolePower = rolePower;
        this.roleParty = roleParty;
        this.roleBalance = roleBalance;
        this.roleReincarnation = roleReincarnation;
    }

    public String GetChid() {
        // Reads the "chid" key from channel_myConfig.xml through the SDK's current activity and
        // returns the string to the caller.
        String chid = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "channel_myConfig.xml", "chid");
        Log.d("sdk  GetChid", chid);
        return chid;
    }

    public String GetPfid() {
        // Same lookup as GetChid, for the "pfid" key.
        String pfid = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "channel_myConfig.xml", "pfid");
        Log.d("sdk  GetPfid", pfid);
        return pfid;
    }

    /**
     * 调用 Unity 中 GameLaunch 对象的函数
     *
     * @param funcName
     * @param data
     */
    public void CallUnityFunc(String funcName, String data) {
        // UnitySendMessage takes one string argument for the method funcName on the GameLaunch
        // object, so multi-field data must be packed into one string first, as the login success
        // callback does with strSplit.
        UnityPlayer.UnitySendMessage("GameLaunch",
                funcName,
                data);
    }


    /**
     * 供 unity 调用的读取 xml 配置文件
     */
    public String GetMyConfig(String fileName, String key) {
        // General form of GetChid and GetPfid; Unity chooses both the file name and the key.
        String value = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), fileName, key);
        Log.d("sdk  GetMyConfig", value);
        return value;
    }

    /**
     * Returns the left safe inset in pixels from the display cutout, for example 80 for an
     * 80-pixel notch on the left in landscape. It returns 0 when there is no cutout, the API level
     * is below P, or no root insets are available.
     */
    public int getSafeAreaLeft() {
        View decor = getWindow().getDecorView();
        if (decor != null) {
            Log.d("zy", "**controlView**" + android.os.Build.VERSION.SDK_INT);
            int SDK_INT = android.os.Build.VERSION.SDK_INT;
            Log.d("zy", "**controlView**" + "28");

            WindowInsets insets = null;
            // getRootWindowInsets exists from API 23, and it returns null while the view is not
            // attached to a window.
            if (SDK_INT >= Build.VERSION_CODES.M) {
                insets = decor.getRootWindowInsets();
            }

            // getDisplayCutout exists only from API 28, so this separate check is needed even when
            // insets were found.
            if (insets != null && SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null) {
                    Log.d("zy", "**controlView**" + cutout.getBoundingRects());
                    Log.d("zy", "**controlView**" + cutout.getSafeInsetBottom());
                    Log.d("zy", "**controlView**" + cutout.getSafeInsetLeft());
                    int leftInset = cutout.getSafeInsetLeft();

                    Log.d("zy", "**controlView**" + cutout.getSafeInsetRight());
                    Log.d("zy", "**controlView**" + cutout.getSafeInsetTop());

                    return leftInset;
                }
            }

        }
        return 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets the SDK see intents delivered to this already running activity.
        JuHeSdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JuHeSdk.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JuHeSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JuHeSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JuHeSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down before the activity's own destroy, the reverse of the order used in
        // the other lifecycle methods.
        JuHeSdk.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are shared with the SDK after the default handling.
        JuHeSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JuHeSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, so the SDK can pick up the results of activities it started.
        JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the SDK is notified.
        super.onBackPressed();
        JuHeSdk.getInstance().onBackPressed(MainActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("kxd", "onCreate");
        // The SDK gets onCreate before the listener is registered and before init starts.
        JuHeSdk.getInstance().onCreate(this);
        JuHeSdk.getInstance().setJuHeBoxOpenListener(new OnBoxOpenListener() {
            @Override
            public void openFromBox() {
                // Called when the game was launched from the box; here it only logs.
                Log.e("kxd", "本次打开游戏是从盒子中启动的");
            }
        });


        // Init starts on every creation, so a Unity login() arriving early is deferred through
        // isLogin rather than starting init itself.
        initSDK();
        getWindow().getDecorView();
    }
}
