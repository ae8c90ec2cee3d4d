// Stands in for GSYVideoPlayer's player option (com.shuyu.gsyvideoplayer, not served by any registry here): holds data.
package com.shuyu.gsyvideoplayer.model;

public class VideoOptionModel {
    private final int category;
    private final String name;
    private final int value;

    public VideoOptionModel(int category, String name, int value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }
}
