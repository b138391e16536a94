/*
 * Looks up resource ids by name and type in the given context's package; Android returns 0 when no
 * resource matches.
 */
package com.galderel.kkw.sdk.utils;

import android.content.Context;

/**
 * 按名字取资源 id
 */
public class ResourceUtils {

    public static int getMipmap(Context context, String name) {
        return get(context, name, "mipmap");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
