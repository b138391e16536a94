/*
 * Init result. On success JuHeSdk passes JSON holding the channel, SDK version, package id and
 * channel result.
 */
package com.gartavia.callback;

import org.json.JSONObject;

public interface OnInitCallBack {
    void onInitSuccess(JSONObject jsonObject);

    void onInitFailed(String errorCode, String errorMsg, String errorExt);
}
