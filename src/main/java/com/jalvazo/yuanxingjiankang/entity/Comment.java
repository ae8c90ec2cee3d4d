package com.jalvazo.yuanxingjiankang.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论. commentList holds the replies; a reply's targetId is the commentId it answers.
 * imageUrl is "" when the comment has no picture.
 */
public class Comment {
    public long commentId;
    public long targetId;
    public String userAvatar;
    public String userName;
    public String content;
    public String commentTime;
    public int likenum;
    public boolean isliked;
    public List<Comment> commentList = new ArrayList<>();
    private long userId;
    private String imageUrl = "";

    public long getCommentId() {
        return commentId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
