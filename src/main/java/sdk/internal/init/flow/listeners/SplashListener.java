/*
 * Runs when the splash ends: it asks the handler to show the agreement dialog only when built with
 * showPrivacy, and otherwise, including on failure, it does nothing.
 */
package sdk.internal.init.flow.listeners;

import com.galderel.kkw.sdk.callback.SmCallBack;
import com.galderel.kkw.sdk.init.InitHandler;

/**
 * 闪屏结束：首次启动弹出协议，否则初始化已在进行，不再处理
 */
public class SplashListener implements SmCallBack<String> {
    private final InitHandler handler;
    private final boolean showPrivacy;

    public SplashListener(InitHandler handler, boolean showPrivacy) {
        this.handler = handler;
        this.showPrivacy = showPrivacy;
    }

    @Override
    public void onSuccess(String data) {
        if (showPrivacy) {
            handler.showPrivacy();
        }
    }

    @Override
    public void onFail(String msg) {
    }
}
