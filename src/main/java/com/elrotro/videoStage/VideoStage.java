/*
 * The constructor builds the player from BaseGame.EVENT, sizes it to the whole stage and adds it.
 * Each show then registers the player's callbacks and prepares the file at videoPath. Once
 * prepared, the video plays, and when playback ends the stage's own finish runnable runs.
 */
package com.elrotro.videoStage;

import cn.mirato.utils.BaseGame;
import cn.mirato.utils.BaseStage;
import cn.mirato.utils.Resource;

import com.elrotro.videoPlayer.VideoPlayer;

/**
 * Plays a video full-screen. The player is made with the stage and starts from show; when the
 * video ends the stage's finish runs.
 */
public class VideoStage extends BaseStage {
    private final String videoPath;
    private VideoPlayer video;

    public VideoStage(String name, String videoPath) {
        super(name);
        this.videoPath = videoPath;
        video = BaseGame.EVENT.createVideoPlayer();
        video.setSize(getWidth(), getHeight());
        addActor(video);
    }

    @Override
    public void show() {
        super.show();
        // Both callbacks are set before prepare is called, so a prepare that reports back at once
        // still finds them in place.
        video.setOnPrepare(new Runnable() {
            @Override
            public void run() {
                video.play();
            }
        });
        video.setOnFinish(new Runnable() {
            @Override
            public void run() {
                getOnFinish().run();
            }
        });
        video.prepare(Resource.getFile(videoPath));
    }

    public VideoPlayer getVideo() {
        return video;
    }
}
