/*
 * Login result handed to the game's login callback; the token, age, mini-account id and nickname
 * are filled through setters.
 */
package com.galderel.kkw.sdk.bean.cp.callback;

/**
 * 登录成功返回给游戏的结果
 */
public class SmLoginResult {
    private String token;
    private int age;
    private String cpUserMiniId;
    private String nickname;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCpUserMiniId() {
        return cpUserMiniId;
    }

    public void setCpUserMiniId(String cpUserMiniId) {
        this.cpUserMiniId = cpUserMiniId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        // The token is left out of this text, so logging the object never prints it.
        return "SmLoginResult{cpUserMiniId=" + cpUserMiniId + ", age=" + age + ", nickname=" + nickname + "}";
    }
}
