/*
 * Fetches the privacy-policy text for the second agreement dialog and stores it on the shared
 * handler.
 */
package sdk.internal.init.flow.listeners;

import android.util.Log;

import com.galderel.kkw.sdk.init.InitHandler;
import com.galderel.kkw.sdk.network.beans.BaseResponse;
import com.galderel.kkw.sdk.network.observer.BaseObserver;

/**
 * 隐私政策文字 → 第二步弹窗（privacyAgreementText）
 */
public class PrivacyAgreementObserver extends BaseObserver<BaseResponse<String>> {
    private final InitHandler handler;

    public PrivacyAgreementObserver(InitHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(BaseResponse<String> response) {
        // A null payload keeps whatever text the handler already holds.
        if (response.data != null) handler.privacyAgreementText = response.data;
    }

    @Override
    public void onFailure(Throwable e) {
        // Failure only logs, and the handler's text stays as it was.
        Log.e("====", "getPrivacyAgreement onFailure：" + e.getMessage());
    }
}
