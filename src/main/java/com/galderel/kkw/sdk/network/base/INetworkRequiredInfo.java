/*
 * Supplies version name, version code and debug flag to the network layer.
 */
package com.galderel.kkw.sdk.network.base;

/**
 * 网络库需要的 app 信息
 */
public interface INetworkRequiredInfo {
    String getAppVersionName();

    String getAppVersionCode();

    boolean isDebug();
}
