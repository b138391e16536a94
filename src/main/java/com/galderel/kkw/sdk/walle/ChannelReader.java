/*
 * Reads the Walle payload stored under CHANNEL_BLOCK_ID through PayloadReader and parses it as a
 * flat JSON object into a string map. get builds on getMap and splits the channel entry off into a
 * ChannelInfo. Both return null when the payload is absent or is not valid JSON.
 */
package com.galderel.kkw.sdk.walle;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//读取 Walle 写在签名块里的渠道信息(JSON:"channel" 为渠道号,其余键为附加信息)
public final class ChannelReader {
    //Walle 渠道信息在签名块中的 ID
    public static final int CHANNEL_BLOCK_ID = 0x71777777;
    public static final String CHANNEL_KEY = "channel";

    public static ChannelInfo get(File apk) {
        Map<String, String> map = getMap(apk);
        if (map == null) return null;
        // Copying means removing the channel key leaves getMap's map untouched. A payload without
        // a channel key gives a ChannelInfo whose channel is null.
        Map<String, String> extra = new HashMap<>(map);
        return new ChannelInfo(extra.remove(CHANNEL_KEY), extra);
    }

    public static Map<String, String> getMap(File apk) {
        String raw = PayloadReader.getString(apk, CHANNEL_BLOCK_ID);
        if (raw == null) return null;
        try {
            JSONObject json = new JSONObject(raw);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getString coerces non-string values, such as numbers or nested objects, to their
                // text form.
                map.put(key, json.getString(key));
            }
            return map;
        } catch (JSONException e) {
            // The parse error is only logged, so callers see nothing but the null return.
            Log.e("====", "渠道信息解析失败:" + e.getMessage());
            return null;
        }
    }
}
