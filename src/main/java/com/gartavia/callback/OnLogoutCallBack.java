/*
 * Logout and account-switch result, passed unchanged from JuHeSdk to the container.
 */
package com.gartavia.callback;

public interface OnLogoutCallBack {
    void onLogoutSuccess(String msg);

    void onLogoutFailed(String msg);
}
