/*
 * Read-only mini account entry: only getters expose id and nickname, and no method here assigns
 * them.
 */
package com.galderel.kkw.sdk.login.trumpet;

/**
 * 小号 (get_mini_user_list 列表项)
 */
public class SelectTrumpet {
    private int id;
    private String nickname;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
