/*
 * Shows a draggable floating ball in an attached-dialog window over an activity. When a drag ends
 * it snaps the ball to the nearer side edge, and after a delay it slides the ball partly off
 * screen and swaps in a half icon. initFloatWindow must run first, because it fills in the window
 * manager, the layout params, the screen size and the inflated views that showWindow, hideWindow
 * and the touch listener read. Releasing the ball starts the edge animation, and the end of that
 * animation schedules a FloatingTimerTask for 3000 ms later. hideWindow cancels both the pending
 * task and the running animation.
 */
package com.galderel.kkw.sdk.floating;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.galderel.kkw.sdk.config.AppConfig;
import com.galderel.kkw.sdk.utils.ResourceUtils;
import com.galderel.kkw.sdk.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingManager {
    private final String TAG = getClass().getSimpleName();
    /**
     * Created lazily; volatile works with the double-checked lock in getInstance so that other
     * threads see a fully built object.
     */
    private volatile static FloatingManager INSTANCE = null;
    private Activity mActivity;
    //悬浮窗管理类
    private WindowManager mWindowManager;
    /**
     * Position and size of the one floating window. Gravity is START|TOP, so x and y are pixels
     * from the top-left. The drag, the snap and the tuck-away all change this same object before
     * calling updateViewLayout.
     */
    private WindowManager.LayoutParams mWindowParams;
    //悬浮窗控件
    private View floatingView;
    //icon图标
    private ImageView floatingBall;
    //左滑右滑之后的半个图片
    private ImageView floatingHalfView;
    /**
     * Tuck-away animation built by FloatingTimerTask. It is kept so that a new press, the next
     * task run or hideWindow can cancel it.
     */
    private ValueAnimator anim;
    //吸附动画
    private TimerTask timer;
    //监听手机屏幕宽度和高度
    private int width = 0;
    /**
     * The real display size is read once in initFloatWindow. It is used to clamp drags and to
     * choose between the left and right edges.
     */
    private int height = 0;
    //是否显示悬浮球
    private boolean isShow = false;

    private FloatingManager() {

    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from each creating an instance.
     */
    public static FloatingManager getInstance() {
        if (INSTANCE == null) {
            synchronized (FloatingManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FloatingManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Snaps only x, choosing the edge by comparing the window's left x with half the screen width.
     * For example, with width 1080 and x 600 the target is 1080 minus the view width; with x 500
     * the target is 0.
     */
    private void startMoveToEdgeAnim() {
        final int startX = mWindowParams.x;
        final int endX;
        if (mWindowParams.x < width / 2) {
            endX = 0;
        } else {
            endX = width - floatingView.getWidth();
        }
        ValueAnimator animator = ValueAnimator.ofInt(startX, endX);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames that arrive after hideWindow change nothing, so no layout update or
                // rescheduling happens once the ball is hidden.
                if (isShow) {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    mWindowParams.x = currentValue;
                    mWindowManager.updateViewLayout(floatingView, mWindowParams);
                    // Reaching endX starts the countdown to tuck the ball away. startSwitchState
                    // replaces any task already pending, so repeated frames at endX leave only one
                    // task scheduled.
                    if (currentValue == endX) {
                        startSwitchState();
                    }
                }
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(150L);
        animator.start();
    }

    /**
     * A TimerTask cannot be scheduled again once it has been scheduled or cancelled, so each
     * countdown uses a new task that is due in 3000 ms.
     */
    private void startSwitchState() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new FloatingTimerTask();
        new Timer().schedule(timer, 3000L);
    }

    /**
     * Captures the activity and measures the real display. It builds layout params that start at x
     * 0 and half the screen height, inflates one of two layouts depending on AppConfig.sSpeedgear,
     * and sets up touch and click handling.
     */
    public void initFloatWindow(Activity activity, OnFloatingViewListener onFloatingViewListener) {
        mOnFloatingViewListener = onFloatingViewListener;
        mActivity = activity;
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        mWindowParams = new WindowManager.LayoutParams();
        mWindowParams.format = PixelFormat.RGBA_8888;
        mWindowParams.gravity = Gravity.START | Gravity.TOP;
        // With these flags the window is neither focusable nor touch-modal, so key input and
        // touches outside the ball still reach the activity underneath.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.y = height / 2;
        if (AppConfig.sSpeedgear) {
            floatingView = LayoutInflater.from(mActivity).inflate(Utils.getIdentifier("saas_floating_view_sd", "layout"), null);
        } else {
            floatingView = LayoutInflater.from(mActivity).inflate(Utils.getIdentifier("saas_floating_view", "layout"), null);
        }
        floatingHalfView = floatingView.findViewById(Utils.getIdentifier("iv_half_icon", "id"));
        floatingBall = floatingView.findViewById(Utils.getIdentifier("iv_icon", "id"));
        // The touch listener sees events before the click handler. It returns false on DOWN and on
        // short taps, so a click can still be performed.
        floatingView.setOnTouchListener(new OnFloatingTouchListener());
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFloatingViewListener.onFloatingViewClick();
            }
        });
    }

    /**
     * If the view is already attached, the method returns early so it is never added twice. Each
     * show restarts the 3000 ms tuck-away countdown.
     */
    public void showWindow() {
        Log.d(TAG, "showWindow:");
        if (floatingView.isAttachedToWindow()) {
            Log.d(TAG, "showWindow:isAttachedToWindow return");
            return;
        }
        isShow = true;
        mWindowManager.addView(floatingView, mWindowParams);
        floatingBall.setVisibility(View.VISIBLE);
        if (timer != null) {
            timer.cancel();
        }
        timer = new FloatingTimerTask();
        new Timer().schedule(timer, 3000L);
    }

    /**
     * Removes the window synchronously and cancels the animation and the pending task. Calling it
     * again while hidden only repeats the cancels.
     */
    public void hideWindow() {
        Log.d(TAG, "hideWindow:");
        if (isShow) {
            // Clears the tuck-away offset and hides both icons, so the next show starts from a
            // plain position.
            floatingView.setX(0);
            floatingBall.setVisibility(View.GONE);
            floatingHalfView.setVisibility(View.GONE);
            if(floatingView.isAttachedToWindow()){
                mWindowManager.removeViewImmediate(floatingView);
            }
        }
        isShow = false;
        if (anim != null) {
            anim.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Works in raw screen coordinates. The first values are used to detect a tap, and the last
     * values are the previous point for incremental drag deltas.
     */
    public class OnFloatingTouchListener implements View.OnTouchListener {
        private Float mFirstX = 0f;
        private Float mFirstY = 0f;
        private Float mLastX = 0f;
        private Float mLastY = 0f;

        private OnFloatingTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getRawX();
            float y = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new press stops any tuck-away that is pending or running, and restores the
                    // full ball at offset 0 before dragging.
                    if (anim != null) {
                        anim.cancel();
                    }
                    if (timer != null) {
                        timer.cancel();
                    }
                    mFirstX = mLastX = x;
                    mFirstY = mLastY = y;
                    floatingBall.setVisibility(View.VISIBLE);
                    floatingHalfView.setVisibility(View.GONE);
                    floatingView.setX(0);
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // Moves the window by the change since the previous event. For example, if the
                    // last x was 300 and the new raw x is 312.6, x grows by round(12.6) = 13.
                    mWindowParams.x += Math.round(event.getRawX() - mLastX);
                    mWindowParams.y += Math.round(event.getRawY() - mLastY);
                    // Only the right and bottom limits are clamped here.
                    if (mWindowParams.x + floatingView.getWidth() > width) {
                        mWindowParams.x = width - floatingView.getWidth();
                    }
                    if (mWindowParams.y + floatingView.getHeight() > height) {
                        mWindowParams.y = height - floatingView.getHeight();
                    }
                    mWindowManager.updateViewLayout(floatingView, mWindowParams);
                    mLastX = x;
                    mLastY = y;
                    return true;
                // Every other action, including UP and CANCEL, snaps the ball to an edge. If the
                // ball moved less than 16 px on both axes since DOWN, the event counts as a tap
                // and false is returned so the click runs.
                default:
                    startMoveToEdgeAnim();
                    if (Math.abs(mFirstX - x) < 16 && Math.abs(mFirstY - y) < 16) {
                        return false;
                    }
                    return true;
            }
        }
    }

    /**
     * Runs on a Timer thread, so the view work is posted to the view's thread. The isShow check
     * skips everything if the ball was hidden before the delay ran out.
     */
    public class FloatingTimerTask extends TimerTask {
        private FloatingTimerTask() {
        }

        @Override
        public void run() {
            if (!isShow) {
                return;
            }
            floatingView.post(new Runnable() {
                @Override
                public void run() {
                    // The animation goes from 0 to 1 over 2500 ms in two halves. In the first half
                    // the whole view slides from its current x to one full width past the nearer
                    // edge. In the second half the half icon appears and slides back in by its
                    // measured width.
                    int startX;
                    int endX;
                    if (mWindowParams.x < width / 2) {//靠左
                        startX = (int) floatingView.getX();
                        endX = -floatingView.getWidth();
                    } else {//靠右
                        startX = (int) floatingView.getX();
                        endX = floatingView.getWidth();
                    }
                    if (anim != null) {
                        anim.cancel();
                    }
                    anim = ValueAnimator.ofFloat(0f, 1f);
                    if (mWindowParams.x < width / 2) {//靠左
                        if(AppConfig.sSpeedgear){
                            floatingHalfView.setBackgroundResource(ResourceUtils.getMipmap(Utils.getContext(), "hjy_tenant_floating_right_sd"));
                        }else {
                            floatingHalfView.setBackgroundResource(ResourceUtils.getMipmap(Utils.getContext(), "hjy_tenant_floating_right"));
                        }
                    } else {
                        if(AppConfig.sSpeedgear){
                            floatingHalfView.setBackgroundResource(ResourceUtils.getMipmap(Utils.getContext(), "hjy_tenant_floating_left_sd"));
                        }else {
                            floatingHalfView.setBackgroundResource(ResourceUtils.getMipmap(Utils.getContext(), "hjy_tenant_floating_left"));
                        }
                    }
                    // Measuring with 0 specs means UNSPECIFIED, so the half icon reports its
                    // natural width even while it is GONE.
                    floatingHalfView.measure(0, 0);
                    float w = floatingHalfView.getMeasuredWidth();
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float currentValue = (float) valueAnimator.getAnimatedValue();
                            // For example, with view width 120 on the left side and a start of 0:
                            // at 0.25, x = (-120)*0.25*2 = -60, and at 0.5, x = -120.
                            if (currentValue <= 0.5) {
                                floatingView.setX(startX + (endX - startX) * currentValue * 2);
                            } else if (mWindowParams.x < width / 2) {//靠左
                                if (isShow) {
                                    floatingBall.setVisibility(View.GONE);
                                    floatingHalfView.setVisibility(View.VISIBLE);
                                    // On the left side x rises from -w at 0.5 to 0 at 1.0. For
                                    // example, with w = 60 at 0.75, x = -60*(1-0.5) = -30.
                                    floatingView.setX(-w * (1 - (currentValue - 0.5f) * 2));
                                }
                            } else {
                                if (isShow) {
                                    floatingBall.setVisibility(View.GONE);
                                    floatingHalfView.setVisibility(View.VISIBLE);
                                    // On the right side it mirrors the left: x falls from w at 0.5
                                    // to 0 at 1.0.
                                    floatingView.setX(w - (currentValue - 0.5f) * w * 2);
                                }
                            }
                        }
                    });
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    anim.setDuration(2500L);
                    anim.start();
                }
            });
        }
    }

    //悬浮窗被点击事件用于添加跳转事件
    public interface OnFloatingViewListener {
        /**
         * Called by the click handler from initFloatWindow when a press ends as a tap.
         */
        void onFloatingViewClick();
    }

    private OnFloatingViewListener mOnFloatingViewListener;
}
