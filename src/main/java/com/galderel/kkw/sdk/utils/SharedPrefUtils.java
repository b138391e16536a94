/*
 * Stores SDK state as string and int values in one private preferences file, kkw_sdk_sp, opened
 * afresh on every call. Writes use apply, so they are queued asynchronously while a read right
 * after already sees the new value in memory.
 */
package com.galderel.kkw.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地保存的数据（隐私同意、登录会话、选择的小号、设备 id）
 */
public class SharedPrefUtils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("kkw_sdk_sp", Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        // Shared string writer; apply does not report write failures.
        sp(context).edit().putString(key, value).apply();
    }

    // 同意隐私协议时为 "yes"
    public static String getIsPrivacy(Context context) {
        // Null means nothing was ever stored.
        return sp(context).getString("is_privacy", null);
    }

    public static void setIsPrivacy(Context context, String value) {
        put(context, "is_privacy", value);
    }

    // 20 表示还没有选过小号
    public static int getMiniUserId(Context context) {
        return sp(context).getInt("mini_user_id", 20);
    }

    public static void setMiniUserId(Context context, int id) {
        sp(context).edit().putInt("mini_user_id", id).apply();
    }

    public static String getSaasSdkUserid(Context context) {
        // These two keys back auto-login: written by callbackLoginSuccess, read by
        // ParamsUtils.autoLogin.
        return sp(context).getString("saas_sdk_userid", "");
    }

    public static void setSaasSdkUserid(Context context, String value) {
        put(context, "saas_sdk_userid", value);
    }

    public static String getSaasSdkToken(Context context) {
        return sp(context).getString("saas_sdk_token", "");
    }

    public static void setSaasSdkToken(Context context, String value) {
        put(context, "saas_sdk_token", value);
    }

    public static void setSaasNickname(Context context, String value) {
        put(context, "saas_nickname", value);
    }

    public static String getAoId(Context context) {
        // DeviceUtils treats an empty result as no id yet and generates one.
        return sp(context).getString("ao_id", "");
    }

    public static void setAoId(Context context, String value) {
        put(context, "ao_id", value);
    }
}
