package com.elrotro.videoPlayer;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Stand-in for the video player. (Plain until issue 3.)
 */
public class VideoPlayer extends Actor {
    private Runnable onPrepare, onFinish;

    public void setOnPrepare(Runnable onPrepare) {
        this.onPrepare = onPrepare;
    }

    public void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    public void prepare(FileHandle file) {
    }

    public void play() {
    }

    public void pause() {
    }

    public void dispose() {
    }
}
