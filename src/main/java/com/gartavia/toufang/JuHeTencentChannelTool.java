/*
 * Opens the installed APK as a zip, reads the first line of one META-INF entry as UTF-8 and trims
 * it.
 */
package com.gartavia.toufang;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Tencent ads channel: the first line of the APK entry META-INF/tencent_channel; "" when there is none. */
public class JuHeTencentChannelTool {
    public static String getChannel(Activity activity) {
        // sourceDir is the path of the base APK the app runs from.
        String apk = activity.getApplicationInfo().sourceDir;
        if (apk == null) return "";
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry entry = zip.getEntry("META-INF/tencent_channel");
            if (entry == null) return "";
            // Only the first line is used, and an empty entry gives an empty string.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(zip.getInputStream(entry), "UTF-8"))) {
                String line = br.readLine();
                return line == null ? "" : line.trim();
            }
        } catch (Exception e) {
            return "";
        }
    }
}
