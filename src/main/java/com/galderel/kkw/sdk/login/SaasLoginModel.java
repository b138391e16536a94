package com.galderel.kkw.sdk.login;

/**
 * 一键登录数据层: 取号与登录请求都在 PhoneAuth 中完成, 这里不保存数据
 */
public class SaasLoginModel {
}
