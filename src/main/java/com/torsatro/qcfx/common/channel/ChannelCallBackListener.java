/*
 * Result callbacks a Channel calls. GameSdkFrameEntrance's implementation records the user id on
 * login success and clears it on logout before passing each result to the game.
 */
package com.torsatro.qcfx.common.channel;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;

/**
 * 渠道把各操作的结果交回框架。
 */
public interface ChannelCallBackListener {
    void onInitResult(boolean isSucceed, String msg);

    void onLoginResult(LoginResult result);

    void onPayResult(PayResult result);

    void onReportRoleInfo(boolean isSucceed, String msg);

    void onLogout();
}
