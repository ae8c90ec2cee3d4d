// Stands in for GSYVideoPlayer's player interface (com.shuyu.gsyvideoplayer): only the position is asked for.
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
    long getCurrentPosition();
}
