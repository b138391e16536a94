/*
 * Describes a login outcome. It is built either from a bare type or from a channel's JSON, and a
 * parse failure makes the result FAILED instead of throwing.
 */
package com.torsatro.qcfx.common.result;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 登录结果：成功时由渠道的登录 JSON（user_id、token）和附加信息构成。
 */
public class LoginResult {
    public enum Type {SUCCESS, FAILED}

    private final Type type;
    private String uid;
    private String token;
    private Map<String, String> extra;

    /**
     * With this constructor uid and token stay null.
     */
    public LoginResult(Type type) {
        this.type = type;
    }

    public LoginResult(String data, Map<String, String> extra) {
        Type t = Type.SUCCESS;
        try {
            JSONObject json = new JSONObject(data);
            // optString yields "" for a missing key, so valid JSON without user_id still counts as
            // SUCCESS with an empty uid.
            uid = json.optString("user_id");
            token = json.optString("token");
        } catch (JSONException e) {
            t = Type.FAILED;
        }
        this.type = t;
        this.extra = extra;
    }

    public Type getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
