/*
 * Read-only account and password pair; with no setters, both stay null unless the fields are
 * written directly.
 */
package com.galderel.kkw.sdk.bean.entity;

/**
 * 快捷登录生成的账号和密码
 */
public class GenerateAccountEntity {
    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
