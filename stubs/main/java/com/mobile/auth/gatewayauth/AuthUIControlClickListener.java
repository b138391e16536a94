package com.mobile.auth.gatewayauth;

import android.content.Context;

/** Stand-in for the one-tap login SDK's listener of clicks on the auth page's own controls. */
public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
