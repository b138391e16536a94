/*
 * Builds a confirm dialog from a title, content and one or two button labels, and reports the
 * clicked button through an SmCallBack. The public constructor supplies the exit-game texts; the
 * package constructor lets sibling dialogs reuse the same layout. Views are built in onCreate,
 * which runs on first show, so the constructor only stores the texts.
 */
package com.galderel.kkw.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.galderel.kkw.sdk.callback.SmCallBack;
import com.galderel.kkw.sdk.utils.Utils;

/**
 * 退出弹窗，也是协议、心跳提示弹窗的底子：确定 → onSuccess(按钮文字)，取消 → onFail(按钮文字)。
 * 调用方先 show 再 setListener，按钮点击时才读 listener
 */
public class SaasExitDialog extends Dialog implements View.OnClickListener {
    private final String title, okText, cancelText;
    private final CharSequence content;
    /**
     * Raw SmCallBack; onClick calls it without a null check, so it must be set before any button
     * is tapped.
     */
    private SmCallBack listener;

    public SaasExitDialog(Activity activity) {
        this(activity, "退出游戏", "确定要退出游戏吗？", "退出", "取消");
    }

    //cancelText 为 null 时只有确定按钮
    SaasExitDialog(Context context, String title, CharSequence content, String okText, String cancelText) {
        super(context, Utils.getIdentifier("MyDialog", "style"));
        this.title = title;
        this.content = content;
        this.okText = okText;
        this.cancelText = cancelText;
    }

    public void setListener(SmCallBack listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getIdentifier("saas_dialog_confirm", "layout"));
        // Back key and outside taps are ignored; only the buttons close it.
        setCancelable(false);
        ((TextView) findViewById(Utils.getIdentifier("saas_dialog_title_tv", "id"))).setText(title);
        TextView contentTv = findViewById(Utils.getIdentifier("saas_dialog_content_tv", "id"));
        contentTv.setText(content);
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView okTv = findViewById(Utils.getIdentifier("saas_dialog_ok_btn", "id"));
        okTv.setText(okText);
        okTv.setOnClickListener(this);
        TextView cancelTv = findViewById(Utils.getIdentifier("saas_dialog_cancel_btn", "id"));
        cancelTv.setText(cancelText);
        cancelTv.setOnClickListener(this);
        cancelTv.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The dialog is already closed when the listener runs; any click not from the OK button
        // reports onFail with the cancel text.
        dismiss();
        if (v.getId() == Utils.getIdentifier("saas_dialog_ok_btn", "id")) {
            listener.onSuccess(okText);
        } else {
            listener.onFail(cancelText);
        }
    }
}
