/*
 * Second-step agreement callback: success stores the privacy flag as "yes" and starts SDK
 * initialization, and failure is forwarded to the callback given at construction.
 */
package sdk.internal.init.flow.listeners;

import com.galderel.kkw.sdk.callback.SmCallBack;
import com.galderel.kkw.sdk.init.InitHandler;
import com.galderel.kkw.sdk.utils.SharedPrefUtils;

/**
 * 第二步协议同意：记下已同意，开始初始化。handler 由 PrivacyDialogListener 交给它
 */
public class AgreeCallback implements SmCallBack {
    private final SmCallBack first;
    /**
     * Package-private and null after construction; onSuccess throws NullPointerException unless
     * PrivacyDialogListener has set it first.
     */
    InitHandler handler;

    public AgreeCallback(SmCallBack first) {
        this.first = first;
    }

    @Override
    public void onSuccess(Object data) {
        SharedPrefUtils.setIsPrivacy(handler.activity, "yes");
        handler.initSdk();
    }

    @Override
    public void onFail(String msg) {
        first.onFail(msg);
    }
}
