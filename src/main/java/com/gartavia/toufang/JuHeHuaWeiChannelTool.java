/*
 * Queries one fixed content provider row with the package name as the selection argument, and
 * returns its first column as text.
 */
package com.gartavia.toufang;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

/**
 * Huawei ads channel: the install referrer that AppGallery's provider keeps for the package;
 * "" when AppGallery or the referrer is missing.
 */
public class JuHeHuaWeiChannelTool {
    private static final Uri REFERRER = Uri.parse("content://com.huawei.appmarket.commondata/item/5");

    public static String getChannelId(Activity activity, String packageName) {
        // try-with-resources closes the cursor only when the query returned one, so a null cursor
        // is handled on the next line.
        try (Cursor c = activity.getContentResolver().query(REFERRER, null, null, new String[]{packageName}, null)) {
            // An empty result gives an empty string. A missing provider or a denied query throws
            // into the catch below, which does the same.
            if (c == null || !c.moveToFirst()) return "";
            String id = c.getString(0);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
