/*
 * Mutable holder filled by a container and read by JuHeSdk's login check. The check sends each
 * field as a form value, with null sent as empty.
 */
package com.gartavia.utils;

/** The channel's login result, sent to the JuHe server's login check. */
public class ChannelUserInfo {
    /**
     * Sent as channel_deviceid and included in the signed text.
     */
    private String channel_deviceid;
    /**
     * Sent as channel_token for the JuHe server to verify the channel login.
     */
    private String channel_token;
    /**
     * The only field JuHeSdk copies into JuHeUserInfo after a successful check.
     */
    private String channel_userid;
    private String channel_username;

    public String getChannel_deviceid() {
        return channel_deviceid;
    }

    public void setChannel_deviceid(String channel_deviceid) {
        this.channel_deviceid = channel_deviceid;
    }

    public String getChannel_token() {
        return channel_token;
    }

    public void setChannel_token(String channel_token) {
        this.channel_token = channel_token;
    }

    public String getChannel_userid() {
        return channel_userid;
    }

    public void setChannel_userid(String channel_userid) {
        this.channel_userid = channel_userid;
    }

    public String getChannel_username() {
        return channel_username;
    }

    public void setChannel_username(String channel_username) {
        this.channel_username = channel_username;
    }
}
