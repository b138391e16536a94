/*
 * JuHeSdk wraps the game's OnLoginCallBack in one of these. Success starts the JuHe server login
 * check, while failure and logout pass straight through.
 */
package com.gartavia.callback;

import com.gartavia.utils.ChannelUserInfo;

/** Login results of a channel container, before the JuHe server's login check. */
public interface OnChannelLoginCallback {
    void onLoginSuccess(ChannelUserInfo userInfo);

    void onLoginFailed(String errorCode, String errorMsg, String errorExt);

    void onLogoutSuccess(String msg);
}
