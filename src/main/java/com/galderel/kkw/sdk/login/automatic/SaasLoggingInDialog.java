/*
 * Shows a non-cancellable dialog with the account being logged in and a switch-account button. The
 * dialog never dismisses itself: a click is only forwarded to the listener along with this dialog,
 * so the listener decides whether to close it and stop the pending login.
 */
package com.galderel.kkw.sdk.login.automatic;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galderel.kkw.sdk.login.SaasLoginActivity;
import com.galderel.kkw.sdk.utils.Utils;

/**
 * 登录中弹窗: 延时进入游戏前显示账号, 可点 "切换账号" 取消
 */
public class SaasLoggingInDialog extends Dialog {
    private final TextView mAccountTv;
    private OnSwitchAccountListener mListener;

    public interface OnSwitchAccountListener {
        void onClick(SaasLoggingInDialog dialog);
    }

    public SaasLoggingInDialog(SaasLoginActivity activity) {
        super(activity, Utils.getIdentifier("MyDialog", "style"));
        setContentView(Utils.getIdentifier("saas_dialog_logging_in", "layout"));
        // Back key and outside taps are ignored, so the only way out is the switch button or the
        // owner dismissing it.
        setCancelable(false);
        mAccountTv = findViewById(Utils.getIdentifier("saas_logging_account_tv", "id"));
        findViewById(Utils.getIdentifier("saas_logging_switch_btn", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(SaasLoggingInDialog.this);
                }
            }
        });
    }

    public void setAccount(String account) {
        mAccountTv.setText(account + " 正在登录...");
    }

    public void setListener(OnSwitchAccountListener listener) {
        mListener = listener;
    }
}
