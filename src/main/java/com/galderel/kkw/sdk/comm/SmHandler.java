/*
 * Routes every SDK entry point through one process-wide instance and a static SdkCallBack slot.
 * Each of init, login and pay first installs an adapter in sCallback that forwards only its own
 * success and failure codes to the game's callback. The screens these calls start report back
 * through that slot by code. Installing a new adapter replaces the old one, so a late result from
 * an earlier operation is only logged. A successful login starts the heartbeat and floating ball;
 * switchAccount and onDestroy stop both.
 */
package com.galderel.kkw.sdk.comm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galderel.kkw.sdk.api.CommonApi;
import com.galderel.kkw.sdk.bean.cp.RoleInfoBean;
import com.galderel.kkw.sdk.bean.cp.SmPayInfo;
import com.galderel.kkw.sdk.bean.cp.callback.PayResult;
import com.galderel.kkw.sdk.bean.cp.callback.SmInitResult;
import com.galderel.kkw.sdk.bean.cp.callback.SmLoginResult;
import com.galderel.kkw.sdk.bean.entity.CreateGameOrderEntity;
import com.galderel.kkw.sdk.bean.entity.InitEntity;
import com.galderel.kkw.sdk.bean.entity.LoginEntity;
import com.galderel.kkw.sdk.callback.SmCallBack;
import com.galderel.kkw.sdk.callback.SmSwitchAccountCallBack;
import com.galderel.kkw.sdk.config.AppConfig;
import com.galderel.kkw.sdk.floating.FloatingActivityWeb;
import com.galderel.kkw.sdk.floating.FloatingManager;
import com.galderel.kkw.sdk.init.InitHandler;
import com.galderel.kkw.sdk.login.SaasLoginActivity;
import com.galderel.kkw.sdk.network.CommonNetworkApi;
import com.galderel.kkw.sdk.network.beans.BaseResponse;
import com.galderel.kkw.sdk.network.observer.BaseObserver;
import com.galderel.kkw.sdk.pay.SaasPayActivity;
import com.galderel.kkw.sdk.upheart.UserUpHeart;
import com.galderel.kkw.sdk.utils.ParamsUtils;
import com.galderel.kkw.sdk.utils.SharedPrefUtils;
import com.galderel.kkw.sdk.utils.Utils;
import com.galderel.kkw.sdk.view.SaasExitDialog;
import com.galderel.kkw.sdk.walle.WalleChannelReader;

/**
 * SDK 中枢：SmGameSdk 的每个接口都落到这里
 */
public class SmHandler {
    /**
     * Created lazily by getInstance and never reset, so all callers share one handler.
     */
    private static SmHandler instance;
    /**
     * Static and public. login refuses to run while it is null, and startKey, startSession and
     * FloatingActivityWeb all read it, so it must be set before any of them runs.
     */
    public static InitEntity mInitEntity;
    //当前操作的结果回调（初始化 10/101，登录 11/12，支付 13/101）
    public static SdkCallBack sCallback;
    /**
     * Set by init to the activity it was given.
     */
    public Context mcontext;
    /**
     * Starts as an empty bean so it is never null before the first report; each submitRoleInfo
     * call replaces it.
     */
    public RoleInfoBean lastRoleInfoBean = new RoleInfoBean();
    //切换小号 / 退出登录通知游戏
    public SmSwitchAccountCallBack<SmLoginResult> switchCallBack;

    /**
     * Code-keyed channel the SDK screens use to report results without holding the game's typed
     * callback.
     */
    public interface SdkCallBack {
        void onSuccess(int code, Object data);

        void onFail(int code, String msg);
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized SmHandler getInstance() {
        if (instance == null) {
            instance = new SmHandler();
        }
        return instance;
    }

