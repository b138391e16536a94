/*
 * Hosts the login screens. onCreate sets the layout, then init reads a start-mode integer from the
 * launching Intent. The phone-SMS mode, which is also the default when the extra is missing,
 * starts a SaasLoginPresenter with a SaasLoginModel. Each other mode adds a SaasFirstLoginFragment
 * to the saas_first_login_fl container, and that fragment receives the mode in its arguments under
 * the same key. A permission result for request code 518 runs init again.
 */
package com.galderel.kkw.sdk.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.galderel.kkw.sdk.base.BaseActivity;
import com.galderel.kkw.sdk.bean.cp.callback.SmLoginResult;
import com.galderel.kkw.sdk.config.AppConfig;
import com.galderel.kkw.sdk.login.first_login.SaasFirstLoginFragment;
import com.galderel.kkw.sdk.utils.FragmentUtils;
import com.galderel.kkw.sdk.utils.Utils;

public class SaasLoginActivity extends BaseActivity implements SaasLogin.View {

    /**
     * Request code checked in onRequestPermissionsResult; only a result carrying it reruns init.
     */
    private static final int REQUEST_IMEI_RESULT_CODE = 518;
    private SmLoginResult smLoginResult;
    private SaasLogin.Presenter mPresenter;

    private boolean isCancel = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getIdentifier("saas_activity_login_main", "layout"));
        init();


    }

    private void init() {
        // The Intent extra and the fragment arguments share one key, read from string resource
        // saas_handler_start_fragment_key_show; GAME_LOGIN_PHONE_SMS applies when the extra is
        // absent.
        int startFragment = getIntent().getIntExtra(Utils.getString(Utils.getIdentifier("saas_handler_start_fragment_key_show", "string")), AppConfig.GAME_LOGIN_PHONE_SMS);
        Log.e("====", "是否一键端:" + startFragment);
        switch (startFragment) {
            case AppConfig.GAME_LOGIN_PHONE_SMS:
                new SaasLoginPresenter(this, new SaasLoginModel()).start();
                break;
            case AppConfig.GAME_SHOW_MINIUSER:
                showFirstLoginFragment();
                break;
            case AppConfig.GAME_LOGIN_ACCOUNT:
                startLoginFragment(AppConfig.GAME_LOGIN_ACCOUNT);
                break;
            case AppConfig.GAME_LOGIN_TOURIST:
                startLoginFragment(AppConfig.GAME_LOGIN_TOURIST);
                break;
            // Any unrecognised mode opens the fragment with GAME_LOGIN_PHONE rather than starting
            // the SMS presenter.
            default:
                startLoginFragment(AppConfig.GAME_LOGIN_PHONE);
                break;
        }
    }


    /**
     * Each call builds a new fragment instance; whether an earlier fragment in the container is
     * replaced depends on FragmentUtils.addFragmentToActivity.
     */
    private void startLoginFragment(int fragmentKey) {

        Fragment firstLoginFragment = new SaasFirstLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Utils.getString(Utils.getIdentifier("saas_handler_start_fragment_key_show", "string")), fragmentKey);
        firstLoginFragment.setArguments(bundle);
        FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), firstLoginFragment, Utils.getIdentifier("saas_first_login_fl", "id"));
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("=====", "HandV3LoginActivity: onPause");
    }


    /**
     * 无缝切换登录方式
     *
     * @param fragmentKey 当前窗口切换窗口
     */
    public void showLoginFragment(int fragmentKey) {
        startLoginFragment(fragmentKey);
    }


    /**
     * 显示首次登录页面
     */
    @Override
    public void showFirstLoginFragment() {

        // Same steps as startLoginFragment with GAME_SHOW_MINIUSER, exposed through the
        // SaasLogin.View interface.
        Fragment firstLoginFragment = new SaasFirstLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Utils.getString(Utils.getIdentifier("saas_handler_start_fragment_key_show", "string")), AppConfig.GAME_SHOW_MINIUSER);
        firstLoginFragment.setArguments(bundle);
        FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), firstLoginFragment, Utils.getIdentifier("saas_first_login_fl", "id"));
    }

    @Override
    public void setPresenter(SaasLogin.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so a back press is only logged and the activity stays open.
        Log.e("=====", "onBackPressed");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("=====", "HandV3LoginActivity: onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rerunning init may start another presenter or add another fragment on top of what is
        // already shown; other request codes are only logged.
        if (requestCode == REQUEST_IMEI_RESULT_CODE) {
            Log.e("=====", "requestCode:" + requestCode);
            init();
        } else {
            Log.e("=====", "onRequestPermissionsResult: " + requestCode);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.e("=====", "HandV3LoginActivity: onStop");
    }


}
