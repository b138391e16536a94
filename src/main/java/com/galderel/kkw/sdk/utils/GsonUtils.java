/*
 * Serializes objects to JSON with one shared Gson instance, which is thread-safe.
 */
package com.galderel.kkw.sdk.utils;

import com.sx.http.gson.Gson;

/**
 * 对象转 JSON 文本
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
