/*
 * Drives one-tap login with the device's own phone number through PhoneNumberAuthHelper and passes
 * the resulting token to the backend. init(activity) must run first: it builds the shared token
 * listener, registers the app id and starts a pre-login whose result goes into
 * AppConfig.ISSHOW_PHONE_SMS. openLoginAuth then stores the login activity, styles the
 * authorization page for the current orientation and starts the environment check, whose result
 * the listener turns into a token request and then into submitLoginInfo. A backend success stores
 * the session in AppConfig, while a token failure or a tap on another login row closes the page
 * and switches the activity's fragment.
 */
package com.galderel.kkw.sdk.login.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.galderel.kkw.sdk.api.CommonApi;
import com.galderel.kkw.sdk.bean.entity.InitEntity;
import com.galderel.kkw.sdk.bean.entity.LoginEntity;
import com.galderel.kkw.sdk.comm.SmHandler;
import com.galderel.kkw.sdk.config.AppConfig;
import com.galderel.kkw.sdk.login.SaasLogin;
import com.galderel.kkw.sdk.login.SaasLoginActivity;
import com.galderel.kkw.sdk.network.CommonNetworkApi;
import com.galderel.kkw.sdk.network.beans.BaseResponse;
import com.galderel.kkw.sdk.network.observer.BaseObserver;
import com.galderel.kkw.sdk.utils.LogUtils;
import com.galderel.kkw.sdk.utils.ParamsUtils;
import com.galderel.kkw.sdk.utils.ResourceUtils;
import com.galderel.kkw.sdk.utils.Utils;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance, from getInstance, keeps the helper, the listener and the activity in fields
 * between init, openLoginAuth and the callbacks, so those calls depend on that order.
 */
public class PhoneAuth {
    private static final String TAG = "====";
    public static int isPhoneAuth = 1;
    private final int SUCCESS = 10;
    private final int FAIL = 20;
    private static PhoneAuth mInstance;
    /**
     * SDK的核验取号与校验token相关的实现
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * 核验取号结束后最终结果的回调
     */
    private TokenResultListener mTokenResultListener;
    /**
     * Starts at FAIL (20) and is only read by the log line in openLoginAuth; SUCCESS (10) is its
     * other defined value.
     */
    private int status = FAIL;

    /**
     * Set from the view in openLoginAuth and used by every UI callback and by submitLoginInfo, so
     * these rely on openLoginAuth having run.
     */
    private SaasLoginActivity mActivity;
    private SaasLogin.Presenter mPresenter;

    public PhoneAuth() {
    }



    /**
     * Must run before openLoginAuth, because configAuthPage calls the helper created here and
     * openLoginAuth reuses the listener built here.
     */
    private void aliAuthInit(Activity activity) {
        // One listener receives both the environment-check result and the login-token result and
        // tells them apart by the code in the returned JSON.
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                Log.e(TAG, "终端支持认证onTokenSuccess");
                // Loading is hidden on every success callback before the code is read, so a code
                // matching neither branch below ends the callback here.
                mPhoneNumberAuthHelper.hideLoginLoading();
                TokenRet tokenRet;
                try {
                    tokenRet = TokenRet.fromJson(ret);
                    // The 600024 branch, logged as the terminal supporting authentication, fetches
                    // the helper again with this same listener and asks for a login token with a
                    // 5000 ms timeout; that answer comes back into this method.
                    if ("600024".equals(tokenRet.getCode())) {
                        LogUtils.e("终端支持认证");
                        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity, mTokenResultListener);
                        mPhoneNumberAuthHelper.getLoginToken(Utils.getContext(), 5000);
                    }
                    // The 600000 branch carries the login token and sends it to the backend; the
                    // page stays open here and is closed only when the backend succeeds.
                    if ("600000".equals(tokenRet.getCode())) {
                        String token = tokenRet.getToken();
                        Log.e(TAG, "请求登录接口");
                        submitLoginInfo(token);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.e(TAG, "请求登录接口Exception");
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                Log.e(TAG, "终端支持认证onTokenFailed");
                mPhoneNumberAuthHelper.hideLoginLoading();
                mPhoneNumberAuthHelper.quitLoginPage();
                mPhoneNumberAuthHelper.setAuthListener(null);
                Log.e(TAG, "切换至账号登录");
                mActivity.showLoginFragment(AppConfig.GAME_LOGIN_ACCOUNT);
            }
        };

