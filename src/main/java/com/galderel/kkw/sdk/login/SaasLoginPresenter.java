/*
 * Registers itself with its view during construction, so the view can call start(), which passes
 * both the view and the presenter to PhoneAuth's one-tap login.
 */
package com.galderel.kkw.sdk.login;

import com.galderel.kkw.sdk.login.auth.PhoneAuth;

public class SaasLoginPresenter implements SaasLogin.Presenter {
    private final SaasLogin.View mView;

    public SaasLoginPresenter(SaasLogin.View view, SaasLoginModel model) {
        mView = view;
        view.setPresenter(this);
    }

    /**
     * 拉起一键登录 (本机号码认证)
     */
    @Override
    public void start() {
        PhoneAuth.getInstance().openLoginAuth(mView, this);
    }
}
