/*
 * Pay result. JuHeSdk reports order-creation failures here itself, and otherwise hands the
 * callback to the container.
 */
package com.gartavia.callback;

public interface OnPayCallBack {
    void onPayFailed(String errorCode, String errorMsg, String errorExt);

    void onPaySuccess(String msg);
}
