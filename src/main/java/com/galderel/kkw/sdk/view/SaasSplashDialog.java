/*
 * Shows a full-screen, untitled, centred splash dialog that cannot be dismissed by tapping outside
 * it, and reports "success" to a callback before closing itself three seconds later. The
 * constructor looks up the dialog style and the layout by resource name, onCreate applies the
 * window settings and inflates that layout, and setListener starts the timer. The three seconds
 * count from the setListener call, not from show(), so the two calls should be made close
 * together.
 */
package com.galderel.kkw.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.galderel.kkw.sdk.callback.SmCallBack;
import com.galderel.kkw.sdk.utils.Utils;
import com.sx.rxjava.Observable;
import com.sx.rxjava.android.schedulers.AndroidSchedulers;
import com.sx.rxjava.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 闪屏dialog
 */
public class SaasSplashDialog extends Dialog {

    public Context context;
    public int layoutId;


    public SaasSplashDialog(Context context) {
        super(context, Utils.getIdentifier("MyDialog", "style"));
        // Kept so onCreate can cast it to an Activity; passing any other Context fails there with
        // a ClassCastException.
        this.context = context;
        this.layoutId = Utils.getIdentifier("saas_dialog_splash", "layout");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.setGravity(Gravity.CENTER);//设置窗口居中
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        setContentView(layoutId);//设置dialog的布局
        Activity activity = (Activity) context;
        WindowManager manager = activity.getWindowManager();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        WindowManager.LayoutParams lp =window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度为屏幕全宽
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; //高度
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    //3秒后回调成功并关闭dialog
    public void setListener(final SmCallBack<String> smCallBack) {
        // The callback runs on the main thread, so it and dismiss() may touch views; smCallBack
        // must not be null or the timer's consumer throws.
        Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        smCallBack.onSuccess("success");
                        dismiss();
                    }
                });

    }
}
