// Stands in for GSYVideoPlayer's shared video manager (com.shuyu.gsyvideoplayer): video is a renderer, not rebuilt here.
// It keeps the player options; its player plays nothing, so the position stays 0.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

import java.util.List;

public class GSYVideoManager {

    private static GSYVideoManager videoManager;
    private List<VideoOptionModel> optionModelList;
    private final IPlayerManager player = () -> 0L;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }

    public IPlayerManager getPlayer() {
        return player;
    }
}
