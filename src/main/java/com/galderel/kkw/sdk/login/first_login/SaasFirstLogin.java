/*
 * Defines the MVP contract for the login page: the view calls Presenter methods to send requests,
 * and the presenter answers through matching View callbacks. Every phone, account, quick and
 * register login ends in loginSuccess, while generateAccount, getMiniUser, addMiniUser and
 * userMiniLogin each have their own callback; setPresenter links the two halves.
 */
package com.galderel.kkw.sdk.login.first_login;

import com.galderel.kkw.sdk.bean.entity.GenerateAccountEntity;
import com.galderel.kkw.sdk.bean.entity.LoginEntity;
import com.galderel.kkw.sdk.bean.entity.QueryMinUserEntity;
import com.galderel.kkw.sdk.bean.entity.UserMinLoginEntity;

/**
 * 登录页 (手机/账号/快捷/注册/小号) MVP 约定
 */
public interface SaasFirstLogin {

    interface View {
        void onGenerateAccountSuccess(GenerateAccountEntity entity);

        void showRootLayout();

        void hideRootLayout();

        void loginSuccess(LoginEntity entity);

        void setPresenter(Presenter presenter);

        void getMiniUser(QueryMinUserEntity entity);

        void addMiniUser();

        void userMiniLogin(UserMinLoginEntity entity);
    }

    /**
     * Methods return nothing; results arrive only through the View callbacks.
     */
    interface Presenter {
        void generateAccount();

        void getMiniUser();

        void quickAccountLogin(String account, String password);

        void addMiniUser(String nickname);

        void registerAccount(String account, String password, String phone, String code);

        void accountLogin(String account, String password);

        void phoneLogin(String phone, String code);

        /**
         * @param type AppConfig.SDK_LOGIN_CODE 或 SDK_REGISTER_CODE
         */
        void getVerificationCode(String phone, String type);

        void userMiniLogin();
    }
}
