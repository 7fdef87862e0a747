package com.elrotro.pinyin.teachStage;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Writes a pinyin stroke by stroke. (Plain until issue 4.)
 */
public class CanvasPY extends Actor {
    private Runnable onFinish;

    public CanvasPY(CanvasBean bean) {
    }

    public void start() {
    }

    public void pause() {
    }

    public void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    public void dispose() {
    }
}