    /**
     * 每个操作开始时把 sCallback 换成转给本操作回调的适配器；别的操作的码只记日志，不会落到本回调上
     */
    private SdkCallBack adapter(final Activity activity, final SmCallBack callBack, final int ok, final int fail) {
        return new SdkCallBack() {
            @Override
            public void onSuccess(int code, Object data) {
                Log.e("====", "sCallback onSuccess:" + code);
                // A success with any other code is dropped after the log line. For example, a 13
                // from a payment page while the login adapter (11) is installed never reaches the
                // login callback.
                if (code != ok) {
                    return;
                }
                // Only login's success code starts the session, and it does so before the game's
                // onSuccess runs, so the heartbeat and floating ball are already up when the game
                // hears about the login.
                if (code == 11) {
                    startSession(activity);
                }
                callBack.onSuccess(data);
            }

            @Override
            public void onFail(int code, String msg) {
                Log.e("====", "sCallback onFail:" + code + " " + msg);
                // The success code is accepted as a failure code as well. With login's 11/12, both
                // onFail(11, …) and onFail(12, …) reach the game, while onFail(13, …) is only
                // logged.
                if (code == ok || code == fail) {
                    callBack.onFail(msg);
                }
            }
        };
    }

    public void init(Activity activity, SmCallBack<SmInitResult> callBack) {
        mcontext = activity;
        // The adapter is installed before InitHandler starts, so its result has somewhere to land.
        sCallback = adapter(activity, callBack, 10, 101);
        new InitHandler().init(activity);
    }

