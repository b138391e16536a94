/*
 * Fetches the user-agreement text for the first agreement dialog and stores it on the shared
 * handler.
 */
package sdk.internal.init.flow.listeners;

import android.util.Log;

import com.galderel.kkw.sdk.init.InitHandler;
import com.galderel.kkw.sdk.network.beans.BaseResponse;
import com.galderel.kkw.sdk.network.observer.BaseObserver;

/**
 * 用户协议文字 → 第一步弹窗（userAgreementText）
 */
public class UserAgreementObserver extends BaseObserver<BaseResponse<String>> {
    private final InitHandler handler;

    public UserAgreementObserver(InitHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(BaseResponse<String> response) {
        // A null payload keeps whatever text the handler already holds.
        if (response.data != null) handler.userAgreementText = response.data;
    }

    @Override
    public void onFailure(Throwable e) {
        // Failure only logs, and the handler's text stays as it was.
        Log.e("====", "getUserAgreement onFailure：" + e.getMessage());
    }
}
