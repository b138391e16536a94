package com.mobile.auth.gatewayauth;

/** Stand-in for the one-tap login SDK's token result listener (com.mobile.auth.gatewayauth). */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
