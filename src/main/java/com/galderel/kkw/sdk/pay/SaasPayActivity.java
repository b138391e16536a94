/*
 * Hosts the payment web page in a WebView and exposes a JavaScript bridge named "android". Through
 * it the page reads order, user, role and tenant data and reports the payment outcome. onCreate
 * creates the bridge object before initView registers it and loads the native pay URL from
 * SmHandler's init entity. Results go to SmHandler.sCallback as success or failure with code 13,
 * and a back press reports a cancel with code 101; each of these paths finishes the activity.
 */
package com.galderel.kkw.sdk.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galderel.kkw.sdk.bean.cp.callback.PayResult;
import com.galderel.kkw.sdk.bean.entity.CreateGameOrderEntity;
import com.galderel.kkw.sdk.comm.SmHandler;
import com.galderel.kkw.sdk.config.AppConfig;
import com.galderel.kkw.sdk.floating.FloatingActivityWeb;
import com.galderel.kkw.sdk.h5.PayJsInterface;
import com.galderel.kkw.sdk.h5.PaymentWebClient;
import com.galderel.kkw.sdk.utils.GsonUtils;
import com.galderel.kkw.sdk.utils.LogUtils;
import com.galderel.kkw.sdk.utils.ParamsUtils;
import com.galderel.kkw.sdk.utils.Utils;
import com.sx.http.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SaasPayActivity extends Activity {

    /**
     * Intent extra key under which callers pass a serializable CreateGameOrderEntity.
     */
    public static final String PAY_INFO = "pay_info";
    private WebView mWebView;
    private PayJsInterface payJsInterface;
    /**
     * The order entity serialized to JSON in initView and returned unchanged by getGameOrderData.
     */
    private String paramsJson;

    private void initJsInterface() {
        payJsInterface = new PayJsInterface() {
            @JavascriptInterface
            @Override
            public void nativePayment(final String pullingMode, final String extra, final String info) {
                // Bridge methods are called on a WebView-owned background thread, so WebView work
                // is posted to the view's thread.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // In "url" mode the page navigates to info; any other mode treats info as
                        // HTML markup.
                        if (pullingMode.equals("url")){
                            mWebView.loadUrl(info);
                        } else {
                            // The markup is Base64-encoded from its UTF-8 bytes and loaded with
                            // the "base64" encoding, so characters such as # or % are not read as
                            // URL syntax by loadData. If encoding fails, the empty string is
                            // loaded.
                            String bufferString = "";
                            try {
                                bufferString = Base64.encodeToString(info.getBytes("UTF-8"), Base64.DEFAULT);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
                            mWebView.loadData(bufferString, "text/html; charset=UTF-8", "base64");
                        }
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void openFloatByPayment(String payUrl) {
                // Hands the pay URL to FloatingActivityWeb as the "kkw_intent_pay_url" extra and
                // finishes this activity, so the flow continues there and does not return here.
                Intent intent = new Intent();
                ComponentName cn = new ComponentName(SaasPayActivity.this, FloatingActivityWeb.class);
                intent.setComponent(cn);
                intent.putExtra("kkw_intent_pay_url",payUrl);
                startActivity(intent);
                finish();
            }

            @JavascriptInterface
            @Override
            public String getVersionOfFloatPage() {
                // The page reads back a constant string; nothing here computes it.
                return "3";
            }

            @JavascriptInterface
            @Override
            public String getRootDomainOfPayReturn() {
                // Returns one JSON object with tenant_code and root_domain, both taken from
                // SmHandler's init entity.
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("tenant_code",SmHandler.getInstance().mInitEntity.getTenant_code());
                infoMap.put("root_domain",SmHandler.getInstance().mInitEntity.getRoot_domain());
                return GsonUtils.toJson(infoMap);
            }
            @JavascriptInterface
            @Override
            public void onNativePaymentResult(final String info) {

                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            // "0" reports success with a PayResult, "1" reports a user cancel, and
                            // any other string reports failure. Every branch uses code 13 and then
                            // finishes the activity.
                            if (info.equals("0")) {
                                LogUtils.e("支付成功");
                                PayResult payResult = new PayResult("支付成功");
                                SmHandler.sCallback.onSuccess(13, payResult);
                            }else if (info.equals("1")){
                                LogUtils.e("支付取消");
                                SmHandler.sCallback.onFail(13,"取消支付");
                            } else {
                                LogUtils.e("支付失败");
                                SmHandler.sCallback.onFail(13,"支付失败");
                            }
                            finish();
                        }
                    });
            }

            @JavascriptInterface
            @Override
            public void closeNativePayment() {
                // Closes the page without calling sCallback, unlike the back key and result paths.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("====","关闭支付");
                        finish();
                    }
                });
            }


            @JavascriptInterface
            @Override
            public String getTenantModule() {
                // Returns the init entity's tenant module serialized as JSON.
                return GsonUtils.toJson(SmHandler.getInstance().mInitEntity.getTenant_module());
            }

            @JavascriptInterface
            @Override
            public String getGameOrderData() {
                LogUtils.e("getGameOrderData:" + paramsJson);
                return paramsJson;
            }

            @JavascriptInterface
            @Override
            public String getUserToken() {
                return AppConfig.sToken;
            }

            @JavascriptInterface
            @Override
            public String getUserId() {
                // Returns one JSON object with user_id and user_mini_id read from AppConfig; the
                // same string is also logged.
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("user_id", AppConfig.sUserId);
                infoMap.put("user_mini_id", AppConfig.sMiniId);
                LogUtils.e("getUserId:" + GsonUtils.toJson(infoMap));
                return GsonUtils.toJson(infoMap);
            }

            @JavascriptInterface
            @Override
            public String getExtInfo() {
                return ParamsUtils.getInstance().getExtInfo();
            }

            @JavascriptInterface
            @Override
            public String getGameRoleInfo() {
                // Combines the last reported role's server and role ids from SmHandler with
                // AppConfig.sRoleId into one JSON object.
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("cp_server_id", SmHandler.getInstance().lastRoleInfoBean.getCpServerId());
                infoMap.put("cp_role_id", SmHandler.getInstance().lastRoleInfoBean.getCpRoleId());
                infoMap.put("role_id", AppConfig.sRoleId);
                return GsonUtils.toJson(infoMap);
            }
        };
    }


    @SuppressLint({"JavascriptInterface", "ClickableViewAccessibility"})
    private void initView() {
        // The order arrives as a Serializable intent extra and is re-serialized to JSON for the
        // page.
        CreateGameOrderEntity orderEntity = (CreateGameOrderEntity) getIntent().getSerializableExtra(PAY_INFO);
        Gson gson = new Gson();
        paramsJson = gson.toJson(orderEntity);
        // View ids, layouts and animations are looked up by name through Utils.getIdentifier
        // rather than through generated resource constants.
        mWebView = findViewById(Utils.getIdentifier("pay_web_view","id"));
        mWebView.setWebViewClient(new PaymentWebClient(this));
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setVisibility(View.VISIBLE);
        mWebView.getSettings().setDomStorageEnabled(true);

        // A transparent background color plus zero background alpha lets the window beneath show
        // through wherever the page paints nothing.
        mWebView.setBackgroundColor(0);
        Drawable background = mWebView.getBackground();
        if (background != null) {
            background.setAlpha(0);
        }
        final WebSettings webSettings = mWebView.getSettings();
        // Deletes the WebView database files. Together with LOAD_NO_CACHE and the app cache turned
        // off, this makes the page load without cached data.
        this.deleteDatabase("webviewCache.db");
        this.deleteDatabase("webview.db");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //允许JS自动打开窗口
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true); // 开启本地DOM存储
        // The page reaches the bridge as window.android; payJsInterface must already have been
        // created by initJsInterface.
        mWebView.addJavascriptInterface(payJsInterface, "android");
        // The page sees the default user agent followed directly by "gsAndroid", with no
        // separator.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + "gsAndroid");
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        mWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("setOnClickListener");
            }
        });
        webSettings.setBlockNetworkImage(false);
        // The mixed content setting exists from API 21. NEVER_ALLOW blocks HTTP subresources
        // inside HTTPS pages.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        LogUtils.e("paramsJson:" + paramsJson);
        LogUtils.e("url:" + SmHandler.getInstance().mInitEntity.getNative_pay_url());
        mWebView.loadUrl(SmHandler.getInstance().mInitEntity.getNative_pay_url());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that the enter and exit animations, looked up by name,
        // apply to this activity's transition.
        overridePendingTransition(Utils.getIdentifier( "saas_in_activity", "anim"), Utils.getIdentifier( "saas_out_activity", "anim"));
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(Utils.getIdentifier("saas_activity_payment","layout"));
        // Order matters here: initView registers payJsInterface, so the bridge object must be
        // created first.
        initJsInterface();
        initView();
    }


    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key counts as a user cancel: it reports code 101 to sCallback, finishes the
        // activity and consumes the event. Other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                SmHandler.sCallback.onFail(101,"取消支付");
                finish();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
