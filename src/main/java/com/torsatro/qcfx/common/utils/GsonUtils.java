/*
 * Serializes a string map to JSON object text, using a new Gson on each call.
 */
package com.torsatro.qcfx.common.utils;

import com.google.gson.Gson;

import java.util.Map;

public class GsonUtils {
    public static String toJson(Map<String, String> map) {
        return new Gson().toJson(map);
    }
}
