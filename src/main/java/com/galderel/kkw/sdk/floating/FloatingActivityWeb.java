/*
 * Hosts a WebView for either the floating-ball page or a payment page, and exposes native actions
 * to the page as the "android" JavaScript bridge. The bridge reads and writes the shared session
 * in AppConfig and reports payment results through SmHandler.sCallback with code 13. It can also
 * log out through SmHandler.switchAccount or change mini-account through UserUpHeart. Which URL
 * loads depends on whether the starting intent carries kkw_intent_pay_url; without it,
 * SmHandler.mInitEntity must already be set.
 */
package com.galderel.kkw.sdk.floating;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galderel.kkw.sdk.bean.cp.callback.PayResult;
import com.galderel.kkw.sdk.comm.SmHandler;
import com.galderel.kkw.sdk.config.AppConfig;
import com.galderel.kkw.sdk.h5.JsInterface;
import com.galderel.kkw.sdk.h5.PaymentWebClient;
import com.galderel.kkw.sdk.upheart.UserUpHeart;
import com.galderel.kkw.sdk.utils.GsonUtils;
import com.galderel.kkw.sdk.utils.ParamsUtils;
import com.galderel.kkw.sdk.utils.SharedPrefUtils;
import com.galderel.kkw.sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 悬浮球页面：加载 sdk_float_url，或支付页传来的 kkw_intent_pay_url；JS 桥 "android"。
 * 桥方法跑在 JS 线程，界面操作都回到主线程
 */
