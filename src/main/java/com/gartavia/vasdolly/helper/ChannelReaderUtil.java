/*
 * Finds the installed APK's path from the application info and passes it with the id to
 * PayloadReader, returning whatever string that reader yields.
 */
package com.gartavia.vasdolly.helper;

import android.content.Context;

import com.galderel.kkw.sdk.walle.PayloadReader;

import java.io.File;

/** Reads a channel value stored under an id in the APK signing block. */
public class ChannelReaderUtil {
    /** The value stored under id, or null when the APK or the value is missing. */
    public static String getChannel(Context context, int id) {
        String apk = context.getApplicationInfo().sourceDir;
        // A null sourceDir returns null before any file is opened.
        return apk == null ? null : PayloadReader.getString(new File(apk), id);
    }
}
