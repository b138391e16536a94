/*
 * Holds one shared record of the logged-in user as plain string fields behind getters and setters.
 * No field is checked or synchronized. Every field starts null until a caller sets it, and a later
 * setter call simply overwrites the earlier value for all readers.
 */
package com.gartavia.utils;

/** The logged-in user as the JuHe server's login check answered (one per process). */
public class JuHeUserInfo {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * reads and writes the same fields.
     */
    private static final JuHeUserInfo instance = new JuHeUserInfo();

    private String channel_userid;
    private String channel_id;
    private String channel_name;
    /**
     * code and msg are stored exactly as given; nothing in this class interprets them.
     */
    private String code;
    private String msg;
    private String juhe_nickname;
    private String juhe_userid;
    private String juhe_username;
    /**
     * juhe_token lives only in memory here; nothing in this class saves or clears it.
     */
    private String juhe_token;

    public static JuHeUserInfo getInstance() {
        return instance;
    }

    public String getChannel_userid() {
        return channel_userid;
    }

    public void setChannel_userid(String channel_userid) {
        this.channel_userid = channel_userid;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getJuhe_nickname() {
        return juhe_nickname;
    }

    public void setJuhe_nickname(String juhe_nickname) {
        this.juhe_nickname = juhe_nickname;
    }

    public String getJuhe_userid() {
        return juhe_userid;
    }

    public void setJuhe_userid(String juhe_userid) {
        this.juhe_userid = juhe_userid;
    }

    public String getJuhe_username() {
        return juhe_username;
    }

    public void setJuhe_username(String juhe_username) {
        this.juhe_username = juhe_username;
    }

    public String getJuhe_token() {
        return juhe_token;
    }

    public void setJuhe_token(String juhe_token) {
        this.juhe_token = juhe_token;
    }
}
