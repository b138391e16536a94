/*
 * Runs at most one countdown task at a time: creating a task timer goes through setTimer, which
 * cancels the previous one, and the returned timer still needs start().
 */
package com.galderel.kkw.sdk.utils;

import android.os.CountDownTimer;

public class TimeUtils {
    /**
     * 当前任务计时器, 同时只保留一个
     */
    private static CountDownTimer sTimer;

    public interface ITimerTask {
        /**
         * @param taskCount 第几次执行 (从 1 开始)
         */
        void onTask(long taskCount);

        void onFinished();
    }

    /**
     * 任务计时器: 共 duration 毫秒, 每 interval 毫秒执行一次 onTask, 结束时 onFinished; 调用 start() 开始
     */
    public static CountDownTimer getTaskTimer(int duration, int interval, final ITimerTask task) {
        setTimer(new CountDownTimer(duration, interval) {
            // Per-timer tick counter, so each new timer counts again from 1.
            private long count;

            @Override
            public void onTick(long millisUntilFinished) {
                task.onTask(++count);
            }

            @Override
            public void onFinish() {
                task.onFinished();
            }
        });
        return sTimer;
    }

    /**
     * 替换当前计时器, 之前的被取消; null 只清除
     */
    public static void setTimer(CountDownTimer timer) {
        // Passing the current timer again keeps it running instead of cancelling it.
        if (sTimer != null && sTimer != timer) {
            sTimer.cancel();
        }
        sTimer = timer;
    }
}
