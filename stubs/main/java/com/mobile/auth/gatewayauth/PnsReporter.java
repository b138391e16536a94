package com.mobile.auth.gatewayauth;

/** Stand-in for the one-tap login SDK's reporter (PhoneNumberAuthHelper.getReporter()). */
public class PnsReporter {
    public void setLoggerEnable(boolean enable) {
    }
}
