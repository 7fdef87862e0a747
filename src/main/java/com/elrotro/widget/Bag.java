package com.elrotro.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elrotro.access.MainStage;

/**
 * The reward bag on the chapter map. (Plain until issue 3.)
 */
public class Bag {
    private final Actor icon = new Actor();
    private boolean enable;
    private boolean show;

    public Bag(MainStage stage) {
    }

    public void init() {
    }

    public Actor getIcon() {
        return icon;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    public void show(int index, MainStage stage) {
        show = true;
    }

    public boolean isShow() {
        return show;
    }

    public void hide() {
        show = false;
    }
}
