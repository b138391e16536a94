/*
 * Turns login-page actions into CommonApi requests whose bodies come from ParamsUtils, runs them
 * through CommonNetworkApi's schedulers, and hands each successful result back to the View. All
 * login-type calls share one path that first writes the returned session into the static AppConfig
 * fields, which ParamsUtils then adds to every later request. callbackLoginSuccess is a separate
 * last step: it persists the session for auto-login and reports it to the game, reading whatever
 * AppConfig holds at that moment.
 */
package com.galderel.kkw.sdk.login.first_login;

import com.galderel.kkw.sdk.api.CommonApi;
import com.galderel.kkw.sdk.bean.cp.callback.SmLoginResult;
import com.galderel.kkw.sdk.bean.entity.GenerateAccountEntity;
import com.galderel.kkw.sdk.bean.entity.LoginEntity;
import com.galderel.kkw.sdk.bean.entity.QueryMinUserEntity;
import com.galderel.kkw.sdk.bean.entity.UserMinLoginEntity;
import com.galderel.kkw.sdk.comm.SmHandler;
import com.galderel.kkw.sdk.config.AppConfig;
import com.galderel.kkw.sdk.network.CommonNetworkApi;
import com.galderel.kkw.sdk.network.beans.BaseResponse;
import com.galderel.kkw.sdk.network.observer.BaseObserver;
import com.galderel.kkw.sdk.utils.LogUtils;
import com.galderel.kkw.sdk.utils.ParamsUtils;
import com.galderel.kkw.sdk.utils.SharedPrefUtils;
import com.galderel.kkw.sdk.utils.Utils;
import com.sx.rxjava.Observable;

/**
 * 每个方法发一个 CommonApi 请求, 成功后回到 View; 失败由 BaseObserver 提示服务端的 msg
 */
public class SaasFirstLoginPresenter implements SaasFirstLogin.Presenter {
    /**
     * The view receiving every success callback; the presenter holds no other state.
     */
    private final SaasFirstLogin.View mView;

    public SaasFirstLoginPresenter(SaasFirstLogin.View view, SaasFirstLoginModel model) {
        mView = view;
    }

    /**
     * A service is looked up from CommonNetworkApi on every call rather than cached here.
     */
    private static CommonApi api() {
        return CommonNetworkApi.getService(CommonApi.class);
    }

    private static ParamsUtils params() {
        return ParamsUtils.getInstance();
    }

    /**
     * Every request uses this base, so a failed request is logged here and subclasses supply only
     * onSuccess.
     */
    private abstract static class Callback<T> extends BaseObserver<BaseResponse<T>> {
        @Override
        public void onFailure(Throwable e) {
            LogUtils.e("onFailure：" + e.getMessage());
        }
    }

    /**
     * 登录成功: 保存会话到 AppConfig 后通知 View
     */
    private void login(Observable<BaseResponse<LoginEntity>> request) {
        // Session fields are written before the view is told, so anything the view triggers in
        // loginSuccess already sends the new token and user_id.
        request.compose(CommonNetworkApi.getInstance().applySchedulers(new Callback<LoginEntity>() {
            @Override
            public void onSuccess(BaseResponse<LoginEntity> response) {
                LoginEntity data = response.data;
                AppConfig.sToken = data.getToken();
                AppConfig.sUserId = data.getUser_id();
                AppConfig.sAge = data.getAge();
                AppConfig.sIsReal = data.isIs_real();
                mView.loginSuccess(data);
            }
        }));
    }

    @Override
    public void phoneLogin(String phone, String code) {
        // Phone, account, quick and register logins differ only in endpoint and body; all end in
        // the same login() handling.
        login(api().phoneLogin(params().phoneLogin(phone, code)));
    }

    @Override
    public void accountLogin(String account, String password) {
        login(api().accountLogin(params().accountLogin(account, password)));
    }

    @Override
    public void quickAccountLogin(String account, String password) {
        login(api().quickAccountLogin(params().quickAccountLogin(account, password)));
    }

    @Override
    public void registerAccount(String account, String password, String phone, String code) {
        login(api().registerAccount(params().registerAccount(account, password, phone, code)));
    }

    @Override
    public void getVerificationCode(String phone, String type) {
        // Only SDK_REGISTER_CODE selects the register endpoint; any other type, including the
        // login code, goes to the plain one, and the type is also sent in the body.
        Observable<BaseResponse<Object>> request = AppConfig.SDK_REGISTER_CODE.equals(type)
                ? api().getVerificationCodeRegister(params().getVerificationCode(phone, type))
                : api().getVerificationCode(params().getVerificationCode(phone, type));
        request.compose(CommonNetworkApi.getInstance().applySchedulers(new Callback<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                // Success only logs; the view receives no callback for a sent code.
                LogUtils.e("验证码已发送:" + phone);
            }
        }));
    }

    @Override
    public void generateAccount() {
        api().generateAccount(params().generateAccount())
                .compose(CommonNetworkApi.getInstance().applySchedulers(new Callback<GenerateAccountEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<GenerateAccountEntity> response) {
                        mView.onGenerateAccountSuccess(response.data);
                    }
                }));
    }

    @Override
    public void getMiniUser() {
        api().getMiniUser(params().getMiniUser())
                .compose(CommonNetworkApi.getInstance().applySchedulers(new Callback<QueryMinUserEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<QueryMinUserEntity> response) {
                        mView.getMiniUser(response.data);
                    }
                }));
    }

    @Override
    public void addMiniUser(String nickname) {
        api().addMiniUser(params().addMiniUser(nickname))
                .compose(CommonNetworkApi.getInstance().applySchedulers(new Callback<Object>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        mView.addMiniUser();
                    }
                }));
    }

    @Override
    public void userMiniLogin() {
        // The selected mini account id is taken from AppConfig.queryMiniId inside ParamsUtils, so
        // it must be set before calling.
        api().userMiniLogin(params().userMiniLogin())
                .compose(CommonNetworkApi.getInstance().applySchedulers(new Callback<UserMinLoginEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<UserMinLoginEntity> response) {
                        mView.userMiniLogin(response.data);
                    }
                }));
    }

    /**
     * 保存会话 (下次自动登录) 并把登录结果回调给游戏
     */
    public void callbackLoginSuccess() {
        // The saved user id and token are what ParamsUtils.autoLogin sends on the next launch.
        SharedPrefUtils.setSaasSdkUserid(Utils.getContext(), AppConfig.sUserId);
        SharedPrefUtils.setSaasSdkToken(Utils.getContext(), AppConfig.sToken);
        SmLoginResult result = new SmLoginResult();
        result.setToken(AppConfig.sToken);
        result.setAge(AppConfig.sAge);
        result.setCpUserMiniId(AppConfig.sCpMiniId);
        result.setNickname(AppConfig.sNickName);
        // SmHandler.sCallback is called directly, so the game must have registered its callback
        // before a login completes.
        SmHandler.sCallback.onSuccess(11, result);
    }
}
