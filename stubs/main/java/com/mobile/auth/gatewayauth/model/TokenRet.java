package com.mobile.auth.gatewayauth.model;

import org.json.JSONObject;

/** Stand-in for the one-tap login SDK's result bean: the JSON the listeners receive ("code", "token"). */
public class TokenRet {
    private String code;
    private String token;

    public static TokenRet fromJson(String json) {
        TokenRet ret = new TokenRet();
        try {
            JSONObject o = new JSONObject(json);
            ret.code = o.optString("code");
            ret.token = o.optString("token");
        } catch (Exception ignored) {
        }
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
