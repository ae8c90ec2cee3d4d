/*
 * Plain data holder for one topic: id, name, a content count and an image URL, each with a getter
 * and a setter.
 */
package com.jalvazo.yuanxingjiankang.entity;

/**
 * 话题.
 */
public class Topic {
    private long topicId;
    private String topicName;
    /**
     * An int count that stays 0 until setContentNumber is called.
     */
    private int contentNumber;
    private String imgUrl;

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getContentNumber() {
        return contentNumber;
    }

    public void setContentNumber(int contentNumber) {
        this.contentNumber = contentNumber;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