public class FloatingActivityWeb extends Activity {
    private WebView mWebView;
    /**
     * The URL loaded at creation; shareToWechat sends this one, not whatever page is shown later.
     */
    private String mUrl;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //与支付页同一布局：只有一个 WebView
        setContentView(Utils.getIdentifier("saas_activity_payment", "layout"));
        mWebView = findViewById(Utils.getIdentifier("pay_web_view", "id"));
        // Keeps http(s) links inside this view and passes any other scheme to the system.
        mWebView.setWebViewClient(new PaymentWebClient(this));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The marker is appended with no separator, so the page can spot the SDK host in the user
        // agent.
        settings.setUserAgentString(settings.getUserAgentString() + "gsAndroid");
        // Registered before loadUrl, so the first page can already call the bridge.
        mWebView.addJavascriptInterface(new FloatJsInterface(), "android");
        mUrl = getIntent().getStringExtra("kkw_intent_pay_url");
        if (TextUtils.isEmpty(mUrl)) {
            // Reached only without a pay URL, and reads the static mInitEntity.
            mUrl = SmHandler.mInitEntity.getSdk_float_url();
        }
        mWebView.loadUrl(mUrl);
    }

    //从支付页来的页面按返回键：与支付页相同，取消支付
    @Override
    public void onBackPressed() {
        // Only pages opened with a pay URL report a cancel, as code 101, to whichever adapter is
        // installed at that moment.
        if (getIntent().hasExtra("kkw_intent_pay_url")) {
            SmHandler.sCallback.onFail(101, "取消支付");
        }
        super.onBackPressed();
    }

    private void finishOnUi() {
        // Bridge calls arrive off the main thread, so finish() is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    //退出登录：与 SmHandler.switchAccount 相同，然后关闭页面
    private void logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops the heartbeat and floating ball, clears the saved login, notifies the
                // game, and only then closes the page.
                SmHandler.getInstance().switchAccount();
                finish();
            }
        });
    }

    private void openBySystem(Intent intent) {
        try {
            // A missing target app or refused intent is only logged; the page stays open.
            startActivity(intent);
        } catch (Exception e) {
            Log.e("====", "打开失败：" + e.getMessage());
        }
    }

    private class FloatJsInterface implements JsInterface {
        @JavascriptInterface
        @Override
        public String getUserToken() {
            // Null when no one is logged in or after switchAccount has cleared the session.
            return AppConfig.sToken;
        }

        @JavascriptInterface
        @Override
        public String getUserId() {
            // Returned as a small JSON object with two keys, built from the current AppConfig
            // values.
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

        @JavascriptInterface
        @Override
        public String getPlatformRoleId() {
            return AppConfig.sRoleId;
        }

        @JavascriptInterface
        @Override
        public String nativeLogout() {
            // The logout is only posted to the UI thread, so "success" goes back to the page
            // before it has run.
            logout();
            return "success";
        }

        //userData：小号 json {"id":小号id,"nickname":昵称}，登录小号后通知游戏切换
        @JavascriptInterface
        @Override
        public void changeMiniAccount(String userData) {
            Log.e("====", "changeMiniAccount:" + userData);
            try {
                // If id is missing or not an int, getInt throws and nothing is saved. optString
                // keeps the current nickname when the page sends none.
                JSONObject mini = new JSONObject(userData);
                AppConfig.queryMiniId = mini.getInt("id");
                AppConfig.sNickName = mini.optString("nickname", AppConfig.sNickName);
            } catch (JSONException e) {
                Log.e("====", "小号数据错误：" + e.getMessage());
                return;
            }
            // Saved after the AppConfig update so that a later start uses the new mini-account.
            SharedPrefUtils.setMiniUserId(FloatingActivityWeb.this, AppConfig.queryMiniId);
            SharedPrefUtils.setSaasNickname(FloatingActivityWeb.this, AppConfig.sNickName);
            // Passes the game's switch listener, which is null if the game never registered one.
            UserUpHeart.loginUserMini(SmHandler.getInstance().switchCallBack);
            finishOnUi();
        }

        @JavascriptInterface
        @Override
        public void openAppByFloat(String appId) {
            // Opens the app if it is installed, otherwise its store page; a failure of either is
            // only logged.
            Intent launch = getPackageManager().getLaunchIntentForPackage(appId);
            openBySystem(launch != null ? launch : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        }

        @JavascriptInterface
        @Override
        public void shareToWechat() {
            // setPackage limits the share to that one app; if it is not installed, startActivity
            // throws and openBySystem logs it.
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mm");
            openBySystem(share.putExtra(Intent.EXTRA_TEXT, mUrl));
        }

        @JavascriptInterface
        @Override
        public String getVersionOfFloatPage() {
            // A fixed bridge version string the page can check.
            return "3";
        }

        @JavascriptInterface
        @Override
        public String getScreenOrientation() {
            // Anything other than landscape, including an undefined orientation, is reported as
            // "portrait".
            return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
        }

        //与支付页相同："url" 直接打开，否则按 html 加载
        @JavascriptInterface
        @Override
        public void nativePayment(final String pullingMode, String extra, final String info) {
            // With "url", info is treated as an address. Otherwise it is HTML, sent base64-encoded
            // so that loadData does not misread characters such as '#' or '%' in the markup.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pullingMode.equals("url")) {
                        mWebView.loadUrl(info);
                    } else {
                        mWebView.loadData(Base64.encodeToString(info.getBytes(), Base64.DEFAULT), "text/html; charset=UTF-8", "base64");
                    }
                }
            });
        }

        //"0" 成功，"1" 取消，其它失败，结果交给支付回调（码 13）
        @JavascriptInterface
        @Override
        public void onNativePaymentResult(final String result) {
            // For example, "0" sends onSuccess(13), "1" sends onFail(13, cancel) and "2" sends
            // onFail(13, failure). The page closes in every case.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result.equals("0")) {
                        SmHandler.sCallback.onSuccess(13, new PayResult("支付成功"));
                    } else {
                        SmHandler.sCallback.onFail(13, result.equals("1") ? "取消支付" : "支付失败");
                    }
                    finish();
                }
            });
        }

        @JavascriptInterface
        @Override
        public void closeNativePayment() {
            finishOnUi();
        }

        //base64 图片（可带 data:image/...;base64, 前缀）存到手机
        @JavascriptInterface
        @Override
        public void saveImage(String imgUrlBase64) {
            // With "data:image/png;base64,AAAA", indexOf finds the comma and only "AAAA" is
            // decoded. With no prefix, indexOf gives -1, so +1 = 0 and the whole string is
            // decoded.
            byte[] bytes = Base64.decode(imgUrlBase64.substring(imgUrlBase64.indexOf(',') + 1), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // decodeByteArray returns null when the bytes are not an image, and then nothing is
            // saved.
            if (bitmap != null) {
                Utils.saveBitmapFile(FloatingActivityWeb.this, bitmap);
            }
        }

        @JavascriptInterface
        @Override
        public String getCurrentSpeedGear() {
            return String.valueOf(AppConfig.gear);
        }

        //1 档为正常速度，其它档位开启加速
        @JavascriptInterface
        @Override
        public void setSpeedGear(String speedGear) {
            // "3" sets gear 3 and turns speed on, while "1" turns it off. A non-number makes
            // Integer.valueOf throw before either value changes. Only these in-memory values
            // change here.
            AppConfig.gear = Integer.valueOf(speedGear);
            AppConfig.sSpeedgear = AppConfig.gear != 1;
        }

        @JavascriptInterface
        @Override
        public String getUserEnterGameDate() {
            // Today's date on the device clock, in the device's time zone.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        }

        @JavascriptInterface
        @Override
        public void updateUserSignRedPacketState(String signState) {
            // Only logs the state; nothing is stored.
            Log.e("====", "签到红包状态：" + signState);
        }

        @JavascriptInterface
        @Override
        public void clearLoginInfoByChangeBind() {
            // Same logout as nativeLogout, but without a return value.
            logout();
        }
    }
}
