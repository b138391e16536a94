package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/** Stand-in for the one-tap login SDK's delegate of a custom layout added to the auth page. */
public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
