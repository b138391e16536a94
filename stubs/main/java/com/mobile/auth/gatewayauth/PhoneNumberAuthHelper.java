package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the one-tap login SDK's helper (one instance, the last listener given wins). It shows no
 * auth page: checkEnvAvailable answers "600024", getLoginToken "600000" with a fresh token and
 * accelerateLoginPage succeeds, each posted on the main looper. A test sets available = false to make
 * every answer a failure ("unavailable"), as on a device without a SIM card.
 */
public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;
    public static boolean available = true;
    private static PhoneNumberAuthHelper sInstance;
    private TokenResultListener listener;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        sInstance.listener = listener;
        return sInstance;
    }

    private void answer(final String code, final String token) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!available) {
                    listener.onTokenFailed("{\"code\":\"600007\",\"msg\":\"unavailable\"}");
                } else {
                    listener.onTokenSuccess("{\"code\":\"" + code + "\",\"token\":\"" + token + "\"}");
                }
            }
        });
    }

    public void checkEnvAvailable(int type) {
        answer("600024", "");
    }

    /**
     * Answers at once with no page and ignores the timeout; the real helper opens its auth page
     * and gives the token only after the user confirms.
     */
    public void getLoginToken(Context context, int timeout) {
        answer("600000", "pns_" + UUID.randomUUID());
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener preListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (available) {
                    preListener.onTokenSuccess("stand-in");
                } else {
                    preListener.onTokenFailed("stand-in", "unavailable");
                }
            }
        });
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public PnsReporter getReporter() {
        return new PnsReporter();
    }

    public void setAuthSDKInfo(String info) {
    }

    public void expandAuthPageCheckedScope(boolean expand) {
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    public void setUIClickListener(AuthUIControlClickListener clickListener) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    /**
     * Ignored here; the real helper styles its auth page with this config.
     */
    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }
}
