/*
 * Shows a full-screen dialog that holds a WebView, loads the payment page URL from the SDK init
 * data, and exposes a bridge object to the page's JavaScript under the name "android". The page
 * reads the order JSON, the token, and user, role and tenant data through the bridge's getters. It
 * steers the flow back through the bridge's callbacks: it can report a result to
 * SmHandler.sCallback, switch to FloatingActivityWeb, close the dialog, or load a further payment
 * page. onCreate sets up the window and then builds the bridge before the WebView, so the bridge
 * exists when it is registered.
 */
package com.galderel.kkw.sdk.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galderel.kkw.sdk.bean.cp.callback.PayResult;
import com.galderel.kkw.sdk.comm.SmHandler;
import com.galderel.kkw.sdk.config.AppConfig;
import com.galderel.kkw.sdk.floating.FloatingActivityWeb;
import com.galderel.kkw.sdk.h5.PayJsInterface;
import com.galderel.kkw.sdk.h5.PaymentWebClient;
import com.galderel.kkw.sdk.utils.GsonUtils;
import com.galderel.kkw.sdk.utils.LogUtils;
import com.galderel.kkw.sdk.utils.ParamsUtils;
import com.galderel.kkw.sdk.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SaasPayDialog extends Dialog {
    private Activity mActivity;
    /**
     * Layout resource resolved by name at construction and inflated in onCreate.
     */
    private int layoutResID;
    private PayJsInterface payJsInterface;
    private WebView mWebView;
    /**
     * Order parameters as JSON, handed unchanged to the page by getGameOrderData.
     */
    private String paramsJson;

    public SaasPayDialog(Activity activity,String paramsJson) {
        super(activity, Utils.getIdentifier("MyDialog", "style"));
        mActivity = activity;
        layoutResID = Utils.getIdentifier("saas_activity_payment", "layout");
        this.paramsJson = paramsJson;
    }

    /**
     * JavascriptInterface methods are called on a WebView background thread, which is why the
     * result, close and nativePayment callbacks post their work to the WebView's UI thread. The
     * getters only read global SDK state and return strings, encoding them as JSON with GsonUtils
     * when more than one field is involved.
     */
    private void initJsInterface() {
        payJsInterface = new PayJsInterface() {
            @Override
            @JavascriptInterface
            public String getGameOrderData() {
                LogUtils.e("getGameOrderData:" + paramsJson);
                return paramsJson;
            }

            @Override
            @JavascriptInterface
            public String getUserToken() {
                return AppConfig.sToken;
            }

            @Override
            @JavascriptInterface
            public String getUserId() {
                // Returns one JSON object with keys user_id and user_mini_id taken from AppConfig,
                // which loginUserMini in UserUpHeart fills.
                Map<String, Object> data = new HashMap<>();
                data.put("user_id", AppConfig.sUserId);
                data.put("user_mini_id", AppConfig.sMiniId);
                LogUtils.e("getUserId:" + GsonUtils.toJson(data));
                return GsonUtils.toJson(data);
            }

            @Override
            @JavascriptInterface
            public String getTenantModule() {
                return GsonUtils.toJson(SmHandler.getInstance().mInitEntity.getTenant_module());
            }

            @Override
            @JavascriptInterface
            public String getRootDomainOfPayReturn() {
                // Returns tenant_code and root_domain as one JSON object; like getTenantModule,
                // this needs SmHandler's mInitEntity to be set already.
                Map<String, Object> data = new HashMap<>();
                data.put("tenant_code", SmHandler.getInstance().mInitEntity.getTenant_code());
                data.put("root_domain", SmHandler.getInstance().mInitEntity.getRoot_domain());
                return GsonUtils.toJson(data);
            }

            @Override
            @JavascriptInterface
            public void onNativePaymentResult(final String data) {
                // The page reports a status string: "0" goes to the callback as success, "1" as a
                // cancel, and any other value, including an empty one, as a failure, all with code
                // 13; the dialog closes in every case.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data.equals("0")) {
                            LogUtils.e("支付成功");
                            PayResult payResult = new PayResult("支付成功");
                            SmHandler.sCallback.onSuccess(13, payResult);
                        } else if (data.equals("1")) {
                            LogUtils.e("支付取消");
                            SmHandler.sCallback.onFail(13, "取消支付");
                        } else {
                            LogUtils.e("支付失败");
                            SmHandler.sCallback.onFail(13, "支付失败");
                        }
                        dismiss();
                    }
                });
            }

            @Override
            @JavascriptInterface
            public void openFloatByPayment(final String payUrl) {
                // Hands the URL to FloatingActivityWeb through the kkw_intent_pay_url extra and
                // closes this dialog; no result is reported to SmHandler.sCallback on this path.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(mActivity, FloatingActivityWeb.class));
                intent.putExtra("kkw_intent_pay_url", payUrl);
                mActivity.startActivity(intent);
                dismiss();
            }

            @Override
            @JavascriptInterface
            public String getExtInfo() {
                return ParamsUtils.getInstance().getExtInfo();
            }

            @Override
            @JavascriptInterface
            public void closeNativePayment() {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("====", "关闭支付");
                        dismiss();
                    }
                });
            }

            @Override
            @JavascriptInterface
            public void nativePayment(final String pattern, final String paramsJson, final String paymentUrl) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        String data = "";
                        // With pattern "url" the WebView navigates to paymentUrl; any other
                        // pattern treats paymentUrl as page content, Base64-encodes its UTF-8
                        // bytes and loads it as an HTML document, so non-ASCII text passes through
                        // loadData intact. If encoding throws, data stays empty.
                        if (pattern.equals("url")) {
                            //使用url方式 为 url地址
                            mWebView.loadUrl(paymentUrl);
                        } else {
                            //使用base64方式 为 回调地址进行编码
                            try {
                                data = Base64.encodeToString(paymentUrl.getBytes("UTF-8"), Base64.DEFAULT);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
                            mWebView.loadData(data, "text/html; charset=UTF-8", "base64");
                        }
                    }
                });
            }

            @Override
            @JavascriptInterface
            public String getGameRoleInfo() {
                // Reads the server and role ids from lastRoleInfoBean, which must be set before
                // the page asks for them, plus the role id held in AppConfig.
                Map<String, Object> data = new HashMap<>();
                data.put("cp_server_id", SmHandler.getInstance().lastRoleInfoBean.getCpServerId());
                data.put("cp_role_id", SmHandler.getInstance().lastRoleInfoBean.getCpRoleId());
                data.put("role_id", AppConfig.sRoleId);
                return GsonUtils.toJson(data);
            }

            @Override
            @JavascriptInterface
            public String getVersionOfFloatPage() {
                return "3";
            }
        };

    }


    /**
     * Must run after setContentView, since it looks up the WebView in the inflated layout, and
     * after initJsInterface, since the bridge is registered here. All settings are applied before
     * the final loadUrl, so the first page already has JavaScript, DOM storage and the bridge.
     */
    @SuppressLint({"JavascriptInterface", "ClickableViewAccessibility"})
    private void initView() {
        mWebView = findViewById(Utils.getIdentifier("pay_web_view", "id"));
        mWebView.setWebViewClient(new PaymentWebClient(mActivity));
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setVisibility(View.VISIBLE);

        mWebView.getSettings().setDomStorageEnabled(true);

        WebSettings webSettings = mWebView.getSettings();
        // Together with LOAD_NO_CACHE and the disabled app cache below, removing these WebView
        // database files means the payment page is not served from stored data.
        mActivity.deleteDatabase("webviewCache.db");
        mActivity.deleteDatabase("webview.db");

        // 让WebView的背景透明
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        Drawable background = mWebView.getBackground();
        if (background != null) {
            background.setAlpha(0);
        }

        // 让WebView支持JavaScript

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);
        //使webview和js可以交互,addJavascriptInterface(要映射的java对象， web页面中的JavaScriptInterface 的别名)
        mWebView.addJavascriptInterface(payJsInterface, "android");
        //webview自定义标识符
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + "gsAndroid");
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, http resources inside an https page are always blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        LogUtils.e("paramsJson:" + paramsJson);

        LogUtils.e("url:" + SmHandler.getInstance().mInitEntity.getNative_pay_url());
        // The start page comes from the init entity's native_pay_url; the page then reads the
        // order through the bridge.
        mWebView.loadUrl(SmHandler.getInstance().mInitEntity.getNative_pay_url());
    }

    public void hideBottomUIMenu() { //隐藏虚拟按键，并且全屏
        //过时的方法
        int sdkInt = Build.VERSION.SDK_INT;
        // API 12 to 18 can only hide the navigation bar; from API 19, fullscreen and sticky
        // immersive mode are added, so the bars reappear only briefly after a swipe. API 11 and
        // below are left unchanged.
        if (sdkInt > 11 && sdkInt < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(layoutResID);
        // 设置宽高为全屏
        mActivity.getWindowManager().getDefaultDisplay();
        // p is the window's own attribute object, so the width and height written through
        // win.getAttributes() below are already in p when setAttributes(p) applies them.
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值

        win.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        win.getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(p); // 设置生效
        // 设置点击外围不消失
        setCanceledOnTouchOutside(false);

        // In portrait, the same params object also gets bottom gravity before it is applied again.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) // 竖屏
        {
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = p;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 设置高度
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
        }
        // Order matters: the bridge is built first, then the view, which registers the bridge and
        // loads the page.
        hideBottomUIMenu();
        initJsInterface();
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog and reports a cancel with code 101, distinct from the 13 used for
        // results the page reports; returning true keeps the key from reaching the default
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SmHandler.sCallback.onFail(101, "取消支付");
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
