package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

/** Stand-in for the one-tap login SDK's custom-layout config of the auth page (kept, not shown). */
public class AuthRegisterXmlConfig {

    public static class Builder {
        /**
         * The layout and delegate are ignored; the real builder keeps them for the page.
         */
        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return new AuthRegisterXmlConfig();
        }
    }
}
