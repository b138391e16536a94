/*
 * Routes the agreement dialog's buttons to one step callback. When that callback is an
 * AgreeCallback, the constructor also gives it the handler it needs.
 */
package sdk.internal.init.flow.listeners;

import com.galderel.kkw.sdk.callback.SmCallBack;
import com.galderel.kkw.sdk.init.InitHandler;

/**
 * 协议弹窗按钮：同意 → 本步回调，不同意 → 退出弹窗
 */
public class PrivacyDialogListener implements SmCallBack<String> {
    private final InitHandler handler;
    private final SmCallBack callBack;

    public PrivacyDialogListener(InitHandler handler, SmCallBack callBack) {
        this.handler = handler;
        this.callBack = callBack;
        // Done at construction so the handler is in place before any button can reach
        // AgreeCallback.onSuccess.
        if (callBack instanceof AgreeCallback) {
            ((AgreeCallback) callBack).handler = handler;
        }
    }

    @Override
    public void onSuccess(String data) {
        callBack.onSuccess(data);
    }

    @Override
    public void onFail(String msg) {
        callBack.onFail(msg);
        // Exit runs after the step callback's own failure handling.
        handler.exit();
    }
}
