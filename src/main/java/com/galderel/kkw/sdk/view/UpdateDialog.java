/*
 * Shows a version-update prompt whose install button starts an APK download and shows download
 * progress both in the dialog and in a notification. onCreate finds the views by resource name and
 * initialises the download helper, and onClick starts the download and builds the notification.
 * The download helper reports back through onProgress, onFail and onFinish, which move onto the UI
 * thread of the Activity held in context. All three notification paths share notification id 0, so
 * each update replaces the previous one. When forceUpdate is true, the close and cancel controls
 * are hidden and the dialog can only end by failing.
 */
package com.galderel.kkw.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galderel.kkw.sdk.download.SaasDownloadUtils;
import com.galderel.kkw.sdk.utils.Utils;

/**
 * 更新dialog
 */
public class UpdateDialog extends Dialog implements SaasDownloadUtils.UpdateListener, View.OnClickListener {
    public Context context;
    public int layoutId;
    public ImageView closeButton;
    public TextView installButton;
    public TextView cancelButton;
    public TextView titleText, descriptionText;
    public LinearLayout layoutContainer;
    public ProgressBar progressBar;
    public String downloadUrl, description, versionName;
    public boolean forceUpdate;
    public NotificationManagerCompat mNotifyManager;
    public int iconResId = 0;
    public NotificationCompat.Builder mBuilder;

    /**
     * context must be an Activity, because onCreate and every download callback cast it.
     * forceUpdate hides the ways of dismissing the dialog.
     */
    public UpdateDialog(@NonNull Context context, String downloadUrl, boolean forceUpdate, String description, String versionName) {
        super(context, Utils.getIdentifier("MyDialog", "style"));
        this.context = context;
        this.layoutId = Utils.getIdentifier("saas_dialog_update", "layout");
        this.downloadUrl = downloadUrl;
        this.forceUpdate = forceUpdate;
        this.versionName = versionName;
        this.description = description;
    }

    @Override
    public void onClick(View v) {
        // A close click matches only this first check; the chain below is tested separately and
        // matches neither of its ids, so nothing else happens.
        if (v.getId() == Utils.getIdentifier("saas_update_close_iv", "id")) {
            dismiss();
        }
        if (v.getId() == Utils.getIdentifier("saas_update_cancel_btn", "id")) {
            dismiss();
        } else if (v.getId() == Utils.getIdentifier("saas_auth_update_install_bt", "id")) {
            // Starts the download before the notification exists, so early progress updates skip
            // the notification until mBuilder and mNotifyManager are set below.
            SaasDownloadUtils.getInstance().download(downloadUrl, this);
            progressBar.setVisibility(View.VISIBLE);
            // Swaps the button area for the progress bar, so the install button cannot be tapped
            // twice.
            layoutContainer.setVisibility(View.GONE);
            iconResId = Utils.getIdentifier("ic_launcher", "mipmap");
            // A result of 0 means the launcher icon was not found by name, so a fallback icon is
            // tried; a notification needs a valid small icon.
            if (iconResId == 0) {
                iconResId = Utils.getIdentifier("hjy_tenant_floating", "mipmap");
            }
            mNotifyManager = NotificationManagerCompat.from(getContext());//创建通知栏管理器
            // On Android 8.0 and later, the channel must exist before notify(), or the
            // notification is not shown. Creating a channel that already exists again does no
            // harm.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {//Android 8.0需要设置NotificationChannel
                NotificationChannel notificationChannel = new NotificationChannel("download", "Channell", NotificationManager.IMPORTANCE_LOW);//IMPORTANCE_LOW 不会发出声音
                notificationChannel.setDescription("Download");
                NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(notificationChannel);
            }
            // The channel id "download" must match the channel created above.
            mBuilder = new NotificationCompat.Builder(context, "download")
                    .setSmallIcon(iconResId)
                    .setContentTitle("正在下载")
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setAutoCancel(true);
            mNotifyManager.notify(0, mBuilder.build());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.setGravity(Gravity.CENTER);//设置窗口居中
        setContentView(layoutId);//设置dialog的布局
        Activity activity = (Activity) context;
        WindowManager manager = activity.getWindowManager();
        Display d = manager.getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);//外部点击不可取消
        // Back press cannot cancel either, so a forced update cannot be skipped.
        setCancelable(false);
        // Must run before any install click, because onClick calls download on the same singleton.
        SaasDownloadUtils.getInstance().init(context);//下载内容初始化
        //注册按钮点击事件
        installButton = findViewById(Utils.getIdentifier("saas_auth_update_install_bt", "id"));
        installButton.setOnClickListener(this);
        cancelButton = findViewById(Utils.getIdentifier("saas_update_cancel_btn", "id"));
        cancelButton.setOnClickListener(this);
        layoutContainer = findViewById(Utils.getIdentifier("saas_update_layout_ll", "id"));
        closeButton = findViewById(Utils.getIdentifier("saas_update_close_iv", "id"));
        closeButton.setOnClickListener(this);
        //显示说明
        titleText = findViewById(Utils.getIdentifier("saas_update_text_title", "id"));
        titleText.setText("版本更新" + " V" + versionName);
        descriptionText = findViewById(Utils.getIdentifier("saas_update_text_des_tv", "id"));
        descriptionText.setMovementMethod(ScrollingMovementMethod.getInstance());
        descriptionText.setText(description);
        progressBar = findViewById(Utils.getIdentifier("saas_progressBar_update_pb", "id"));
        if (forceUpdate) {
            //强制更新
            closeButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks may arrive off the main thread, so the toast, the dismissal and the notification
     * change are posted to the UI thread. The null check covers a failure that is reported before
     * onClick has built the notification.
     */
    @Override
    public void onFail(final String message) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                dismiss();
                if (mBuilder != null && mNotifyManager != null) {
                    mBuilder.setContentTitle("下载失败！");
                    mNotifyManager.notify(0, mBuilder.build());
                }

            }
        };
        ((Activity) context).runOnUiThread(r);

    }

    @Override
    public void onFinish(final String apkPath) {
        Log.e("=======", "onFinish");
        // Installing is posted to the UI thread; the dialog stays open, so with a forced update it
        // remains on screen behind the installer.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                SaasDownloadUtils.getInstance().installApk(apkPath);

            }
        };
        ((Activity) context).runOnUiThread(r);
    }

    /**
     * Assumes progress runs from 0 to 100 to match setProgress(100, ...). For example, 42 gives
     * the text "已下载42%". At exactly 100, the notification is posted and then removed at once.
     */
    @Override
    public void onProgress(final int progress) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
                if (mBuilder != null && mNotifyManager != null) {
                    mBuilder.setProgress(100, progress, false);//前台进度
                    mBuilder.setContentText(String.format("已下载%d", progress) + "%");//前台文字
                    mNotifyManager.notify(0, mBuilder.build());
                    if (progress == 100) {
                        mNotifyManager.cancel(0);
                    }
                }

            }
        };
        ((Activity) context).runOnUiThread(r);
    }
}
