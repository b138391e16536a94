/*
 * Looks up a single configuration value in an asset XML file with a pull parser, stopping at the
 * first element whose name matches the key.
 */
package com.gartavia.utils;

import android.app.Activity;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class JuHeXmlTools {
    /**
     * Reads a value from an XML file in assets, where each key is an element holding its value,
     * e.g. &lt;config&gt;&lt;JuHe_AppId&gt;10001&lt;/JuHe_AppId&gt;&lt;/config&gt;. Returns "" when the
     * file or the key is missing (callers log the value and compare it with equals).
     */
    public static String readXmlMsg(Activity activity, String fileName, String key) {
        // try-with-resources closes the asset stream on every path, including the early return
        // inside the loop.
        try (InputStream in = activity.getAssets().open(fileName)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                // The first matching element at any depth wins. trim strips surrounding whitespace
                // such as line breaks. An element that holds child elements makes nextText throw,
                // which ends in the catch and yields "".
                if (e == XmlPullParser.START_TAG && key.equals(parser.getName())) return parser.nextText().trim();
            }
        } catch (Exception e) {
            Log.d("kxd", "readXmlMsg " + fileName + " failed: " + e);
        }
        return "";
    }
}
