/*
 * Writes every SDK message at error level under one fixed tag.
 */
package com.galderel.kkw.sdk.utils;

import android.util.Log;

/**
 * SDK 日志
 */
public class LogUtils {
    public static void e(String msg) {
        Log.e("====", msg);
    }
}
