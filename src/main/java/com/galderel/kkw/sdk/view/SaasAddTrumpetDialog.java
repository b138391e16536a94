/*
 * Asks for a mini account name and hands the trimmed text to the SmCallBack set with setListener.
 * The dialog closes only after the callback has run.
 */
package com.galderel.kkw.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galderel.kkw.sdk.callback.SmCallBack;
import com.galderel.kkw.sdk.utils.Utils;

/**
 * 添加小号弹窗: 确定后把输入的小号名称交给回调
 */
public class SaasAddTrumpetDialog extends Dialog {
    private SmCallBack<String> mCallBack;

    public SaasAddTrumpetDialog(Context context) {
        // Theme and layout are looked up by name through Utils, so Utils.init must have run first.
        super(context, Utils.getIdentifier("MyDialog", "style"));
        setContentView(Utils.getIdentifier("saas_dialog_add_trumpet", "layout"));
        final EditText nicknameEt = findViewById(Utils.getIdentifier("saas_add_trumpet_et", "id"));
        findViewById(Utils.getIdentifier("saas_add_trumpet_btn", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = nicknameEt.getText().toString().trim();
                // Blank or whitespace-only input shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(nickname)) {
                    Toast.makeText(getContext(), "请输入小号名称", Toast.LENGTH_SHORT).show();
                } else if (mCallBack != null) {
                    mCallBack.onSuccess(nickname);
                    dismiss();
                }
            }
        });
    }

    public void setListener(SmCallBack<String> callBack) {
        mCallBack = callBack;
    }
}
