/*
 * Contract for the one-tap login screen: the View receives its Presenter, whose start() begins
 * login.
 */
package com.galderel.kkw.sdk.login;

/**
 * 登录页 (一键登录) MVP 约定
 */
public interface SaasLogin {

    interface View {
        /**
         * 一键登录成功后显示小号列表
         */
        void showFirstLoginFragment();

        void setPresenter(Presenter presenter);
    }

    interface Presenter {
        void start();
    }
}
