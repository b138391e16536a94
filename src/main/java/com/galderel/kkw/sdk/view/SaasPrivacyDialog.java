/*
 * Shows the agreement dialog on top of SaasExitDialog. The title and positive label come from
 * mode, and the body is the server's HTML rendered by Html.fromHtml.
 */
package com.galderel.kkw.sdk.view;

import android.app.Activity;
import android.text.Html;

/**
 * 协议弹窗：mode 1 用户协议（userAgreementText），同意后 mode 2 隐私政策（privacyAgreementText）；服务端文字为 html
 */
public class SaasPrivacyDialog extends SaasExitDialog {

    public SaasPrivacyDialog(Activity activity, int mode, String content) {
        // Any mode other than 1 gets the privacy-policy title and the enter-game label. The
        // negative label is always 不同意.
        super(activity, mode == 1 ? "用户协议" : "隐私政策", Html.fromHtml(content), mode == 1 ? "同意" : "同意并进入游戏", "不同意");
    }
}
