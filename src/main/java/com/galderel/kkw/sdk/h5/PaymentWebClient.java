/*
 * Decides, for each navigation inside a WebView, whether the page keeps it or another app handles
 * it.
 */
package com.galderel.kkw.sdk.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 支付页面跳转：http(s) 在本页打开，其它协议（支付宝、微信等）交给系统
 */
public class PaymentWebClient extends WebViewClient {
    private final Activity activity;

    public PaymentWebClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Loaded into the same view; returning true stops the WebView from loading it a second
            // time itself.
            view.loadUrl(url);
            return true;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            //未安装对应的应用
            Log.e("====", "打开失败：" + url + " " + e.getMessage());
        }
        // True even when no app could open the link, so the WebView never tries to load a non-web
        // scheme.
        return true;
    }
}
