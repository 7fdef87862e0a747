/*
 * Fires timeUp once after a countdown that advances only in act, so only while on an acting stage.
 */
package cn.mirato.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Counts down in act while it is on a stage, and calls timeUp once the seconds have passed.
 */
public abstract class TimeListener extends Actor {
    private int seconds;
    private float left;
    private boolean running;

    public TimeListener(int seconds) {
        this.seconds = seconds;
    }

    public abstract void timeUp();

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void start() {
        // Restarting resets the full count; a setSeconds call takes effect only on the next start.
        left = seconds;
        running = true;
    }

    public void reStart() {
        start();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (running) {
            left -= delta;
            if (left <= 0) {
                // Cleared before timeUp so that callback can call start again without being
                // stopped.
                running = false;
                timeUp();
            }
        }
    }
}
