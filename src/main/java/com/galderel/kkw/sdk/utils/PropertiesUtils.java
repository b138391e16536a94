/*
 * Loads SDK settings from the kkw_sdk.properties asset into static AppConfig fields.
 */
package com.galderel.kkw.sdk.utils;

import android.content.Context;

import com.galderel.kkw.sdk.app.SmApplication;
import com.galderel.kkw.sdk.config.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets/kkw_sdk.properties 里的 SDK 参数到 AppConfig
 */
public class PropertiesUtils {

    /**
     * 读的是 SmApplication.appContext（见 SmApplication.smOnCreate），不是参数
     */
    public static void readProperties(Context context) {
        Properties properties = new Properties();
        // The stream is closed by try-with-resources; on any read failure AppConfig is left
        // unchanged.
        try (InputStream in = SmApplication.appContext.getAssets().open("kkw_sdk.properties")) {
            properties.load(in);
        } catch (IOException e) {
            LogUtils.e("读取 kkw_sdk.properties 失败: " + e.getMessage());
            return;
        }
        // Missing ids default to empty text, phone_auth_app_id and serve_key stay null, and
        // is_debug is true only for the text true in any letter case.
        AppConfig.sAppId = properties.getProperty("app_id", "");
        AppConfig.sGameId = properties.getProperty("game_id", "");
        AppConfig.sChannelId = properties.getProperty("channel_id", "");
        AppConfig.phoneAuthAppId = properties.getProperty("phone_auth_app_id");
        AppConfig.serveKey = properties.getProperty("serve_key");
        AppConfig.sIsDebug = Boolean.parseBoolean(properties.getProperty("is_debug", "false"));
    }
}
