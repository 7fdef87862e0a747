package com.elrotro.videoStage;

import cn.mirato.utils.BaseStage;

import com.elrotro.videoPlayer.VideoPlayer;

/**
 * Plays a video full-screen. (Plain until issue 4.)
 */
public class VideoStage extends BaseStage {
    private VideoPlayer video;

    public VideoStage(String name, String videoPath) {
        super(name);
    }

    public VideoPlayer getVideo() {
        return video;
    }
}
