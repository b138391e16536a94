/*
 * Hosts the customer-service H5 page in a WebView built in code and gives its scripts the SDK
 * session through a JavaScript bridge named android. The page can read the token, a JSON object of
 * user_id and user_mini_id taken from AppConfig, and the extra device info built by
 * ParamsUtils.getExtInfo.
 */
package com.galderel.kkw.sdk.login.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galderel.kkw.sdk.comm.SmHandler;
import com.galderel.kkw.sdk.config.AppConfig;
import com.galderel.kkw.sdk.h5.CustomerServiceJsInterface;
import com.galderel.kkw.sdk.utils.GsonUtils;
import com.galderel.kkw.sdk.utils.ParamsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 客服页面: 加载初始化下发的 service_h5_url, JS 桥 "android"
 */
public class SaasCustomerActivity extends Activity {

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The marker is appended with no separator, so the page sees it joined to the end of the
        // default user agent.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "gsAndroid");
        webView.addJavascriptInterface(new CustomerServiceJsInterface() {
            @JavascriptInterface
            @Override
            public String getUserToken() {
                return AppConfig.sToken;
            }

            @JavascriptInterface
            @Override
            public String getUserId() {
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("user_id", AppConfig.sUserId);
                infoMap.put("user_mini_id", AppConfig.sMiniId);
                return GsonUtils.toJson(infoMap);
            }

            @JavascriptInterface
            @Override
            public String getExtInfo() {
                return ParamsUtils.getInstance().getExtInfo();
            }
        }, "android");
        // SmHandler.mInitEntity is dereferenced directly, so init must have completed before this
        // activity starts.
        webView.loadUrl(SmHandler.mInitEntity.getService_h5_url());
    }
}
