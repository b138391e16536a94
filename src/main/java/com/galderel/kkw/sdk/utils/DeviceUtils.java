/*
 * Keeps one random UUID per install, generated on first read and stored in SharedPrefUtils, so
 * later reads return the same id.
 */
package com.galderel.kkw.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备 id（aoid）：首次安装时生成，保存在 SharedPrefUtils
 */
public class DeviceUtils {

    /**
     * Discards the value; calling it early just makes sure the id is generated and persisted.
     */
    public static void saveAoId() {
        getAoId();
    }

    public static String getAoId() {
        Context context = Utils.getContext();
        String aoId = SharedPrefUtils.getAoId(context);
        if (TextUtils.isEmpty(aoId)) {
            aoId = UUID.randomUUID().toString();
            SharedPrefUtils.setAoId(context, aoId);
        }
        return aoId;
    }
}
