/*
 * Read-only ids from a mini-account login: the user id, the mini-account id and the separate
 * cp_user_mini_id, all strings.
 */
package com.galderel.kkw.sdk.bean.entity;

/**
 * 小号登录结果
 */
public class UserMinLoginEntity {
    private String user_id;
    private String user_mini_id;
    private String cp_user_mini_id;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_mini_id() {
        return user_mini_id;
    }

    public String getCp_user_mini_id() {
        return cp_user_mini_id;
    }
}
