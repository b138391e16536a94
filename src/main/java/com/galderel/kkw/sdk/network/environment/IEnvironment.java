/*
 * Returns base addresses for the test and formal server environments.
 */
package com.galderel.kkw.sdk.network.environment;

/**
 * 测试 / 正式环境的地址
 */
public interface IEnvironment {
    String getTest();

    String getFormal();
}
