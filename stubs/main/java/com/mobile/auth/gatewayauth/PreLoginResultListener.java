package com.mobile.auth.gatewayauth;

/** Stand-in for the one-tap login SDK's pre-login (accelerateLoginPage) listener. */
public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
