/*
 * Plain data holder for another user: id, avatar, nickname, sex code and follow flag, each with a
 * getter and a setter.
 */
package com.jalvazo.yuanxingjiankang.entity;

/**
 * Another user as shown in a list. sex: 0 男, 1 女.
 */
public class UserEnity {
    private long userId;
    private String avatar;
    private String nickName;
    /**
     * Only 0 and 1 are documented; setSex stores any other int unchanged.
     */
    private int sex;
    /**
     * false until setFollowed(true) is called.
     */
    private boolean followed;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
