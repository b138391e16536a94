package com.galderel.kkw.sdk.login.first_login;

/**
 * 登录数据层: 请求都由 SaasFirstLoginPresenter 发出, 结果存入 AppConfig, 这里不保存数据
 */
public class SaasFirstLoginModel {
}
