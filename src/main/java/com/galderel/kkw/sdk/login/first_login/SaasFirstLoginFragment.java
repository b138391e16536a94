/*
 * Runs the SDK's first login screen: one inflated layout holds phone-code, account-password and
 * quick (generated account) login panels, a registration panel and a mini-account list, and the
 * code switches between them by toggling visibility. onCreateView reads which panel to show from
 * the arguments, init binds the views and picks that panel, and onClick checks the input before
 * passing requests to the SaasFirstLogin.Presenter. The presenter answers through the view
 * methods, for example onGenerateAccountSuccess, loginSuccess, getMiniUser and userMiniLogin.
 * After any login the mini-account list is loaded, and picking an entry stores its ids and calls
 * userMiniLogin. The resulting showDialog posts a delayed message, and the handler then reports
 * success and closes the activity, unless the user chose to switch account first. Flags in
 * SmHandler's InitEntity hide the links to login methods that are turned off.
 */
package com.galderel.kkw.sdk.login.first_login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galderel.kkw.sdk.api.CommonApi;
import com.galderel.kkw.sdk.base.BaseFragment;
import com.galderel.kkw.sdk.bean.entity.GenerateAccountEntity;
import com.galderel.kkw.sdk.bean.entity.InitEntity;
import com.galderel.kkw.sdk.bean.entity.LoginEntity;
import com.galderel.kkw.sdk.bean.entity.QueryMinUserEntity;
import com.galderel.kkw.sdk.bean.entity.UserMinLoginEntity;
import com.galderel.kkw.sdk.callback.SmCallBack;
import com.galderel.kkw.sdk.comm.SmHandler;
import com.galderel.kkw.sdk.config.AppConfig;
import com.galderel.kkw.sdk.login.SaasLoginActivity;
import com.galderel.kkw.sdk.login.SaasLoginModel;
import com.galderel.kkw.sdk.login.SaasLoginPresenter;
import com.galderel.kkw.sdk.login.automatic.SaasLoggingInDialog;
import com.galderel.kkw.sdk.login.customer.SaasCustomerActivity;
import com.galderel.kkw.sdk.login.trumpet.SelectTrumpet;
import com.galderel.kkw.sdk.network.CommonNetworkApi;
import com.galderel.kkw.sdk.network.beans.BaseResponse;
import com.galderel.kkw.sdk.network.observer.BaseObserver;
import com.galderel.kkw.sdk.utils.LogUtils;
import com.galderel.kkw.sdk.utils.ParamsUtils;
import com.galderel.kkw.sdk.utils.ResourceUtils;
import com.galderel.kkw.sdk.utils.SharedPrefUtils;
import com.galderel.kkw.sdk.utils.TimeUtils;
import com.galderel.kkw.sdk.utils.Utils;
import com.galderel.kkw.sdk.view.SaasAddTrumpetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SaasFirstLoginFragment extends BaseFragment implements View.OnClickListener, SaasFirstLogin.View {

    /**
     * 登录根布局
     */
    private RelativeLayout mLoginRootRl;
    /**
     * Inflated root of the whole fragment, set in onCreateView. savePhoto snapshots it, and
     * initViewWeb takes its context for the agreement dialog.
     */
    private View view;
    /**
     * 登录标题栏
     */
    private TextView mLoginTitleTv;
    private LinearLayout mAllRootLl;
    /**
     * 手机登录根布局
     */
    private RelativeLayout mLoginPhoneRootRl;
    /**
     * 输入手机号
     */
    private EditText mAccountPhoneTv;
    /**
     * 输入验证码
     */
    private EditText mVerificationTv;
    /**
     * Agreement text on the login panels. init first sets it to plain privacyContent, then
     * setPrivacyText replaces that with a version that has clickable spans.
     */
    private TextView mPrivacyTv;
    /**
     * Agreement text on the registration panel. It gets its clickable spans only when the
     * registration panel is opened from onClick.
     */
    private TextView mPrivacyRegisterTv;
    /**
     * Agreement text loaded from a string resource in init. setPrivacyText looks in it for the
     * first two "《" characters, so it must be loaded before any call to setPrivacyText.
     */
    private String privacyContent;
    /**
     * 获取短信按钮
     */
    private TextView mGetVerification;
    /**
     * 分界线
     */
    private View mPnsDivision;
    /**
     * Divider that hideClosedLoginWays hides when either the account flag or the quick flag turns
     * that method off.
     */
    private View mQuickDivision;
    /**
     * 其他手机号登录方式
     */
    private TextView mOtherPhone;
    /**
     * 其他账号登录
     */
    private TextView mOtherAccount;
    /**
     * 其他快捷登录
     */
    private TextView mOtherQuick;
    /**
     * 客服图标
     */
    private ImageView mCustomerIv;
    /**
     * Submit button of the phone-code panel. onClick runs phoneLogin only while mCheckBox is
     * ticked.
     */
    private Button mPhoneLoginBtn;

    /**
     * Agreement checkbox shared by the phone, account and quick login panels. It gates their
     * submit buttons and the login code request. The registration panel uses mCheckBoxRegister
     * instead.
     */
    private CheckBox mCheckBox;
    /**
     * 显示的登录方式
     */
    private int fragmentKey;

    /**
     * Marker that showDialog writes into Message.arg1. The handler acts only on messages that
     * carry it, and any other message only resets isCancel.
     */
    private final int MESSAGE_CODE = 518;
    /**
     * Set to true when the user taps switch account in the logging-in dialog during the delay. The
     * handler then skips the success path. It resets the flag after every message, so the next
     * login is not blocked.
     */
    private boolean isCancel;

    /**
     * Set through setPresenter at the start of init. The handler casts it to
     * SaasFirstLoginPresenter to call callbackLoginSuccess, so it must be that class.
     */
    private SaasFirstLogin.Presenter mPresenter;
    /**
     * A new dialog is created on every showDialog call. The handler and the switch-account
     * listener both dismiss the current instance through this field.
     */
    private SaasLoggingInDialog mDialog;

    /**
     * 账号登录
     */
    private RelativeLayout mLoginAccountRootRl;
    private EditText mLoginAccountTv;
    private EditText mLoginPswTv;
    private View mAccountPnsDivision;
    private TextView mAccountOtherQuick;
    private TextView mAccountQuick;
    private TextView mAccountPhoneSy;
    private TextView mAccountPhoneLg;
    private TextView mAccountRegister;
    private Button mAccountLoginBtn;
    private View mAccountQuickDivision;
    /**
     * Login-way flags read once in init from SmHandler's InitEntity. Every call to
     * hideClosedLoginWays reads this field, so init must run before any of them.
     */
    private InitEntity.DataBean loginWay;
    private ImageView ivShowOrHide;
    /**
     * True means the quick password shows as plain text. The field is not masked in init, so the
     * first eye tap goes to the hiding branch.
     */
    private boolean isShowPassword = true;
    private RelativeLayout mLoginQuickRootRl;
    private View mAccountOtherDivision;
    private EditText etQuickAccount;
    private EditText etQuickPassword;
    private TextView mQuickPhoneSms;
    private TextView mQuickPhoneNumber;
    private TextView mQuickAccountNumber;
    private View mAccountQuickPhoneDivision;//账号登录分界线
    /**
     * Replaced each time initViewWeb builds a dialog, so it always points at the WebView of the
     * latest dialog.
     */
    private WebView mWebView;
    /**
     * Progress bar of the latest agreement dialog. PrivacyWebViewClient shows it when a page
     * starts loading and hides it when loading ends.
     */
    private ProgressBar mWebViewPb;
    /**
     * Agreement checkbox of the registration panel. It gates the registration code request and the
     * register button.
     */
    private CheckBox mCheckBoxRegister;
    /**
     * List of mini accounts. getMiniUser gives it a new TrumpetAdapter every time the list is
     * reloaded.
     */
    private ListView mListView;
    /**
     * Mini-account panel. getMiniUser shows it, and setAccountNumber hides it again.
     */
    private RelativeLayout mSetTrumpet;
    /**
     * Opens SaasAddTrumpetDialog. A successful add reloads the list through the addMiniUser
     * callback.
     */
    private Button mAddMiniUserBtn;
    private TextView mMiniMsgtv;//小号说明

    /**
     * Closes the host activity. getActivity() is null after the fragment is detached, so nothing
     * happens then. A ClassCastException from a host that is not SaasLoginActivity is caught and
     * printed.
     */
    public void finish() {
        try {
            if (((SaasLoginActivity) getActivity()) != null) {
                ((SaasLoginActivity) getActivity()).finish();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 注册
     */
    private RelativeLayout mSetPwdRl;
    private EditText mAccountEt;
    private EditText mPasswordEt;
    private EditText mRegisterPhoneEt;
    private EditText mRegisterCodeEt;
    private TextView mRegisterVerification;
    private Button mRegisterBtn;
    private ImageView mRegisterCustomerIv;//客服图标
    private ImageView mRegisterBack;//返回图标
    /**
     * False means the account-login password is masked, which matches the
     * PasswordTransformationMethod that init sets on mLoginPswTv.
     */
    private boolean isShowAccountPassword = false;

    private ImageView ivAccountShowOrHide;
    /**
     * Mini accounts in display order. getMiniUser replaces the list and moves the last used entry
     * to the front. The adapter and itemClickListener both index it by position, so a row and its
     * click always refer to the same entry.
     */
    private List<SelectTrumpet> mList = new ArrayList<>();
    //验证码倒计时
    private CountDownTimer mLoginCountDown, mRegisterCountDown;

    /**
     * 控制显示
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so the code can dismiss the dialog and close the activity
        // straight from the message.
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only the delayed message from showDialog carries MESSAGE_CODE. If the user did not
            // switch account during the delay, it dismisses the dialog, reports success to the
            // game through the presenter and closes the activity.
            if (msg.arg1 == MESSAGE_CODE) {
                if (!isCancel) {
                    mDialog.dismiss();
                    //通知登录进游戏
                    ((SaasFirstLoginPresenter) mPresenter).callbackLoginSuccess();
                    Log.e("=====", "handleMessage: finish");
                    finish();
                }
            }
            // Reset for every message, so a cancelled login does not block the success path of the
            // next showDialog.
            isCancel = false;
        }
    };

    /**
     * Finds every view by a resource name resolved at runtime through Utils.getIdentifier and
     * registers this fragment as their click listener. It then shows the panel chosen by
     * fragmentKey. The presenter is set first because the panel switch may already call
     * generateAccount or getMiniUser.
     */
    @SuppressLint("ClickableViewAccessibility")
    public View init(final View view) {
        setPresenter(new SaasFirstLoginPresenter(this, new SaasFirstLoginModel()));
        mAllRootLl = view.findViewById(Utils.getIdentifier("saas_login_whole_layout", "id"));
        mLoginRootRl = view.findViewById(Utils.getIdentifier("saas_login_root_rl", "id"));
        mLoginPhoneRootRl = view.findViewById(Utils.getIdentifier("saas_login_phone_root_rl", "id"));
        mLoginTitleTv = view.findViewById(Utils.getIdentifier("saas_login_title_tv", "id"));
        mAccountPhoneTv = view.findViewById(Utils.getIdentifier("saas_login_phone_account_et", "id"));
        mVerificationTv = view.findViewById(Utils.getIdentifier("saas_login_Verification_et", "id"));

        mPrivacyTv = view.findViewById(Utils.getIdentifier("saas_login_privacy_tv", "id"));
        mPrivacyRegisterTv = view.findViewById(Utils.getIdentifier("saas_register_privacy_tv", "id"));

        // Must be loaded before the setPrivacyText call below, which searches this text for the
        // "《" markers.
        privacyContent = Utils.getString(Utils.getIdentifier("saas_login_privacy_content", "string"));

        mPrivacyTv.setText(privacyContent);
        mPrivacyRegisterTv.setText(privacyContent);
        mGetVerification = view.findViewById(Utils.getIdentifier("saas_login_get_verification_tv", "id"));

        mGetVerification.setOnClickListener(this);
        mPnsDivision = view.findViewById(Utils.getIdentifier("saas_other_sms_division", "id"));
        mQuickDivision = view.findViewById(Utils.getIdentifier("saas_other_quick_division", "id"));
        mOtherPhone = view.findViewById(Utils.getIdentifier("saas_other_mobile_phone_tv", "id"));
        mOtherPhone.setOnClickListener(this);
        mOtherAccount = view.findViewById(Utils.getIdentifier("saas_other_account_tv", "id"));
        mOtherAccount.setOnClickListener(this);
        mOtherQuick = view.findViewById(Utils.getIdentifier("saas_other_quick_tv", "id"));
        mOtherQuick.setOnClickListener(this);
        mAccountOtherQuick = view.findViewById(Utils.getIdentifier("saas_account_other_quick_tv", "id"));
        mAccountOtherQuick.setOnClickListener(this);
        mCustomerIv = view.findViewById(Utils.getIdentifier("saas_icon_customer_iv", "id"));

        mCustomerIv.setOnClickListener(this);
        mPhoneLoginBtn = view.findViewById(Utils.getIdentifier("saas_login_phone_btn", "id"));
        mPhoneLoginBtn.setOnClickListener(this);
        mCheckBox = view.findViewById(Utils.getIdentifier("saas_login_checkbox", "id"));
        mCheckBoxRegister = view.findViewById(Utils.getIdentifier("saas_register_checkbox", "id"));

        // Only the login agreement text gets its spans here. The registration text gets them when
        // the register link is clicked.
        setPrivacyText("sdk_quick_login");

        mLoginAccountRootRl = view.findViewById(Utils.getIdentifier("saas_login_account_root_rl", "id"));
        mSetPwdRl = view.findViewById(Utils.getIdentifier("saas_login_set_pwd_layout", "id"));
        mSetTrumpet = view.findViewById(Utils.getIdentifier("saas_login_set_trumpet_layout", "id"));

        mLoginAccountTv = view.findViewById(Utils.getIdentifier("saas_login_account_et", "id"));
        mLoginPswTv = view.findViewById(Utils.getIdentifier("saas_login_account_psw_et", "id"));
        ivAccountShowOrHide = view.findViewById(Utils.getIdentifier("iv_account_show_or_hide", "id"));
        ivAccountShowOrHide.setOnClickListener(this);

        mAccountPnsDivision = view.findViewById(Utils.getIdentifier("saas_other_Account_sms_division", "id"));
        mAccountQuickDivision = view.findViewById(Utils.getIdentifier("saas_other_quick_sms_division", "id"));
        mAccountQuickPhoneDivision = view.findViewById(Utils.getIdentifier("saas_quick_phone_division", "id"));
        mAccountOtherDivision = view.findViewById(Utils.getIdentifier("saas_account_other_quick_division", "id"));

        mAccountLoginBtn = view.findViewById(Utils.getIdentifier("saas_login_account_btn", "id"));
        mAccountLoginBtn.setOnClickListener(this);
        mAccountPhoneSy = view.findViewById(Utils.getIdentifier("saas_account_phone_tv", "id"));
        mAccountPhoneSy.setOnClickListener(this);
        mAccountPhoneLg = view.findViewById(Utils.getIdentifier("saas_account_number_psw_tv", "id"));
        mAccountPhoneLg.setOnClickListener(this);
        mAccountRegister = view.findViewById(Utils.getIdentifier("saas_login_account_register_tv", "id"));
        mAccountRegister.setOnClickListener(this);

        mRegisterBack = view.findViewById(Utils.getIdentifier("saas_register_back_iv", "id"));
        mRegisterCustomerIv = view.findViewById(Utils.getIdentifier("saas_register_customer_iv", "id"));
        mAccountEt = view.findViewById(Utils.getIdentifier("saas_register_account_et", "id"));
        mPasswordEt = view.findViewById(Utils.getIdentifier("saas_set_account_set_pas_et", "id"));
        mRegisterPhoneEt = view.findViewById(Utils.getIdentifier("saas_registe_phone_et", "id"));
        mRegisterCodeEt = view.findViewById(Utils.getIdentifier("saas_register_verification_et", "id"));
        mRegisterVerification = view.findViewById(Utils.getIdentifier("saas_register_get_verification_tv", "id"));
        mRegisterBtn = view.findViewById(Utils.getIdentifier("saas_register_account_btn", "id"));
        mRegisterBtn.setOnClickListener(this);
        mRegisterVerification.setOnClickListener(this);
        mRegisterCustomerIv.setOnClickListener(this);
        mRegisterBack.setOnClickListener(this);

        mLoginQuickRootRl = view.findViewById(Utils.getIdentifier("saas_login_account_quick_rl", "id"));
        ivShowOrHide = view.findViewById(Utils.getIdentifier("iv_show_or_hide", "id"));
        etQuickAccount = view.findViewById(Utils.getIdentifier("saas_login_quick_et", "id"));
        etQuickPassword = view.findViewById(Utils.getIdentifier("saas_login_quick_psw_et", "id"));
        mAccountQuick = view.findViewById(Utils.getIdentifier("saas_login_quick_btn", "id"));
        mQuickPhoneSms = view.findViewById(Utils.getIdentifier("saas_quick_phone_sms_tv", "id"));
        mQuickPhoneNumber = view.findViewById(Utils.getIdentifier("saas_quick_phone_tv", "id"));
        mQuickAccountNumber = view.findViewById(Utils.getIdentifier("saas_quick_account_tv", "id"));

        mQuickPhoneNumber.setOnClickListener(this);
        mQuickAccountNumber.setOnClickListener(this);
        mQuickPhoneSms.setOnClickListener(this);
        mAccountQuick.setOnClickListener(this);
        ivShowOrHide.setOnClickListener(this);

        mListView = view.findViewById(Utils.getIdentifier("select_trumpet_listview", "id"));
        mAddMiniUserBtn = view.findViewById(Utils.getIdentifier("saas_login_trumpet_btn", "id"));
        mMiniMsgtv = view.findViewById(Utils.getIdentifier("saas_text_mini_msg_tv", "id"));
        mMiniMsgtv.setOnClickListener(this);
        mAddMiniUserBtn.setOnClickListener(this);
        //判断手机登录还是账号登录
        loginWay = SmHandler.getInstance().mInitEntity.getLogin_way();
        // fragmentKey comes from the arguments and defaults to GAME_LOGIN_ACCOUNT. Any other value
        // shows no login panel and asks for the mini-account list right away; the presenter's
        // getMiniUser callback then opens that panel. That path skips hideClosedLoginWays.
        switch (fragmentKey) {

            case AppConfig.GAME_LOGIN_PHONE://手机登录
                mLoginTitleTv.setText("手机号登录");
                mLoginPhoneRootRl.setVisibility(View.VISIBLE);//手机登录界面
                mLoginAccountRootRl.setVisibility(View.GONE);//账号登录界面
                mLoginQuickRootRl.setVisibility(View.GONE);//快捷登录界面
                hideClosedLoginWays();
                break;
            case AppConfig.GAME_LOGIN_ACCOUNT://账号登录

                mLoginTitleTv.setText("账号登录");
                mLoginPhoneRootRl.setVisibility(View.GONE);
                mLoginAccountRootRl.setVisibility(View.VISIBLE);
                mLoginQuickRootRl.setVisibility(View.GONE);
                hideClosedLoginWays();
                break;
            case AppConfig.GAME_LOGIN_TOURIST://快捷登录

                mLoginTitleTv.setText("快捷登录");
                mLoginPhoneRootRl.setVisibility(View.GONE);
                mLoginAccountRootRl.setVisibility(View.GONE);
                mLoginQuickRootRl.setVisibility(View.VISIBLE);
                // The presenter's answer arrives in onGenerateAccountSuccess, which fills the
                // quick account and password fields.
                mPresenter.generateAccount();
                hideClosedLoginWays();
                break;
            default:
                mPresenter.getMiniUser();
                break;
        }

        // Both the account-login and the registration password fields start masked. The quick
        // password field stays plain text, matching isShowPassword being true.
        mLoginPswTv.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

        Utils.setEditTextInputSpeChat(mLoginAccountTv);
        Utils.setEditTextInputSpeChat(mAccountEt);
        // Account and password fields on the account-login and registration panels accept at most
        // 16 characters each.
        mLoginAccountTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        mAccountEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        mPasswordEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        mLoginPswTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        return view;
    }

    /**
     * Makes the two "《" sections of privacyContent clickable. Each span starts at a "《" and is 6
     * characters long. For example, with "《" at index 10 and 17, the spans cover 10 to 16 and 17
     * to 23. The text must therefore contain two "《" characters, each with at least 5 characters
     * after it, or setSpan throws. type selects the target view: "sdk_account_reg" means the
     * registration view, any other value the login view.
     */
    private void setPrivacyText(final String type) {
        SpannableStringBuilder builder;
        builder = new SpannableStringBuilder();
        builder.append(privacyContent);

        //用户协议
        int i = privacyContent.indexOf("《");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // show user agreement dialog
                CommonNetworkApi.getService(CommonApi.class).getUserAgreement(ParamsUtils.getInstance().getPrivacyAgreement())
                        .compose(CommonNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<String>>() {
                            @Override
                            public void onFailure(Throwable e) {
                                // A failed request is only logged, and no dialog opens.
                                LogUtils.e("onFailure：" + e.getMessage());
                            }

                            @Override
                            public void onSuccess(BaseResponse<String> response) {
                                LogUtils.e(response.data);
                                // type travels into the dialog so that closing it can rebuild the
                                // same text view's spans.
                                initViewWeb(response.data, type);
                            }
                        }));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Utils.getColor(Utils.getIdentifier("saas_common_other_color", "color")));
                ds.setUnderlineText(false);
            }
        };
        // Flags 0 is passed as the span flags.
        builder.setSpan(clickableSpan1, i, i + 6, 0);

        //隐私政策
        int i2 = privacyContent.indexOf("《", i + 1);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // show privacy agreement
                CommonNetworkApi.getService(CommonApi.class).getPrivacyAgreement(ParamsUtils.getInstance().getPrivacyAgreement())
                        .compose(CommonNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<String>>() {
                            @Override
                            public void onFailure(Throwable e) {
                                LogUtils.e("onFailure：" + e.getMessage());
                            }

                            @Override
                            public void onSuccess(BaseResponse<String> response) {
                                LogUtils.e(response.data);
                                initViewWeb(response.data, type);
                            }
                        }));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Utils.getColor(Utils.getIdentifier("saas_common_other_color", "color")));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(clickableSpan2, i2, i2 + 6, 0);

        if (type.equals("sdk_account_reg")) {
            // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan
            // onClick handlers.
            mPrivacyRegisterTv.setMovementMethod(LinkMovementMethod.getInstance());
            mPrivacyRegisterTv.setText(builder, TextView.BufferType.SPANNABLE);
        } else {
            mPrivacyTv.setMovementMethod(LinkMovementMethod.getInstance());
            mPrivacyTv.setText(builder, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Contract for the object that initViewWeb adds to the page under the name "android". Its one
     * method returns ParamsUtils' ext info to page scripts.
     */
    public interface JsInterface {
        public String getExtInfo();
    }


    /**
     * Shows an HTML string in a full-screen dialog with the Saas_AppTheme style. The dialog cannot
     * be cancelled by touch, so only the back key and the close icon close it. Both then call
     * setPrivacyText with the same type, rebuilding the spans of the text view that opened the
     * dialog.
     */
    @SuppressLint("JavascriptInterface")
    private void initViewWeb(String url, String type) {
        final Dialog webAlertDialog = new Dialog(view.getContext(), Utils.getIdentifier("Saas_AppTheme", "style"));
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        webAlertDialog.setCancelable(false);

        webAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // back click
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    webAlertDialog.dismiss();
                    if (type.equals("sdk_account_reg")) {
                        setPrivacyText("sdk_account_reg");
                    } else {
                        setPrivacyText("sdk_quick_login");
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Inflated without a parent, because setContentView later gives it the dialog's window as
        // parent.
        View viewLayout = inflater.inflate(Utils.getIdentifier("saas_dialog_privacy_webview", "layout"), null);
        ImageView closeIv = viewLayout.findViewById(Utils.getIdentifier("saas_web_close_iv", "id"));
        mWebView = viewLayout.findViewById(Utils.getIdentifier("saas_suspension_wb", "id"));
        mWebViewPb = viewLayout.findViewById(Utils.getIdentifier("saas_privacy_pb", "id"));
        mWebView.setWebChromeClient(new WebChromeClient());
        // This client only shows and hides mWebViewPb around page loads.
        mWebView.setWebViewClient(new PrivacyWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = mWebView.getSettings();
        // LOAD_NO_CACHE makes the WebView skip its cache for resources the page loads.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(false);
        // Page scripts can call android.getExtInfo(). Only methods marked @JavascriptInterface can
        // be called from JavaScript on API 17 and above.
        mWebView.addJavascriptInterface(new JsInterface() {
            @JavascriptInterface
            @Override
            public String getExtInfo() {
                return ParamsUtils.getInstance().getExtInfo();
            }
        }, "android");
        // Appends the "gsAndroid" marker to the default user agent with no separator.
        settings.setUserAgentString(mWebView.getSettings().getUserAgentString() + "gsAndroid");
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        settings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        Log.i("====", "开启wev onClick" + url);
        // url holds the HTML body itself, not an address. It is loaded as UTF-8 text/html with no
        // base URL and no history URL.
        mWebView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webAlertDialog.dismiss();
                if (type.equals("sdk_account_reg")) {
                    setPrivacyText("sdk_account_reg");
                } else {
                    setPrivacyText("sdk_quick_login");
                }
            }
        });

        // Together with setCancelable(false), this leaves the key listener and the close icon as
        // the only ways out.
        webAlertDialog.setCanceledOnTouchOutside(false);
        webAlertDialog.setContentView(viewLayout);
        webAlertDialog.show();
    }


    /**
     * The arguments must be set before the view is created, because getArguments() is read
     * directly. The key name comes from a string resource, and a missing key falls back to
     * GAME_LOGIN_ACCOUNT.
     */
    @Override
    @Nullable
    @SuppressLint("ClickableViewAccessibility,InflateParams")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(Utils.getIdentifier("saas_fragment_login", "layout"), container, false);
        fragmentKey = getArguments().getInt(Utils.getString(Utils.getIdentifier("saas_handler_start_fragment_key_show", "string")), AppConfig.GAME_LOGIN_ACCOUNT);
        init(view);
        return view;
    }


    /**
     * Compares the clicked view's id against ids resolved by resource name, one branch per
     * control, grouped by panel. Submit actions run only while the matching agreement checkbox is
     * ticked, and otherwise show a toast.
     */
    @Override
    public void onClick(View v) {
        //手机登录界面
        if (v.getId() == Utils.getIdentifier("saas_login_phone_btn", "id")) {
            if (mCheckBox.isChecked()) {
                phoneLogin();
            } else {
                Toast.makeText(Utils.getContext(), "请阅读并且勾选协议", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == Utils.getIdentifier("saas_icon_customer_iv", "id")) {
            // Customer service icons on the login and registration panels both open
            // SaasCustomerActivity.
            Intent intent = new Intent(getContext(), SaasCustomerActivity.class);
            getContext().startActivity(intent);
        } else if (v.getId() == Utils.getIdentifier("saas_other_account_tv", "id")) {
            setAccountNumber();
        } else if (v.getId() == Utils.getIdentifier("saas_other_mobile_phone_tv", "id")) {
            // When AppConfig.ISSHOW_PHONE_SMS is true, hides this fragment's whole layout and
            // starts a SaasLoginPresenter on the host, which must be a SaasLoginActivity. When it
            // is false, only a toast is shown. The other two links of this kind below work the
            // same way.
            if (AppConfig.ISSHOW_PHONE_SMS) {
                hideRootLayout();
                new SaasLoginPresenter((SaasLoginActivity) getActivity(), new SaasLoginModel()).start();
            } else {
                Toast.makeText(Utils.getContext(), "未能成功识别本机号码", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == Utils.getIdentifier("saas_login_get_verification_tv", "id")) {
            if (mCheckBox.isChecked()) {
                // getVerificationCode checks the phone number and starts the countdown only when
                // it actually sends the request.
                getVerificationCode("sdk_quick_login");
            } else {
                Toast.makeText(Utils.getContext(), "请阅读并且勾选协议", Toast.LENGTH_LONG).show();
            }

        }

        //账号登录界面
        else if (v.getId() == Utils.getIdentifier("saas_login_account_btn", "id")) {
            if (mCheckBox.isChecked()) {
                AccountLogin();
            } else {
                Toast.makeText(Utils.getContext(), "请阅读并且勾选协议", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == Utils.getIdentifier("saas_account_phone_tv", "id")) {
            if (AppConfig.ISSHOW_PHONE_SMS) {
                hideRootLayout();
                new SaasLoginPresenter((SaasLoginActivity) getActivity(), new SaasLoginModel()).start();
            } else {
                Toast.makeText(Utils.getContext(), "未能成功识别本机号码", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == Utils.getIdentifier("saas_account_number_psw_tv", "id")) {
            setPhoneNumber();
        } else if (v.getId() == Utils.getIdentifier("saas_login_account_register_tv", "id")) {
            // Registration replaces the whole login root, so mSetPwdRl becomes the only visible
            // panel. Its agreement text gets its spans here.
            mLoginRootRl.setVisibility(View.GONE);
            mSetPwdRl.setVisibility(View.VISIBLE);
            setPrivacyText("sdk_account_reg");
        } else if (v.getId() == Utils.getIdentifier("saas_register_back_iv", "id")) {
            // setAccountNumber also hides the registration and mini-account panels, so it works as
            // the way back from registration.
            setAccountNumber();
        } else if (v.getId() == Utils.getIdentifier("saas_register_customer_iv", "id")) {
            Intent intent = new Intent(getContext(), SaasCustomerActivity.class);
            getContext().startActivity(intent);
        }

        //快捷登录界面
        else if (v.getId() == Utils.getIdentifier("saas_login_quick_btn", "id")) {
            if (mCheckBox.isChecked()) {
                String account = etQuickAccount.getText().toString().trim();
                String password = etQuickPassword.getText().toString().trim();
                // The generated account and password are both required. savePhoto then captures
                // the screen with the password shown before the presenter receives the
                // credentials.
                if (TextUtils.isEmpty(account)) {
                    Toast.makeText(getContext(), "请检查账号是否正确", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    //截屏并保存到手机相册
                    savePhoto();
                    Toast.makeText(getContext(), "账号密码已保存到您的手机相册!", Toast.LENGTH_SHORT).show();
                    mPresenter.quickAccountLogin(account, password);
                }
            } else {
                Toast.makeText(Utils.getContext(), "请阅读并且勾选协议", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == Utils.getIdentifier("iv_show_or_hide", "id")) {
            // Switches the quick password between plain and masked text, and swaps the eye icon
            // loaded from a mipmap by name.
            if (!isShowPassword) {
                isShowPassword = true;
                etQuickPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivShowOrHide.setBackgroundResource(ResourceUtils.getMipmap(getActivity(), "hjy_tenant_eye"));
            } else {
                isShowPassword = false;
                etQuickPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivShowOrHide.setBackgroundResource(ResourceUtils.getMipmap(getActivity(), "hjy_tenant_eye_close"));
            }
        } else if (v.getId() == Utils.getIdentifier("saas_quick_phone_sms_tv", "id")) {
            if (AppConfig.ISSHOW_PHONE_SMS) {
                hideRootLayout();
                new SaasLoginPresenter((SaasLoginActivity) getActivity(), new SaasLoginModel()).start();
            } else {
                Toast.makeText(Utils.getContext(), "未能成功识别本机号码", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == Utils.getIdentifier("saas_quick_phone_tv", "id")) {
            setPhoneNumber();
        } else if (v.getId() == Utils.getIdentifier("saas_quick_account_tv", "id")) {
            setAccountNumber();
        } else if (v.getId() == Utils.getIdentifier("saas_other_quick_tv", "id")) {//其他登录方式
            // Both "other method" links end up here. Every call asks the presenter for a freshly
            // generated account.
            setQuickNumber();
        } else if (v.getId() == Utils.getIdentifier("saas_account_other_quick_tv", "id")) {//其他登录方式
            setQuickNumber();
        }

        //添加小号
        else if (v.getId() == Utils.getIdentifier("saas_login_trumpet_btn", "id")) {
            //做弹窗
            final SaasAddTrumpetDialog dialog = new SaasAddTrumpetDialog(getContext());
            // The dialog hands the entered name back through onSuccess, which passes it to
            // addMiniUser. On success, the view's addMiniUser callback reloads the list. Failures
            // are ignored.
            dialog.show();
            dialog.setListener(new SmCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.e("saasAddTrumpetDialog:" + s);
                    mPresenter.addMiniUser(s);
                }

                @Override
                public void onFail(String msg) {
                }
            });
        }

        //注册界面
        else if (v.getId() == Utils.getIdentifier("saas_register_get_verification_tv", "id")) {
            LogUtils.e("注册获取验证码");
            if (mCheckBoxRegister.isChecked()) {
                // Registration uses its own checkbox, and the "sdk_account_reg" type makes the
                // code request use the registration phone field.
                getVerificationCode("sdk_account_reg");
            } else {
                Toast.makeText(Utils.getContext(), "请阅读并且勾选协议", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == Utils.getIdentifier("saas_register_account_btn", "id")) {
            LogUtils.e("注册按钮");
            if (mCheckBoxRegister.isChecked()) {
                AccountRegister();
            } else {
                Toast.makeText(Utils.getContext(), "请阅读并且勾选协议", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == Utils.getIdentifier("saas_text_mini_msg_tv", "id")) {
            LogUtils.e("小号说明");
            Toast.makeText(Utils.getContext(), "一个游戏最多可以创建10个账号，在APP里可以删除小号，登录后的悬浮窗内可以设置小号名称！", Toast.LENGTH_LONG).show();
        } else if (v.getId() == Utils.getIdentifier("iv_account_show_or_hide", "id")) {//账号登录显示密码
            LogUtils.e("关闭密码");
            // Same toggle as the quick password, but for mLoginPswTv, which starts masked.
            if (!isShowAccountPassword) {
                isShowAccountPassword = true;
                mLoginPswTv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivAccountShowOrHide.setBackgroundResource(ResourceUtils.getMipmap(getActivity(), "hjy_tenant_eye"));
            } else {
                isShowAccountPassword = false;
                mLoginPswTv.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivAccountShowOrHide.setBackgroundResource(ResourceUtils.getMipmap(getActivity(), "hjy_tenant_eye_close"));
            }
        }

    }


    /**
     * 设置显示手机登录方式
     */
    private void setPhoneNumber() {
        // Shows only the phone-code panel. It does not touch the login root, registration or
        // mini-account panels, so it is called only from links inside the visible login root.
        mLoginTitleTv.setText("手机号登录");
        mLoginPhoneRootRl.setVisibility(View.VISIBLE);
        mLoginAccountRootRl.setVisibility(View.GONE);
        mLoginQuickRootRl.setVisibility(View.GONE);
        hideClosedLoginWays();

    }

    /**
     * 注册
     */
    private void AccountRegister() {
        // Checks the fields in order and stops at the first failure. The account must be at least
        // 6 characters after trimming, so "abc12" is rejected. Password, phone and code only need
        // to be non-empty. The 11-character phone rule is enforced only when the code is
        // requested.
        String account = mAccountEt.getText().toString().trim();
        String password = mPasswordEt.getText().toString().trim();
        String phone = mRegisterPhoneEt.getText().toString().trim();
        String code = mRegisterCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(account) || account.length() < 6) {
            Toast.makeText(getContext(), "请检查账号格式是否正确", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getContext(), "请输入未注册过的手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(getContext(), "请输手机验证码", Toast.LENGTH_SHORT).show();
        } else {
            mPresenter.registerAccount(account, password, phone, code);
        }

    }

    /**
     * 设置显示账号登录方式
     */
    private void setAccountNumber() {
        // Resets the screen to the account-login panel from any state, including registration and
        // the mini-account list, and then reapplies the login-way flags.
        mLoginTitleTv.setText("账号登录");
        mLoginPhoneRootRl.setVisibility(View.GONE);//手机登录界面
        mLoginAccountRootRl.setVisibility(View.VISIBLE);//账号登录界面
        mLoginRootRl.setVisibility(View.VISIBLE);//登录界面
        mSetPwdRl.setVisibility(View.GONE);//注册界面
        mSetTrumpet.setVisibility(View.GONE);
        mLoginQuickRootRl.setVisibility(View.GONE);//快捷登录
        hideClosedLoginWays();
    }

    /**
     * 设置显示快捷登录方式
     */
    private void setQuickNumber() {
        SmHandler.getInstance().mInitEntity.getLogin_way();
        mLoginTitleTv.setText("快捷登录");
        mLoginRootRl.setVisibility(View.VISIBLE);
        mLoginPhoneRootRl.setVisibility(View.GONE);
        mLoginAccountRootRl.setVisibility(View.GONE);
        mLoginQuickRootRl.setVisibility(View.VISIBLE);
        hideClosedLoginWays();
        // The previous generated values are replaced when onGenerateAccountSuccess fills the
        // fields again.
        mPresenter.generateAccount();
    }

    /**
     * 账号登录
     */
    private void AccountLogin() {
        // Only checks that neither trimmed field is empty. Length limits come from the input
        // filters set in init.
        String account = mLoginAccountTv.getText().toString().trim();
        String password = mLoginPswTv.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            Toast.makeText(getContext(), "请检查账号是否正确", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {

            Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            mPresenter.accountLogin(account, password);
        }
    }

    @Override
    public void onGenerateAccountSuccess(GenerateAccountEntity entity) {
        // The quick password field shows plain text by default, so the generated password is
        // visible as soon as it is filled in.
        etQuickAccount.setText(entity.getAccount());
        etQuickPassword.setText(entity.getPassword());
    }

    /**
     * 快捷登录保存
     */
    public void savePhoto() {
        // Forces the quick password to show so the snapshot includes it. Then draws the whole
        // fragment view onto white in an ARGB_8888 bitmap and saves it through
        // Utils.saveBitmapFile. It overlays that bitmap on the activity and shrinks it step by
        // step, and at the end removes the overlay and recycles the bitmaps.
        isShowPassword = true;
        etQuickPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        ivShowOrHide.setBackgroundResource(ResourceUtils.getMipmap(getActivity(), "hjy_tenant_eye"));
        // Wrapped in a one-element array so the anonymous timer callbacks can clear it. The view
        // must already be laid out, because createBitmap throws for a width or height of zero.
        final Bitmap[] bitmap = {Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)};
        Canvas canvas = new Canvas(bitmap[0]);
        canvas.drawColor(Color.WHITE);
        // Lays out the view again with its current size so the draw below uses those same bounds.
        view.layout(0, 0, view.getWidth(), view.getHeight());
        view.draw(canvas);
        view.requestLayout();
        //保存图像
        Utils.saveBitmapFile(getContext(), bitmap[0]);
        final Bitmap[] temBitmap = {view.getDrawingCache()};
        final ImageView imageView = new ImageView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setImageBitmap(bitmap[0]);
        // The overlay fills the activity's content area above the existing views, showing the
        // captured screen.
        getActivity().addContentView(imageView, params);
        final Matrix mScaleMatrix = new Matrix();
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        final int screenwidth = getContext().getResources().getDisplayMetrics().widthPixels;
        final float scale = 0.9f;
        //缩放动画
        TimeUtils.getTaskTimer(1000, 25, new TimeUtils.ITimerTask() {
            @Override
            public void onTask(long taskCount) {
                mScaleMatrix.postScale(scale, scale, screenwidth, 0);
                imageView.setImageMatrix(mScaleMatrix);
            }

            @Override
            public void onFinished() {
                // Clears the TimeUtils timer, detaches the overlay from its parent and recycles
                // whichever bitmaps are still live.
                TimeUtils.setTimer(null);
                ((ViewGroup) imageView.getParent()).removeView(imageView);
                imageView.setImageBitmap(null);
                if (bitmap[0] != null && !bitmap[0].isRecycled()) {
                    bitmap[0].recycle();
                    bitmap[0] = null;
                }
                if (temBitmap[0] != null && !temBitmap[0].isRecycled()) {
                    temBitmap[0].recycle();
                    temBitmap[0] = null;
                }
            }
        }).start();
    }

    /**
     * 根据配置隐藏关闭的登录方式
     */
    private void hideClosedLoginWays() {
        // A flag equal to 2 hides every link to that login method across the panels, plus the
        // dividers next to them. Some dividers are shared: mQuickDivision goes when account or
        // quick is 2, mAccountOtherDivision when quick or phone is 2, and
        // mAccountQuickPhoneDivision when account or phone is 2. Nothing is ever made visible
        // again here, so repeated calls are harmless.
        if (loginWay.getPns() == 2) {
            // The getPns flag covers the three links that start SaasLoginPresenter.
            mAccountPhoneSy.setVisibility(View.GONE);
            mAccountPnsDivision.setVisibility(View.GONE);
            mAccountQuickDivision.setVisibility(View.GONE);
            mOtherPhone.setVisibility(View.GONE);
            mPnsDivision.setVisibility(View.GONE);
            mQuickPhoneSms.setVisibility(View.GONE);
        }

        if (loginWay.getAccount() == 2) {
            mOtherAccount.setVisibility(View.GONE);
            mQuickDivision.setVisibility(View.GONE);
            mAccountQuickPhoneDivision.setVisibility(View.GONE);
            mQuickAccountNumber.setVisibility(View.GONE);
        }
        if (loginWay.getQuick() == 2) {
            mOtherQuick.setVisibility(View.GONE);
            mQuickDivision.setVisibility(View.GONE);
            mAccountOtherQuick.setVisibility(View.GONE);
            mAccountOtherDivision.setVisibility(View.GONE);
        }
        if (loginWay.getPhone() == 2) {
            mQuickPhoneNumber.setVisibility(View.GONE);
            mAccountOtherDivision.setVisibility(View.GONE);
            mAccountPhoneLg.setVisibility(View.GONE);
            mAccountQuickPhoneDivision.setVisibility(View.GONE);
        }
    }


    /**
     * 手机号验证码登录
     */
    private void phoneLogin() {
        // The trimmed phone must be exactly 11 characters, so "1380013800", with 10, gets the
        // format toast. The code only needs to be non-empty.
        String phone = mAccountPhoneTv.getText().toString().trim();
        String code = mVerificationTv.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            Toast.makeText(getContext(), "请检查手机号格式是否正确", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            mPresenter.phoneLogin(phone, code);
        }
    }

    /**
     * 获取短信验证码
     */
    private void getVerificationCode(String type) {
        // "sdk_quick_login" reads the login phone field, and any other type reads the registration
        // phone field. Both need exactly 11 trimmed characters. The countdown starts as soon as
        // the request is passed to the presenter, without waiting for the result.
        if (type.equals("sdk_quick_login")) {
            String phone = mAccountPhoneTv.getText().toString().trim();
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                Toast.makeText(getContext(), "请检查正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            } else {
                mPresenter.getVerificationCode(phone, type);
            }
        } else {
            String phone = mRegisterPhoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                Toast.makeText(getContext(), "请检查正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            } else {
                mPresenter.getVerificationCode(phone, type);
            }
        }

        // Reached only when a request was sent, because an invalid number returns early.
        showCountDown(type);
    }

    /**
     * 验证码倒计时
     */
    private void showCountDown(String type) {
        // The label text and the number of seconds come from resources. The button is disabled
        // until onFinish. For example, with 60 seconds the timer runs 60000 ms with 1000 ms ticks.
        // The first tick shows 59, because millisUntilFinished / 1000 rounds down.
        final String time = Utils.getString(Utils.getIdentifier("saas_login_vification_code_count_down", "string"));
        final int second = Utils.getInt(Utils.getIdentifier("saas_sms_count_down", "integer"));
        if (type.equals("sdk_quick_login")) {
            mGetVerification.setEnabled(false);
            // This first text puts the label before the number, while onTick puts the number
            // between "重新发送" and the label.
            mGetVerification.setText(time + second);

            mLoginCountDown = new CountDownTimer(second * 1000, 1000) {
                @Override
                public void onFinish() {
                    // Restores the enabled state, the link colour and the default label so another
                    // code can be requested.
                    mGetVerification.setEnabled(true);
                    mGetVerification.setTextColor(Utils.getColor(Utils.getIdentifier("saas_common_other_color", "color")));
                    mGetVerification.setText(Utils.getString(Utils.getIdentifier("saas_login_get_vification_code_tv_text", "string")));
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    String text = "重新发送" + millisUntilFinished / 1000 + time;
                    mGetVerification.setText(text);
                    mGetVerification.setTextColor(Utils.getColor(Utils.getIdentifier("saas_common_grey_color", "color")));
                }
            };
            mLoginCountDown.start();
        } else {
            // Same countdown for the registration button, kept in its own timer so the two panels
            // count down independently.
            mRegisterVerification.setEnabled(false);
            mRegisterVerification.setText(time + second);
            mRegisterCountDown = new CountDownTimer(second * 1000, 1000) {
                @Override
                public void onFinish() {
                    mRegisterVerification.setEnabled(true);
                    mRegisterVerification.setTextColor(Utils.getColor(Utils.getIdentifier("saas_common_other_color", "color")));
                    mRegisterVerification.setText(Utils.getString(Utils.getIdentifier("saas_login_get_vification_code_tv_text", "string")));
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    String text = "重新发送" + millisUntilFinished / 1000 + time;
                    mRegisterVerification.setText(text);
                    mRegisterVerification.setTextColor(Utils.getColor(Utils.getIdentifier("saas_common_grey_color", "color")));
                }
            };
            mRegisterCountDown.start();
        }


    }

    /**
     * 显示根布局
     */
    @Override
    public void showRootLayout() {
        // Called by the switch-account listener and by the presenter. The login-way flags are
        // applied again after the root becomes visible.
        mAllRootLl.setVisibility(View.VISIBLE);
        hideClosedLoginWays();
    }

    /**
     * 隐藏根布局
     */
    @Override
    public void hideRootLayout() {
        // Hides the whole layout, both before handing over to SaasLoginPresenter and while the
        // logging-in dialog is shown.
        mAllRootLl.setVisibility(View.GONE);
    }


    @Override
    public void loginSuccess(LoginEntity entity) {
        // A successful login does not close the screen. It loads the mini-account list, and
        // closing happens only after a mini account is chosen.
        LogUtils.e("手机验证码登录成功");
        mPresenter.getMiniUser();
    }

    /**
     * 显示加载框
     */
    public void showDialog(String account) {
        // Shows the logging-in dialog for account, hides the layout and posts the delayed
        // MESSAGE_CODE message. If switch account is tapped before the delay ends, the dialog
        // closes, the login root comes back and isCancel makes the handler skip the success path.
        mDialog = new SaasLoggingInDialog((SaasLoginActivity) getActivity());
        mDialog.show();
        mDialog.setListener(new SaasLoggingInDialog.OnSwitchAccountListener() {
            @Override
            public void onClick(SaasLoggingInDialog dialog) {
                LogUtils.e("logging onClick: 切换账号");
                mDialog.dismiss();
                showRootLayout();//显示根布局
                mLoginRootRl.setVisibility(View.VISIBLE);//登录界面
                mSetPwdRl.setVisibility(View.GONE);//注册界面
                isCancel = true;
            }
        });
        mDialog.setAccount(account);
        hideRootLayout();
        //通知信息
        Message message = Message.obtain();
        message.arg1 = MESSAGE_CODE;
        // The delay comes from an integer resource and is read as milliseconds by
        // sendMessageDelayed.
        mHandler.sendMessageDelayed(message, Utils.getInt(Utils.getIdentifier("saas_delayed_login_duration", "integer")));

    }

    @Override
    public void setPresenter(SaasFirstLogin.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getMiniUser(QueryMinUserEntity entity) {
        // Switches to the mini-account panel and takes the presenter's list. When the stored mini
        // user id equals 20, the first entry's id is stored in its place, which requires the list
        // to have at least one entry. The loop then moves the stored entry to index 0. For
        // example, ids [5, 8, 12] with 12 stored become [12, 8, 5].
        LogUtils.e("getMiniUser:" + entity.getList().toString());
        mLoginRootRl.setVisibility(View.GONE);
        mSetPwdRl.setVisibility(View.GONE);
        mSetTrumpet.setVisibility(View.VISIBLE);//小号
        mList = entity.getList();

        if (SharedPrefUtils.getMiniUserId(Utils.getContext()) == 20) {
            SelectTrumpet selectTrumpet = mList.get(0);
            SharedPrefUtils.setMiniUserId(Utils.getContext(), selectTrumpet.getId());
        }
        // 上次登录的小号排到最前 (在 getView 里交换会让点击的行与显示的行对不上)
        for (int i = 0; i < mList.size(); i++) if (mList.get(i).getId() == SharedPrefUtils.getMiniUserId(Utils.getContext())) Collections.swap(mList, 0, i);

        // A new adapter every time, so a reload after addMiniUser shows the new list immediately.
        TrumpetAdapter adapter = new TrumpetAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void addMiniUser() {
        // Reloads the list after a mini account is added, so the new entry appears.
        mPresenter.getMiniUser();
    }

    @Override
    public void userMiniLogin(UserMinLoginEntity responseBody) {
        // Copies the returned ids into the AppConfig statics, then shows the logging-in dialog
        // with the nickname that itemClickListener stored.
        AppConfig.sUserId = responseBody.getUser_id();
        AppConfig.sMiniId = responseBody.getUser_mini_id();
        AppConfig.sCpMiniId = responseBody.getCp_user_mini_id();
        showDialog(AppConfig.sNickName);
    }

    @Override
    public void onDestroy() {
        // Removing pending messages keeps the delayed success message from closing the activity
        // after the fragment is gone. Cancelling the timers stops ticks on views that are no
        // longer shown.
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mLoginCountDown != null) {
            mLoginCountDown.cancel();
        }
        if (mRegisterCountDown != null) {
            mRegisterCountDown.cancel();
        }
    }

    /**
     * position indexes mList directly, which matches the adapter's order. The click stores the
     * current user id and token, plus the chosen mini id and nickname, in SharedPrefUtils and
     * AppConfig, then asks the presenter to log in with it.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtils.e("选择小号");
            //选择小号
            SelectTrumpet selectTrumpet = mList.get(position);
            SharedPrefUtils.setSaasSdkUserid(Utils.getContext(), AppConfig.sUserId);
            SharedPrefUtils.setSaasSdkToken(Utils.getContext(), AppConfig.sToken);

            SharedPrefUtils.setMiniUserId(Utils.getContext(), selectTrumpet.getId());
            SharedPrefUtils.setSaasNickname(Utils.getContext(), selectTrumpet.getNickname());

            AppConfig.queryMiniId = selectTrumpet.getId();
            AppConfig.sNickName = selectTrumpet.getNickname();
            mPresenter.userMiniLogin();

        }
    };

    /**
     * Lists mList in its current order. Each item's id is its position.
     */
    public class TrumpetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A new row is inflated for every call instead of reusing convertView, so each row
            // starts from the layout's default state. The "last used" marker is shown only on the
            // row whose id matches the stored mini user id.
            SelectTrumpet selectTrumpet = mList.get(position);
            int miniUserId = SharedPrefUtils.getMiniUserId(Utils.getContext());
            convertView = LayoutInflater.from(getContext()).inflate(Utils.getIdentifier("saas_select_trumpet_item", "layout"), parent, false);
            ViewHolder holder = new ViewHolder();
            holder.nameTv = convertView.findViewById(Utils.getIdentifier("saas_account_name_item_textview", "id"));
            TextView lastTv = convertView.findViewById(Utils.getIdentifier("saas_account_last_tv", "id"));
            if (selectTrumpet.getId() == miniUserId) {
                lastTv.setVisibility(View.VISIBLE);
            }
            holder.nameTv.setText(selectTrumpet.getNickname());

            return convertView;
        }

        public class ViewHolder {
            public TextView nameTv;
        }

    }

    /**
     * Shows the current dialog's progress bar when a page starts loading and hides it when loading
     * finishes.
     */
    public class PrivacyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mWebViewPb.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mWebViewPb.setVisibility(View.VISIBLE);
        }
    }
}
