/*
 * prepare resets the clock, reads the duration and posts onPrepare. act advances time only while
 * playing and fires onFinish once the duration is reached; after that, play no longer restarts. A
 * duration of 0 ends the video on its first act. dispose drops onFinish before removal. draw fills
 * the scaled bounds with a dark colour faded by alpha.
 */
package com.elrotro.videoPlayer;

import cn.mirato.utils.BaseImage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Stand-in for the video player: no package here decodes video. prepare reads the mp4's duration
 * from its mvhd header and then calls onPrepare on the render thread; while playing it shows a plain
 * dark frame, and once the duration has passed it calls onFinish. pause and play hold and go on.
 */
public class VideoPlayer extends Actor {
    private Runnable onPrepare, onFinish;
    private Drawable frame;
    private float duration;
    private float time;
    private boolean playing;
    private boolean ended;

    public void setOnPrepare(Runnable onPrepare) {
        this.onPrepare = onPrepare;
    }

    public void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    public void prepare(FileHandle file) {
        duration = readDuration(file);
        time = 0;
        ended = false;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (onPrepare != null) {
                    onPrepare.run();
                }
            }
        });
    }

    /** Plays from where it is; a video that has ended stays ended. */
    public void play() {
        playing = !ended;
    }

    public void pause() {
        playing = false;
    }

    public void dispose() {
        playing = false;
        onFinish = null;
        remove();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (playing) {
            time += delta;
            if (time >= duration) {
                playing = false;
                ended = true;
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (frame == null) {
            frame = BaseImage.getDrawable(new Color(0.08f, 0.08f, 0.1f, 1), 1, 1);
        }
        Color color = batch.getColor();
        float alpha = color.a;
        batch.setColor(color.r, color.g, color.b, getColor().a * parentAlpha);
        frame.draw(batch, getX(), getY(), getWidth() * getScaleX(), getHeight() * getScaleY());
        batch.setColor(color.r, color.g, color.b, alpha);
    }

    /** Seconds of the movie: the mvhd box's duration over its timescale, 0 if none is found. */
    private static float readDuration(FileHandle file) {
        byte[] data = file.readBytes();
        for (int i = 4; i + 4 <= data.length; i++) {
            if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                try {
                    DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(data, i + 4, data.length - i - 4));
                    int version = in.readUnsignedByte();
                    in.skipBytes(3);
                    // creation and modification times: 4 bytes each in version 0, 8 in version 1
                    in.skipBytes(version == 1 ? 16 : 8);
                    long timescale = in.readInt() & 0xffffffffL;
                    long length = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return timescale == 0 ? 0 : (float) length / timescale;
                } catch (IOException e) {
                    return 0;
                }
            }
        }
        return 0;
    }
}
