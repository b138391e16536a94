/*
 * Supplies fixed app details to the network layer: the version name from
 * AppConfig.externalVersion, a constant version-code string, and debug always reported as on.
 */
package com.galderel.kkw.sdk.init;

import com.galderel.kkw.sdk.config.AppConfig;
import com.galderel.kkw.sdk.network.base.INetworkRequiredInfo;

public class NetworkInfo implements INetworkRequiredInfo {


    @Override
    public String getAppVersionName() {
        return AppConfig.externalVersion;
    }

    @Override
    public String getAppVersionCode() {
        return "8";
    }

    @Override
    public boolean isDebug() {
        return true;
    }
}