        // The helper is bound to the listener first and given the app id before the pre-login
        // below or any environment check is started.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity, mTokenResultListener);
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        mPhoneNumberAuthHelper.setAuthSDKInfo(AppConfig.phoneAuthAppId);
        mPhoneNumberAuthHelper.expandAuthPageCheckedScope(true);
        // 通过预登录提高授权页拉起速度
        mPhoneNumberAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                Log.e(TAG, "onTokenSuccess" + vendor);
                // A successful pre-login sets the global flag to true and a failed one to false,
                // so the last pre-login to finish decides its value.
                AppConfig.ISSHOW_PHONE_SMS = true;
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                Log.e(TAG, "onTokenFailed");
                AppConfig.ISSHOW_PHONE_SMS = false;
            }
        });
    }

    /**
     * Only delegates to aliAuthInit, so each call builds a new listener and reconfigures the
     * helper.
     */
    public void init(Activity activity) {
        aliAuthInit(activity);
    }

    public void openLoginAuth(SaasLogin.View view, SaasLogin.Presenter presenter) {
        // The view must be a SaasLoginActivity or the cast throws ClassCastException; mActivity
        // has to be set before configAuthPage, which reads its configuration.
        this.mActivity = (SaasLoginActivity) view;
        this.mPresenter = presenter;
        Log.e(TAG, "openLoginAuth: " + status);
        configAuthPage();
        // The helper is taken again with the listener from init, and the check's result arrives
        // later in that listener, where code 600024 leads on to the token request.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(mActivity, mTokenResultListener);
        mPhoneNumberAuthHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
    }

    /**
     * 配置授权页面
     */
    private void configAuthPage() {
        // Clicks on the page's built-in controls are only logged; none of these codes changes the
        // login flow.
        mPhoneNumberAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                JSONObject jsonObject;
                try {
                    // An empty payload leaves jsonObject null, and malformed JSON gives an empty
                    // JSONObject, on which optString returns empty strings.
                    if (!TextUtils.isEmpty(jsonObj)) {
                        jsonObject = new JSONObject(jsonObj);
                    } else {
                        jsonObject = null;
                    }
                } catch (JSONException e) {
                    jsonObject = new JSONObject();
                }
                switch (code) {
                    case "700000":
                        LogUtils.e("点击了授权页默认返回按钮");
                        break;
                    case "700001":
                        LogUtils.e("点击了授权页默认切换其他登录方式");
                        break;
                    case "700004":
                        LogUtils.e("点击协议，name: " + jsonObject.optString("name") + ", url: " + jsonObject.optString("url"));
                        break;
                    default:
                        break;
                }
            }
        });

        // Custom views registered by an earlier openLoginAuth call are removed before initPortrait
        // or initLandscape adds the layout again, so repeated openings don't stack copies.
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();
        // Only portrait and landscape are handled; with an undefined orientation neither branch
        // runs, so no UI config is set and no custom layout is added.
        int screenOrientation = mActivity.getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // On API 26 the page gets SCREEN_ORIENTATION_BEHIND, following the activity beneath
            // it, instead of a sensor-driven portrait or landscape.
            initPortrait(Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo
                    .SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            initLandscape(Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo
                    .SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Creates the shared instance on the first call; the class lock and the second null check keep
     * concurrent first calls from each creating one.
     */
    public static PhoneAuth getInstance() {
        if (mInstance == null) {
            synchronized (PhoneAuth.class) {
                if (mInstance == null) {
                    mInstance = new PhoneAuth();
                }
            }
        }
        return mInstance;
    }

    /**
     * 横屏
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void initLandscape(int orientation) {
        // Resources are loaded through the application context; in landscape the logo sits at
        // offset 0 and the number field and button use their own fixed dimen offsets, with both
        // agreement links taken from the init data in SmHandler.
        Context context = mActivity.getApplicationContext();
        // 自定义授权页面样式
        mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavHidden(true)
                .setLightColor(true)
                .setStatusBarHidden(true) //状态栏隐藏
                .setWebNavColor(Color.parseColor("#FFFFFF")) //网页栏背景
                .setWebNavTextColor(Color.parseColor("#000000")) //网页栏 标题颜色
                .setLogBtnToastHidden(true) //去除toast
                .setLogoOffsetY(0)
                .setLogoImgDrawable(context.getResources().getDrawable(Utils.getIdentifier("saas_logo_phone", "mipmap")))
                .setLogoWidth(Utils.getDimenDp(context,"hjy_tenant_dp_58"))
                .setLogoHeight(Utils.getDimenDp(context,"hjy_tenant_dp_58"))
                .setSloganHidden(true)
                .setNumFieldOffsetY(Utils.getDimenDp(context,"hjy_tenant_dp_72"))
                .setNumberColor(Color.parseColor("#000000"))
                .setNumberSizeDp(Utils.getDimenDp(context,"hjy_tenant_sp_20"))
                .setLogBtnOffsetY(Utils.getDimenDp(context,"hjy_tenant_dp_123"))
                .setLogBtnWidth(Utils.getDimenDp(context,"hjy_tenant_dp_298"))
                .setLogBtnHeight(Utils.getDimenDp(context,"hjy_tenant_dp_48"))
                .setLogBtnBackgroundPath("saas_login_btn_bg") //登录按钮背景
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.parseColor("#FFFFFF"))
                .setLogBtnTextSizeDp(Utils.getDimenDp(context,"hjy_tenant_sp_16"))
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPrivacyBefore("我已阅读并同意")
                .setAppPrivacyOne("《隐私政策》", SmHandler.getInstance().mInitEntity.getPrivacy_agreement_url())
                .setAppPrivacyTwo("《用户协议》", SmHandler.getInstance().mInitEntity.getUser_agreement_url())
                .setAppPrivacyColor(Color.parseColor("#333333"), Color.parseColor("#16C5CE"))
                .setCheckedImgDrawable(context.getResources().getDrawable(Utils.getIdentifier("checkbox_pressed", "mipmap")))
                .setUncheckedImgDrawable(context.getResources().getDrawable(Utils.getIdentifier("checkbox_normal", "mipmap")))
                .setLogBtnToastHidden(false)
                .setScreenOrientation(orientation)
                .setAuthPageActIn("saas_in_activity", "saas_out_activity") //授权页显示动画
                .setAuthPageActOut("saas_in_activity", "saas_out_activity") //授权页关闭动画
                .create()
        );
        // Adds the alternate-login layout; its three rows are shown or hidden from the login_way
        // flags in the init data, and each switches the activity to another login fragment.
        mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(ResourceUtils.getLayoutId(context,"saas_other_login_type"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(final View view) {

                        LinearLayout ll_phone_number = view.findViewById(ResourceUtils.getId(mActivity,"ll_phone_number"));
                        LinearLayout ll_quick = view.findViewById(ResourceUtils.getId(mActivity,"ll_quick"));
                        LinearLayout ll_account_number = view.findViewById(ResourceUtils.getId(mActivity,"ll_account_number"));
                        InitEntity.DataBean loginWay = SmHandler.getInstance().mInitEntity.getLogin_way();

                        // A row is visible only when its flag is exactly 1; 0 or any other value
                        // hides it with GONE, so it takes no space.
                        if (loginWay.getPhone() == 1) {
                            ll_phone_number.setVisibility(View.VISIBLE);
                        } else {
                            ll_phone_number.setVisibility(View.GONE);
                        }
                        if (loginWay.getQuick() == 1) {
                            ll_quick.setVisibility(View.VISIBLE);
                        } else {
                            ll_quick.setVisibility(View.GONE);
                        }
                        if (loginWay.getAccount() == 1) {
                            ll_account_number.setVisibility(View.VISIBLE);
                        } else {
                            ll_account_number.setVisibility(View.GONE);
                        }

                        ll_phone_number.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each switch quits the page and detaches the token listener
                                // before changing fragment, so the listener gets no further
                                // callbacks once the user has chosen another login.
                                mPhoneNumberAuthHelper.quitLoginPage();
                                mPhoneNumberAuthHelper.setAuthListener(null);
                                Log.e(TAG, "切换至手机号登录");
                                mActivity.showLoginFragment(AppConfig.GAME_LOGIN_PHONE);
                            }
                        });
                        ll_quick.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPhoneNumberAuthHelper.quitLoginPage();
                                mPhoneNumberAuthHelper.setAuthListener(null);
                                Log.e(TAG, "切换至快捷登录");
                                mActivity.showLoginFragment(AppConfig.GAME_LOGIN_TOURIST);
                            }
                        });
                        ll_account_number.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPhoneNumberAuthHelper.quitLoginPage();
                                mPhoneNumberAuthHelper.setAuthListener(null);
                                Log.e(TAG, "切换至账号登录");
                                mActivity.showLoginFragment(AppConfig.GAME_LOGIN_ACCOUNT);
                            }
                        });


                    }
                }).build());
    }

    /**
     * 竖屏
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void initPortrait(int orientation) {
        Context context = mActivity.getApplicationContext();
        // top_y shifts the whole stack: logo at top_y, number field at top_y plus one dimen,
        // button at top_y plus another; e.g. with top_y at 100 and those dimens at 50 and 120,
        // they sit at 100, 150 and 220.
        int top_y = Utils.getDimenDp(context,"hjy_tenant_dp_144");
        //授權頁
        mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavHidden(true)
                .setLightColor(true)
                .setWebNavColor(Color.parseColor("#FFFFFF"))
                .setWebNavTextColor(Color.parseColor("#000000"))
                .setLogBtnToastHidden(true)
                .setLogoOffsetY(top_y)
                .setLogoImgDrawable(context.getResources().getDrawable(Utils.getIdentifier("saas_logo_phone", "mipmap")))
                .setLogoWidth(Utils.getDimenDp(context,"hjy_tenant_dp_68"))
                .setLogoHeight(Utils.getDimenDp(context,"hjy_tenant_dp_68"))
                .setNumFieldOffsetY(Utils.getDimenDp(context,"hjy_tenant_dp_86") + top_y)
                .setNumberColor(Color.parseColor("#000000"))
                .setNumberSizeDp(Utils.getDimenDp(context,"hjy_tenant_sp_24"))
                .setSloganHidden(true)
                .setLogBtnOffsetY(top_y + Utils.getDimenDp(context,"hjy_tenant_dp_192"))
                .setLogBtnWidth(Utils.getDimenDp(context,"hjy_tenant_dp_298"))
                .setLogBtnHeight(Utils.getDimenDp(context,"hjy_tenant_dp_48"))
                .setLogBtnBackgroundPath("saas_login_btn_bg") //登录按钮背景
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.parseColor("#FFFFFF"))
                .setLogBtnTextSizeDp(Utils.getDimenDp(context,"hjy_tenant_sp_16"))
                .setSwitchAccText("")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setAppPrivacyOne("《隐私政策》", SmHandler.getInstance().mInitEntity.getPrivacy_agreement_url())
                .setAppPrivacyTwo("《用户协议》", SmHandler.getInstance().mInitEntity.getUser_agreement_url())
                .setPrivacyTextSizeDp(Utils.getDimenDp(context,"hjy_tenant_sp_13"))
                .setAppPrivacyColor(Color.parseColor("#333333"), Color.parseColor("#16C5CE"))
                .setCheckedImgDrawable(context.getResources().getDrawable(Utils.getIdentifier("checkbox_pressed", "mipmap")))
                .setUncheckedImgDrawable(context.getResources().getDrawable(Utils.getIdentifier("checkbox_normal", "mipmap")))
                .setLogBtnToastHidden(false)
                .setScreenOrientation(orientation)
                .setAuthPageActIn("saas_in_activity", "saas_out_activity") //授权页显示动画
                .setAuthPageActOut("saas_in_activity", "saas_out_activity") //授权页关闭动画
                .create()
        );
        // Same alternate-login layout and row rules as the landscape page; here ids are resolved
        // through the application context.
        mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(ResourceUtils.getLayoutId(context,"saas_other_login_type"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(final View view) {

                        LinearLayout ll_phone_number = view.findViewById(ResourceUtils.getId(context,"ll_phone_number"));
                        LinearLayout ll_quick = view.findViewById(ResourceUtils.getId(context,"ll_quick"));
                        LinearLayout ll_account_number = view.findViewById(ResourceUtils.getId(context,"ll_account_number"));
                        InitEntity.DataBean loginWay = SmHandler.getInstance().mInitEntity.getLogin_way();

                        if (loginWay.getPhone() == 1) {
                            ll_phone_number.setVisibility(View.VISIBLE);
                        } else {
                            ll_phone_number.setVisibility(View.GONE);
                        }
                        if (loginWay.getQuick() == 1) {
                            ll_quick.setVisibility(View.VISIBLE);
                        } else {
                            ll_quick.setVisibility(View.GONE);
                        }
                        if (loginWay.getAccount() == 1) {
                            ll_account_number.setVisibility(View.VISIBLE);
                        } else {
                            ll_account_number.setVisibility(View.GONE);
                        }
                        ll_phone_number.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same order as landscape, quit, detach, then switch fragment, but
                                // without a log line.
                                mPhoneNumberAuthHelper.quitLoginPage();
                                mPhoneNumberAuthHelper.setAuthListener(null);
                                mActivity.showLoginFragment(AppConfig.GAME_LOGIN_PHONE);
                            }
                        });
                        ll_quick.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPhoneNumberAuthHelper.quitLoginPage();
                                mPhoneNumberAuthHelper.setAuthListener(null);
                                mActivity.showLoginFragment(AppConfig.GAME_LOGIN_TOURIST);
                            }
                        });
                        ll_account_number.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPhoneNumberAuthHelper.quitLoginPage();
                                mPhoneNumberAuthHelper.setAuthListener(null);
                                mActivity.showLoginFragment(AppConfig.GAME_LOGIN_ACCOUNT);
                            }
                        });
                    }
                }).build());
    }


    /**
     * Puts the token into request parameters through ParamsUtils and sends them to phoneAuthPns;
     * the observer below receives the outcome.
     */
    public void submitLoginInfo(String token) {
        CommonNetworkApi.getService(CommonApi.class)
                .phoneAuthPns(ParamsUtils.getInstance().phoneAuthPnsLogin(token))
                .compose(CommonNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onFailure(Throwable e) {
                        callbackLoginFail(e.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseResponse<LoginEntity> response) {

                        // The session token, user id, age and real-name flag go into AppConfig
                        // statics before the first-login fragment is shown; the auth page is
                        // closed and the listener detached only afterwards.
                        LoginEntity data = response.data;
                        AppConfig.sToken = data.getToken();
                        AppConfig.sUserId = data.getUser_id();

                        AppConfig.sAge = data.getAge();
                        AppConfig.sIsReal = data.isIs_real();
                        mActivity.showFirstLoginFragment();
                        mPhoneNumberAuthHelper.quitLoginPage();
                        mPhoneNumberAuthHelper.setAuthListener(null);

                    }

                }));
    }

    /**
     * Reports the failure to the SDK-wide callback with code 12 and the throwable's message, which
     * may be null, then finishes the login activity and so ends the flow.
     */
    private void callbackLoginFail(String msg) {
        SmHandler.sCallback.onFail(12, msg);
        mActivity.finish();
    }


}
