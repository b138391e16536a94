/*
 * Shared string constants: the game-data type codes, plus the server base URLs and ad API secret.
 */
package com.gartavia.utils;

/**
 * The server URLs and the ad API secret are static but not final, so they can be reassigned at run
 * time before use.
 */
public class JuHeConstants {
    /** 游戏数据类型: the pushType strings the game passes to PushData. */
    public static final String JUHE_DATA_CREATE_ROLE = "createRole";
    /**
     * enterGame and levelUp trigger ad reports in JuHeSdk, while createRole only reaches the
     * container.
     */
    public static final String JUHE_DATA_ROLE_LOGIN = "enterGame";
    public static final String JUHE_DATA_ROLE_LEVELUP = "levelUp";

    /** Shared secret of the ad report API (appended to the Base64 data before SHA-256). */
    public static String SJJH_NEW_AD_API_SECRET = "sjjh_ad_api_secret";

    /** JuHe server (login check, order creation, pay sign), with a trailing slash. */
    public static String JUHE_SERVER = "https://sign.sdk-host.example/";
    /** JuHe ad server (ad reports and the update check), with a trailing slash. */
    public static String JUHE_AD_SERVER = "https://ad.sdk-host.example/";
}
