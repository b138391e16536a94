/*
 * switchAccount reports logout through onOutLoginAccount; onSwitchAccount takes typed data.
 */
package com.galderel.kkw.sdk.callback;

/**
 * 切换小号 / 退出登录时通知游戏
 */
public interface SmSwitchAccountCallBack<T> {
    void onSwitchAccount(T data);

    void onOutLoginAccount(String msg);
}
