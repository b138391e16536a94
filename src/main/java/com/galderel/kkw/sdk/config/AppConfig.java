/*
 * Holds process-wide SDK configuration, session data and fixed codes as public static fields, so
 * any class reads or changes them without an instance. Mutable fields start at the defaults shown
 * and keep whatever value was last assigned, and nothing here synchronizes access to them.
 */
package com.galderel.kkw.sdk.config;

public class AppConfig {

    // sdk_version
    public static String sdk_version = "1";
    // 包 version
    public static String packageVersion = "1";
    // rom
    public static String rom_platform = "android";
    // SDK 是否初始化
    public static boolean IS_INIT_SDK = false;

    //手机号认证sdk是否显示
    public static boolean ISSHOW_PHONE_SMS = false;
    //app id
    public static String sAppId = "";

    public static String externalVersion = "1.0.8";

    public static String sGameId = "";//gameid

    public static String phoneAuthAppId;//phone APPID

    public static String serveKey;

    public static String sChannelId = "";//channelid

    ///////////////////////////获取配置参数/
    public static boolean sIsReal;

    public static boolean sIsDebug;


    ///////////////////////////////
    public static final int GAME_LOGIN_PHONE = 100;//手机登录
    public static final int GAME_LOGIN_ACCOUNT = 101;//账号登录
    public static final int GAME_LOGIN_TOURIST = 102;//游客登录
    public static final int GAME_LOGIN_PHONE_SMS = 200;//手机号认证
    public static final int GAME_SHOW_MINIUSER = 201;//显示MiniApp

    /**
     * These session fields start as null, unlike the app, game and channel ids above, which start
     * as empty strings, so code reading them must handle null.
     */
    public static String sCpMiniId;
    public static String sCpRoleId;
    // 用户mini id
    public static String sMiniId;
    public static int sAge;


    public static String sToken;
    public static String sUserId;
    public static String sNickName;
    public static String sRoleId;

    public static Integer gear = 1;
    public static boolean sSpeedgear = false;//加速
    public static Integer state = 1;
    public static int queryMiniId;

    public static final String SDK_LOGIN_CODE = "sdk_quick_login";// 快速登陆
    public static final String SDK_REGISTER_CODE = "sdk_account_reg";// 注册

    public static final String SDK_VERSION_CODE = "8";// 版本号


    public final static String PUBLIC_KEY = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJoSTxp3DN2fMKRZrPaUro4pFCkCoQpUv0fKqc0/dyn3tkZLA53g8hdyi7DSwhoeq53SAeD2sNbgfTtuFrjdsRsCAwEAAQ==";



}
