package com.syrinor.app.bean;

/**
 * A chat contact's name, nickname and avatar as cached on the device; written and read with Gson.
 */
public class ChatModel {

    private String username;
    private String nickname;
    private String avatar;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        return "ChatModel{username=" + username + ", nickname=" + nickname + ", avatar=" + avatar + "}";
    }
}
