/*
 * Keeps the logged-in user active on the server and refreshes the mini-user identity.
 * loginUserMini calls the mini-login endpoint, stores the returned ids in AppConfig, and passes an
 * SmLoginResult to the switch-account callback, or the error message to its logout path.
 * startWheelRequest runs a repeating heartbeat on a java.util.Timer. The task and timer are
 * static, so each call replaces the previous pair, and a failed or non-200 heartbeat stops the
 * task and shows SaasReminderDialog.
 */
package com.galderel.kkw.sdk.upheart;

import heart.beat.reminder.dialog.listener.HeartBeatReminderListener;

import android.content.Context;
import android.util.Log;

import com.galderel.kkw.sdk.api.CommonApi;
import com.galderel.kkw.sdk.bean.cp.callback.SmLoginResult;
import com.galderel.kkw.sdk.bean.entity.UserMinLoginEntity;
import com.galderel.kkw.sdk.callback.SmCallBack;
import com.galderel.kkw.sdk.callback.SmSwitchAccountCallBack;
import com.galderel.kkw.sdk.comm.SmHandler;
import com.galderel.kkw.sdk.config.AppConfig;
import com.galderel.kkw.sdk.network.CommonNetworkApi;
import com.galderel.kkw.sdk.network.beans.BaseResponse;
import com.galderel.kkw.sdk.network.observer.BaseObserver;
import com.galderel.kkw.sdk.utils.ParamsUtils;
import com.galderel.kkw.sdk.view.SaasReminderDialog;

import java.util.Timer;
import java.util.TimerTask;

//用户心跳
public class UserUpHeart {
    //心跳任务
    public static TimerTask heartBeatTask;
    /**
     * Timer thread that runs heartBeatTask; it is replaced on every start because a cancelled
     * Timer cannot schedule again.
     */
    private static Timer heartBeatTimer;

    //用户登录
    public static void loginUserMini(SmSwitchAccountCallBack<SmLoginResult> callBack) {
        CommonNetworkApi.getService(CommonApi.class).userMiniLogin(ParamsUtils.getInstance().userMiniLogin())
                .compose(CommonNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<UserMinLoginEntity>>() {

                    @Override
                    public void onSuccess(BaseResponse<UserMinLoginEntity> userMinLoginEntityBaseResponse) {
                        // Expects data to be present on success; token, age and nickname are not
                        // in the response and come from AppConfig values set earlier.
                        UserMinLoginEntity entity = userMinLoginEntityBaseResponse.data;
                        AppConfig.sUserId = entity.getUser_id();
                        AppConfig.sMiniId = entity.getUser_mini_id();
                        AppConfig.sCpMiniId = entity.getCp_user_mini_id();

                        SmLoginResult result = new SmLoginResult();
                        result.setToken(AppConfig.sToken);
                        result.setAge(AppConfig.sAge);
                        result.setCpUserMiniId(AppConfig.sCpMiniId);
                        result.setNickname(AppConfig.sNickName);
                        callBack.onSwitchAccount(result);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The throwable's message, which may be null, goes to the callback's
                        // logged-out path.
                        callBack.onOutLoginAccount(e.getMessage());
                    }

                }));
    }

    //开启心跳
    public static void startWheelRequest(Context context) {
        Log.e("====", "startWheelRequest 开启心跳检测");
        // login_seconds is in seconds and is converted to milliseconds for the Timer: 30 gives
        // 30000 ms, while 0 falls back to 5 minutes, 300000 ms. The same value is both the first
        // delay and the repeat interval, and a negative result makes Timer.schedule throw.
        int period = SmHandler.getInstance().mInitEntity.getLogin_seconds() * 1000;
        if (period == 0) {
            period = 5 * 60 * 1000;

        }
        // A cancelled TimerTask cannot be scheduled again, so the old task is cancelled and a
        // fresh one is built.
        if (heartBeatTask != null) {
            heartBeatTask.cancel();
        }
        heartBeatTask = new TimerTask() {
            @Override
            public void run() {
                // A tick with no token set does nothing and leaves the task running, so heartbeats
                // resume once a token appears.
                if (AppConfig.sToken != null) {
                    CommonNetworkApi.getService(CommonApi.class).heartBeat(ParamsUtils.getInstance().getMiniUser())
                            .compose(CommonNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse>() {
                                @Override
                                public void onFailure(Throwable e) {
                                    Log.e("====", "heartBeat onFailure：" + e.getMessage());
                                    // Cancels the current static task so no further heartbeats
                                    // run, while the timer thread itself stays. On a network
                                    // failure the reminder dialog appears, and its success path
                                    // ends the whole process with System.exit(0).
                                    heartBeatTask.cancel();
                                    SaasReminderDialog saasReminderDialog = new SaasReminderDialog(context);
                                    saasReminderDialog.show();
                                    saasReminderDialog.setListener(new SmCallBack<String>() {

                                        @Override
                                        public void onSuccess(String data) {
                                            System.exit(0);
                                        }

                                        @Override
                                        public void onFail(String msg) {
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess(BaseResponse baseResponse) {
                                    Log.e("====", "heartBeat onSuccess");
                                    // Reaching the server is not enough: any code other than 200
                                    // also stops the heartbeat and shows the reminder, here with a
                                    // HeartBeatReminderListener given this observer.
                                    if (baseResponse.code != 200) {
                                        heartBeatTask.cancel();
                                        SaasReminderDialog saasReminderDialog = new SaasReminderDialog(context);
                                        saasReminderDialog.show();
                                        saasReminderDialog.setListener(new HeartBeatReminderListener(this));
                                    }
                                }
                            }));
                }
            }
        };

        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
        }
        heartBeatTimer = new Timer();
        // The first heartbeat comes after one period, then one per period; for example, every
        // 300000 ms when login_seconds is 0.
        heartBeatTimer.schedule(heartBeatTask, period, period);
    }
}
