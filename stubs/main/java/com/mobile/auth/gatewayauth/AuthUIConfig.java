package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

/** Stand-in for the one-tap login SDK's auth page style; the stand-in shows no page, so the settings are dropped. */
public class AuthUIConfig {

    public static class Builder {
        public Builder setNavHidden(boolean a) { return this; }
        public Builder setLightColor(boolean a) { return this; }
        public Builder setStatusBarHidden(boolean a) { return this; }
        public Builder setWebNavColor(int a) { return this; }
        public Builder setWebNavTextColor(int a) { return this; }
        public Builder setLogBtnToastHidden(boolean a) { return this; }
        public Builder setLogoOffsetY(int a) { return this; }
        public Builder setLogoImgDrawable(Drawable a) { return this; }
        public Builder setLogoWidth(int a) { return this; }
        public Builder setLogoHeight(int a) { return this; }
        public Builder setSloganHidden(boolean a) { return this; }
        public Builder setNumFieldOffsetY(int a) { return this; }
        public Builder setNumberColor(int a) { return this; }
        public Builder setNumberSizeDp(int a) { return this; }
        public Builder setLogBtnOffsetY(int a) { return this; }
        public Builder setLogBtnWidth(int a) { return this; }
        public Builder setLogBtnHeight(int a) { return this; }
        public Builder setLogBtnBackgroundPath(String a) { return this; }
        public Builder setLogBtnLayoutGravity(int a) { return this; }
        public Builder setLogBtnText(String a) { return this; }
        public Builder setLogBtnTextColor(int a) { return this; }
        public Builder setLogBtnTextSizeDp(int a) { return this; }
        public Builder setSwitchAccText(String a) { return this; }
        public Builder setVendorPrivacyPrefix(String a) { return this; }
        public Builder setVendorPrivacySuffix(String a) { return this; }
        public Builder setPrivacyBefore(String a) { return this; }
        public Builder setAppPrivacyOne(String a, String b) { return this; }
        public Builder setAppPrivacyTwo(String a, String b) { return this; }
        public Builder setPrivacyTextSizeDp(int a) { return this; }
        public Builder setAppPrivacyColor(int a, int b) { return this; }
        public Builder setCheckedImgDrawable(Drawable a) { return this; }
        public Builder setUncheckedImgDrawable(Drawable a) { return this; }
        public Builder setScreenOrientation(int a) { return this; }
        public Builder setAuthPageActIn(String a, String b) { return this; }
        public Builder setAuthPageActOut(String a, String b) { return this; }
        /**
         * Returns an empty config whatever was set, whereas the real builder carries every setting
         * into it.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
