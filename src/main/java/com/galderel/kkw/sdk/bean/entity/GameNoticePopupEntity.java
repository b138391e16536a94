/*
 * One popup entry from the list that getGameNoticePopupsData returns, with plain accessors and no
 * logic.
 */
package com.galderel.kkw.sdk.bean.entity;

/**
 * Unlike CreateGameOrderEntity, this class is not Serializable.
 */
public class GameNoticePopupEntity {
    /**
     * Numeric fields are boxed Integers, so an unset value stays null. Unboxing it in a caller,
     * for example comparing getIs_forced() with an int, throws a NullPointerException.
     */
    private Integer c_time;
    private String content;
    private String cover_picture;
    private Integer is_forced;
    private Integer popups_id;
    private String popups_title;

    public Integer getC_time() {
        return c_time;
    }

    public String getContent() {
        return content;
    }

    public String getCover_picture() {
        return cover_picture;
    }

    public Integer getIs_forced() {
        return is_forced;
    }

    public Integer getPopups_id() {
        return popups_id;
    }

    public String getPopups_title() {
        return popups_title;
    }

    public void setC_time(Integer c_time) {
        this.c_time = c_time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover_picture(String cover_picture) {
        this.cover_picture = cover_picture;
    }

    public void setIs_forced(Integer is_forced) {
        this.is_forced = is_forced;
    }

    public void setPopups_id(Integer popups_id) {
        this.popups_id = popups_id;
    }

    public void setPopups_title(String popups_title) {
        this.popups_title = popups_title;
    }
}
