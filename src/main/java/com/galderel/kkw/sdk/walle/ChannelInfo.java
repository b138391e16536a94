/*
 * Immutable pair of a channel id and the remaining key/value entries, built by ChannelReader.get.
 */
package com.galderel.kkw.sdk.walle;

import java.util.Map;

//Walle 渠道信息:渠道号 + 其余附加信息
public class ChannelInfo {
    private final String channel;
    /**
     * Held as given. The map ChannelReader passes is a fresh copy without the channel key.
     */
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }
}
