/*
 * Runs SDK start-up for a host Activity. init stores the activity and checks a saved privacy flag.
 * If the flag equals "yes", init starts the SDK network init at once and shows the splash dialog.
 * Otherwise it requests both agreement texts and then shows the splash. Listener and observer
 * objects are given this handler. initSdk starts a version-update check only after a successful
 * init response, and it records the outcome in AppConfig.IS_INIT_SDK. init must run first, because
 * initSdk, exit and showPrivacy all use the stored activity.
 */
package com.galderel.kkw.sdk.init;

import sdk.internal.init.flow.listeners.AgreeCallback;
import sdk.internal.init.flow.listeners.PrivacyAgreementObserver;
import sdk.internal.init.flow.listeners.PrivacyDialogListener;
import sdk.internal.init.flow.listeners.SplashListener;
import sdk.internal.init.flow.listeners.UpdateCheckObserver;
import sdk.internal.init.flow.listeners.UserAgreementObserver;

import android.app.Activity;
import android.util.Log;

import com.galderel.kkw.sdk.api.CommonApi;
import com.galderel.kkw.sdk.bean.entity.InitEntity;
import com.galderel.kkw.sdk.callback.SmCallBack;
import com.galderel.kkw.sdk.comm.SmHandler;
import com.galderel.kkw.sdk.config.AppConfig;
import com.galderel.kkw.sdk.login.auth.PhoneAuth;
import com.galderel.kkw.sdk.network.CommonNetworkApi;
import com.galderel.kkw.sdk.network.beans.BaseResponse;
import com.galderel.kkw.sdk.network.observer.BaseObserver;
import com.galderel.kkw.sdk.utils.DeviceUtils;
import com.galderel.kkw.sdk.utils.ParamsUtils;
import com.galderel.kkw.sdk.utils.SharedPrefUtils;
import com.galderel.kkw.sdk.view.SaasExitDialog;
import com.galderel.kkw.sdk.view.SaasPrivacyDialog;
import com.galderel.kkw.sdk.view.SaasSplashDialog;

public class InitHandler {

    /**
     * Null until init assigns it; PhoneAuth and every dialog built here use it.
     */
    public Activity activity;

    /**
     * Agreement bodies passed to the two showPrivacy dialogs; they keep these defaults unless
     * something writes the public fields before the dialogs open.
     */
    public String userAgreementText = "未获取到文字";
    public String privacyAgreementText = "未获取到文字";

    public final void initSdk() {
        // PhoneAuth setup and saving the aoid both happen before the init request is sent, so they
        // take effect even when that request fails.
        PhoneAuth.getInstance().init(activity);
        //保存aoid
        DeviceUtils.saveAoId();
        CommonNetworkApi.getService(CommonApi.class).init(ParamsUtils.getInstance().generateInitParams())
                .compose(CommonNetworkApi.getInstance().applySchedulers(new BaseObserver() {
            @Override
            public void onFailure(Throwable e) {
                Log.e("====", "init onFailure：" + e.getMessage());
                // Failure reports code 101 through the static SmHandler callback and clears the
                // init flag; no version check follows on this path.
                SmHandler.sCallback.onFail(101, e.getMessage());
                AppConfig.IS_INIT_SDK = false;
            }

            @Override
            public void onSuccess(Object o) {

                BaseResponse baseResponse = (BaseResponse) o;
                Log.e("====", "init onSuccess：" + baseResponse.code);

                AppConfig.IS_INIT_SDK = true;

                SmHandler.getInstance();
                // The response body is cast to InitEntity and kept in a static SmHandler field, so
                // later code can read it without this handler.
                SmHandler.mInitEntity = (InitEntity) baseResponse.data;

                // The version check is chained here, so it runs only after a successful init; its
                // result goes to UpdateCheckObserver along with this handler.
                CommonNetworkApi.getService(CommonApi.class).checkVersionUpdate(ParamsUtils.getInstance().updateCheck())
                        .compose(CommonNetworkApi.getInstance().applySchedulers(new UpdateCheckObserver(InitHandler.this)));
            }
        }));
    }

    /**
     * Confirming the exit dialog finishes the activity and ends the process with System.exit(0);
     * declining it reopens the two-step agreement dialog instead.
     */
    public void exit() {
        SaasExitDialog exitDialog = new SaasExitDialog(activity);
        exitDialog.show();
        exitDialog.setListener(new SmCallBack() {
            @Override
            public void onSuccess(Object data) {
                activity.finish();
                System.exit(0);
            }

            @Override
            public void onFail(String error) {
                showPrivacy();
            }
        });
    }

    public void init(Activity context) {
        activity = context;
        // The saved flag must equal "yes" exactly; null or any other value, such as "no", takes
        // the first-run branch.
        String isEnter = SharedPrefUtils.getIsPrivacy(activity);
        if (isEnter != null && isEnter.equals("yes")) {
            // Consent was given earlier, so SDK init starts right away and runs alongside the
            // splash; the splash listener receives false.
            initSdk();
            final SaasSplashDialog splashDialog = new SaasSplashDialog(activity);
            splashDialog.show();
            splashDialog.setListener(new SplashListener(this,false));
        } else {
            // First run: both agreement requests are sent before the splash shows, each observer
            // receives this handler, and the splash listener receives true.
            CommonNetworkApi.getService(CommonApi.class)
                    .getUserAgreement(ParamsUtils.getInstance().getPrivacyAgreement())
                    .compose(CommonNetworkApi.getInstance().applySchedulers(new UserAgreementObserver(this)));
            CommonNetworkApi.getService(CommonApi.class)
                    .getPrivacyAgreement(ParamsUtils.getInstance().getPrivacyAgreement())
                    .compose(CommonNetworkApi.getInstance().applySchedulers(new PrivacyAgreementObserver(this)));
            final SaasSplashDialog splashDialog = new SaasSplashDialog(activity);
            splashDialog.show();
            splashDialog.setListener(new SplashListener(this,true));
        }

    }

    /**
     * Two-step dialog. Mode 1 shows userAgreementText. If its callback succeeds, mode 2 opens with
     * privacyAgreementText. A failure of the first step does nothing.
     */
    public void showPrivacy() {
        SmCallBack firstCallback = new SmCallBack() {
            @Override
            public void onSuccess(Object data) {
                AgreeCallback agreeCallback = new AgreeCallback(this);
                SaasPrivacyDialog privacyDialog = new SaasPrivacyDialog(activity, 2, privacyAgreementText);
                privacyDialog.show();
                privacyDialog.setListener(new PrivacyDialogListener(InitHandler.this,agreeCallback));
            }

            @Override
            public void onFail(String error) {
            }

        };
        SaasPrivacyDialog privacyDialog = new SaasPrivacyDialog(activity, 1, userAgreementText);
        privacyDialog.show();
        privacyDialog.setListener(new PrivacyDialogListener(this,firstCallback));
    }
}
