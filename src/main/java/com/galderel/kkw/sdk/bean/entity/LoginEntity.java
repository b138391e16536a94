/*
 * Read-only login fields that SmHandler.login copies into AppConfig after auto-login. With no
 * setters, they hold their defaults (null, 0, false) unless written directly.
 */
package com.galderel.kkw.sdk.bean.entity;

/**
 * 登录结果：token、用户id、年龄、是否实名
 */
public class LoginEntity {
    private String token;
    private String user_id;
    private int age;
    private boolean is_real;

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getAge() {
        return age;
    }

    public boolean isIs_real() {
        return is_real;
    }
}
