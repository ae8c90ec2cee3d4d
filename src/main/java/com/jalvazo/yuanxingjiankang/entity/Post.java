/*
 * Plain data holder for one post or question, with author, counters, images and two flags.
 * isFavourited is public and has a setter but no getter, while focused is private with both
 * accessors.
 */
package com.jalvazo.yuanxingjiankang.entity;

import java.util.List;

/**
 * 帖子 or 问题. isFavourited is read directly by PostAdapterV2 and written by setFavourited.
 */
public class Post {
    private long postId;
    private String title;
    private String content;
    private String userAvatar;
    private String userName;
    /**
     * A plain counter. setFavourited leaves it unchanged, so a caller that flips the flag must
     * adjust this count itself.
     */
    private int favouriteNum;
    private int commentNum;
    /**
     * Null until setImages is called, and getImages returns the stored list itself.
     */
    private List<String> images;
    private boolean focused;
    public boolean isFavourited;

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getFavouriteNum() {
        return favouriteNum;
    }

    public void setFavouriteNum(int favouriteNum) {
        this.favouriteNum = favouriteNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * Writes the public field, so calling this setter and assigning isFavourited directly have the
     * same effect.
     */
    public void setFavourited(boolean favourited) {
        this.isFavourited = favourited;
    }
}
