package com.galderel.kkw.sdk.bean.entity;

/**
 * 实名认证查询结果（authentication_check），调用方只用到返回体本身
 */
public class CertificationEntity {
}
