package com.galderel.kkw.sdk.bean.cp.callback;

/**
 * 初始化成功的结果（无内容）
 */
public class SmInitResult {
}
