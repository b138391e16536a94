/*
 * Listener for the heartbeat-expired reminder: success, the end-game button, terminates the
 * process with System.exit(0), failure does nothing, and the observer passed to the constructor is
 * not kept.
 */
package heart.beat.reminder.dialog.listener;

import com.galderel.kkw.sdk.callback.SmCallBack;
import com.galderel.kkw.sdk.network.observer.BaseObserver;

/**
 * 心跳失效提示框的按钮：结束游戏
 */
public class HeartBeatReminderListener implements SmCallBack<String> {

    //observer：心跳请求的观察者，提示框只需结束游戏，不再用它
    public HeartBeatReminderListener(BaseObserver observer) {
    }

    @Override
    public void onSuccess(String data) {
        System.exit(0);
    }

    @Override
    public void onFail(String msg) {
    }
}
