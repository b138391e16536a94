/*
 * Callbacks the framework raises to the integrating container: init and role reporting pass a
 * success flag with a message, login and pay pass result objects, and exit and logout carry
 * nothing.
 */
package com.torsatro.qcfx.sdk.callback;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;

/**
 * 框架交给接入方（聚合容器）的结果回调。
 */
public interface SdkCallbackListener {
    void onInitResult(boolean isSucceed, String result);

    void onExit();

    void onLoginResult(LoginResult result);

    void onLogout();

    void onPayResult(PayResult result);

    void onReportRoleInfoResult(boolean isSucceed, String result);
}
