/*
 * Entry point for a game SDK. The init, login, pay and exit methods each pass through
 * checkRepeatCall before forwarding to the SmHandler singleton. The other methods forward
 * directly, or only log. All gated methods share one record of the last call name and time, so the
 * debounce applies across them.
 */
package com.galderel.kkw.sdk.comm;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galderel.kkw.sdk.bean.cp.RoleInfoBean;
import com.galderel.kkw.sdk.bean.cp.SmPayInfo;
import com.galderel.kkw.sdk.bean.cp.callback.PayResult;
import com.galderel.kkw.sdk.bean.cp.callback.SmInitResult;
import com.galderel.kkw.sdk.bean.cp.callback.SmLoginResult;
import com.galderel.kkw.sdk.callback.SmCallBack;
import com.galderel.kkw.sdk.callback.SmSwitchAccountCallBack;
import com.galderel.kkw.sdk.utils.LogUtils;

public class SmGameSdk {

    public static SmGameSdk instance;

       //防止用户疯狂点击，同一SDK接口两次调用的间隔须超过一秒
    public long lastCallTime;
    public String lastCallName = "";

    /**
     * Lazily creates the single instance on first use; the second null check inside the lock stops
     * two threads that both saw null from each creating one.
     */
    public static SmGameSdk getInstance() {
        if (instance == null) {
            synchronized (SmGameSdk.class) {
                if (instance == null) {
                    instance = new SmGameSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Passes a call if its name differs from the previous call or more than 1000 ms have passed;
     * otherwise it shows a toast and returns false. Every outcome records the time, so a rejected
     * tap restarts the window: onPay at 0, 800 and 1500 ms passes only the first, since 1500-800
     * is 700.
     */
    public final synchronized boolean checkRepeatCall(Activity activity,String sdkMethodName) {
        long currentTime = System.currentTimeMillis();
        // A different method name always passes, so onInit followed by onLogin 100 ms later both
        // run.
        if (!TextUtils.equals(lastCallName, sdkMethodName)) {
            lastCallTime = currentTime;
            lastCallName = sdkMethodName;
            return true;
        }
        // Strictly greater, so a repeat exactly 1000 ms later is still rejected.
        if (currentTime - lastCallTime > 1000L) {
            lastCallTime = currentTime;
            lastCallName = sdkMethodName;
            return true;
        }
        lastCallTime = currentTime;
        lastCallName = sdkMethodName;
        Log.e("=====","1001");
        Toast.makeText(activity, "请勿重复调用"+sdkMethodName, Toast.LENGTH_SHORT).show();
        return false;
    }


    /**
     * init
     * @param callBack 初始化回调
     */
    public void onInit(Activity activity, SmCallBack<SmInitResult> callBack) {
        // A rejected call returns without invoking the callback, so the caller gets no result for
        // it.
        if(!checkRepeatCall(activity,"onInit")){
            return;
        }
        SmHandler.getInstance().init(activity, callBack);
    }

    /**
     * 登录接口
     * @param callBack 登录回调
     */
    public void onLogin(Activity activity, SmCallBack<SmLoginResult> callBack) {
        if(!checkRepeatCall(activity,"onLogin")){
            return;
        }
        SmHandler.getInstance().login(activity, callBack);
    }

    /**
     * 回到游戏内登录
     */
    public void setBackToGameLoginListener(SmSwitchAccountCallBack<SmLoginResult> switchCallBack) {
        // Not debounced; it only registers the listener with the handler.
        SmHandler.getInstance().setBackToGameLoginListener(switchCallBack);
    }
    /**
     * 获取渠道id
     */
    public String getChannelId() {
        return SmHandler.getInstance().getChannelId();
    }


    /**
     * 支付接口
     * @param payInfo 支付信息
     * @param callBack 支付回调
     */
    public void onPay(Activity activity, SmPayInfo payInfo, SmCallBack<PayResult> callBack) {
        if(!checkRepeatCall(activity,"onPay")){
            return;
        }
        SmHandler.getInstance().pay(activity, payInfo, callBack);
    }


    /**
     * 退出接口
     * @param callBack 退出回调
     */
    public void onExit(Activity activity, SmCallBack<String> callBack) {
        if(!checkRepeatCall(activity,"onExit")){
            return;
        }
        SmHandler.getInstance().exit(activity, callBack);
    }


    /**
     * 提交角色信息
     * @param roleInfo 游戏数据信息
     */
    public void submitRoleInfo(RoleInfoBean roleInfo, SmCallBack<String> callBack){
        // Not debounced, so repeated submissions all reach the handler.
        SmHandler.getInstance().submitRoleInfo(roleInfo, callBack);
    }


    /**
     * 切换帐号
     */
    public void switchAccount() {
        SmHandler.getInstance().switchAccount();
    }

    /*生命周期回调*/

    public void onStart() {
        // The start, restart, stop, resume and pause hooks only log.
        LogUtils.e("onStart");
    }

    public void onRestart() {
        LogUtils.e("onRestart");
    }

    public void onStop() {
        LogUtils.e("onStop");
    }

    public void onResume() {
        LogUtils.e("onResume");
    }

    public void onPause() {
        LogUtils.e("onPause");
    }

    public void onDestroy() {
        // Forwarded so the handler can release its own state.
        SmHandler.getInstance().onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SmHandler.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    /**
     * The intent is ignored.
     */
    public void onNewIntent(Intent intent) {
    }
}