    public void login(final Activity activity, SmCallBack<SmLoginResult> callBack) {
        // Fails straight to the game's callback without touching sCallback, so whatever adapter
        // was installed before stays in place.
        if (mInitEntity == null) {
            callBack.onFail("请先初始化");
            return;
        }
        // Installed before either branch so that SaasLoginActivity's result, reached by either
        // path, comes back to this callback.
        sCallback = adapter(activity, callBack, 11, 12);
        // Auto-login needs both a saved user id and a saved token; if either is empty, the normal
        // login screen opens instead.
        if (TextUtils.isEmpty(SharedPrefUtils.getSaasSdkUserid(activity)) || TextUtils.isEmpty(SharedPrefUtils.getSaasSdkToken(activity))) {
            startLogin(activity, startKey());
            return;
        }
        //有保存的登录信息：自动登录后显示小号列表
        CommonNetworkApi.getService(CommonApi.class).autoLogin(ParamsUtils.getInstance().autoLogin())
                .compose(CommonNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<LoginEntity> response) {
                        // The session values are copied into AppConfig before the mini-account
                        // screen starts, so that screen and the floating page can read them.
                        AppConfig.sToken = response.data.getToken();
                        AppConfig.sUserId = response.data.getUser_id();
                        AppConfig.sAge = response.data.getAge();
                        AppConfig.sIsReal = response.data.isIs_real();
                        startLogin(activity, AppConfig.GAME_SHOW_MINIUSER);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.e("====", "autoLogin onFailure：" + e.getMessage());
                        // A failed auto-login falls back to the normal login screen without
                        // telling the game; the adapter stays in place for that screen's result.
                        startLogin(activity, startKey());
                    }
                }));
    }

    //登录方式：一键 200 > 手机 100 > 账号 101 > 快捷 102
    private int startKey() {
        // Checks the login ways in a fixed order. With pns=1, phone=1 and ISSHOW_PHONE_SMS false,
        // the first test fails and phone login is chosen. If none of the three ways is 1, quick
        // login is the fallback.
        InitEntity.DataBean way = mInitEntity.getLogin_way();
        return way.getPns() == 1 && AppConfig.ISSHOW_PHONE_SMS ? AppConfig.GAME_LOGIN_PHONE_SMS
                : way.getPhone() == 1 ? AppConfig.GAME_LOGIN_PHONE : way.getAccount() == 1 ? AppConfig.GAME_LOGIN_ACCOUNT : AppConfig.GAME_LOGIN_TOURIST;
    }

    private void startLogin(Activity activity, int key) {
        Intent intent = new Intent(activity, SaasLoginActivity.class);
        // The extra's key is itself read from a string resource, so the login screen has to look
        // it up through the same resource name.
        intent.putExtra(Utils.getString(Utils.getIdentifier("saas_handler_start_fragment_key_show", "string")), key);
        activity.startActivity(intent);
    }

    //登录成功：开启心跳，按配置显示悬浮球
    private void startSession(final Activity activity) {
        UserUpHeart.startWheelRequest(activity);
        // The floating ball is only shown when is_floatball is exactly 1.
        if (mInitEntity.getIs_floatball() == 1) {
            FloatingManager floating = FloatingManager.getInstance();
            // Any current window is hidden first, then the window is built again for this activity
            // and shown.
            floating.hideWindow();
            floating.initFloatWindow(activity, new FloatingManager.OnFloatingViewListener() {
                @Override
                public void onFloatingViewClick() {
                    // Starts the web page with no pay-URL extra, so it loads sdk_float_url.
                    activity.startActivity(new Intent(activity, FloatingActivityWeb.class));
                }
            });
            floating.showWindow();
        }
    }

    public void setBackToGameLoginListener(SmSwitchAccountCallBack<SmLoginResult> switchCallBack) {
        this.switchCallBack = switchCallBack;
    }

    // 安装包签名块里的 Walle 渠道，没有则用配置的渠道
    public String getChannelId() {
        return WalleChannelReader.getChannel(Utils.getContext(), AppConfig.sChannelId);
    }

    public void pay(final Activity activity, SmPayInfo payInfo, final SmCallBack<PayResult> callBack) {
        // Payment pages report with 13 for both outcomes and 101 for back-press cancellation; both
        // reach this callback while this adapter is installed.
        sCallback = adapter(activity, callBack, 13, 101);
        CommonNetworkApi.getService(CommonApi.class).createOrderDiscount(ParamsUtils.getInstance().createOrder(payInfo))
                .compose(CommonNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<CreateGameOrderEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<CreateGameOrderEntity> response) {
                        Intent intent = new Intent(activity, SaasPayActivity.class);
                        // The created order is passed whole to the payment screen as an extra.
                        intent.putExtra(SaasPayActivity.PAY_INFO, response.data);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // An order that cannot be created fails directly on the game's callback,
                        // not through sCallback, and no payment screen opens.
                        callBack.onFail(e.getMessage());
                    }
                }));
    }

    //确定 → onSuccess，取消 → onFail
    public void exit(Activity activity, SmCallBack<String> callBack) {
        SaasExitDialog exitDialog = new SaasExitDialog(activity);
        exitDialog.show();
        exitDialog.setListener(callBack);
    }

    public void submitRoleInfo(RoleInfoBean roleInfo, final SmCallBack<String> callBack) {
        // Kept before the request is sent, so it is stored even if the report then fails.
        lastRoleInfoBean = roleInfo;
        CommonNetworkApi.getService(CommonApi.class).reportRoleInfo(ParamsUtils.getInstance().reportRoleInfo(roleInfo))
                .compose(CommonNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // Falls back to the response message when the server sends no data.
                        callBack.onSuccess(response.data != null ? response.data : response.msg);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callBack.onFail(e.getMessage());
                    }
                }));
    }

    //退出当前账号：停心跳、收起悬浮球、清除保存的登录信息，通知游戏
    public void switchAccount() {
        // The heartbeat and floating ball stop before the saved login is cleared, so nothing keeps
        // running for the old account.
        stopSession();
        Context context = Utils.getContext();
        SharedPrefUtils.setSaasSdkUserid(context, "");
        SharedPrefUtils.setSaasSdkToken(context, "");
        SharedPrefUtils.setSaasNickname(context, "");
        SharedPrefUtils.setMiniUserId(context, 20);
        AppConfig.sToken = null;
        // Clears the in-memory session so the bridge's getUserToken and getUserId return null
        // afterwards.
        AppConfig.sUserId = AppConfig.sMiniId = AppConfig.sCpMiniId = null;
        // If the game never called setBackToGameLoginListener, the logout happens without any
        // notice to it.
        if (switchCallBack != null) {
            switchCallBack.onOutLoginAccount("切换账号");
        }
    }

    private void stopSession() {
        // Null when no session has been started, so the cancel is skipped.
        if (UserUpHeart.heartBeatTask != null) {
            UserUpHeart.heartBeatTask.cancel();
        }
        FloatingManager.getInstance().hideWindow();
    }

    public void onDestroy() {
        // Same teardown as switchAccount, but the saved user id and token are kept, so the next
        // login can log in automatically.
        stopSession();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request and result codes; nothing is forwarded.
        Log.e("====", "onActivityResult:" + requestCode + " " + resultCode);
    }
}
