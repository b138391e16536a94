/*
 * Fixed-text SaasExitDialog for an expired login state. It passes null as the second button label.
 */
package com.galderel.kkw.sdk.view;

import android.content.Context;

/**
 * 心跳失效提示：唯一按钮结束游戏（onSuccess）
 */
public class SaasReminderDialog extends SaasExitDialog {

    public SaasReminderDialog(Context context) {
        super(context, "提示", "登录状态已失效，请重新进入游戏", "退出游戏", null);
    }
}
