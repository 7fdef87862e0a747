/*
 * The skeleton is the group's only child, and every playAnim and animRun call is handed straight
 * to it. setSizeToSpine is what lets group layout treat the skeleton as a sized box. It reads the
 * skeleton's bounds, makes them the group's size and shifts the skeleton so those bounds begin at
 * the group's own origin.
 */
package com.elrotro.widget;

import cn.mirato.utils.BaseGroup;
import cn.mirato.utils.BaseSpine;

import com.badlogic.gdx.math.Vector2;

/**
 * A group that holds one spine skeleton, so the skeleton can be sized, aligned, scaled and rotated
 * like any group.
 */
public class SpineGroup extends BaseGroup {
    private final BaseSpine spine;

    public SpineGroup(String atlas) {
        spine = new BaseSpine(atlas);
        addActor(spine);
    }

    public BaseSpine getSpine() {
        return spine;
    }

    /** Takes the skeleton's current bounds as the group's size, with the bounds starting at 0,0. */
    public void setSizeToSpine() {
        // Apply the current animation state and refresh world transforms first, so the bounds
        // describe the pose now playing and not stale bone positions.
        spine.getState().apply(spine.getSkeleton());
        spine.getSkeleton().setPosition(0, 0);
        spine.getSkeleton().updateWorldTransform();
        Vector2 offset = new Vector2();
        Vector2 size = new Vector2();
        spine.getSkeleton().getBounds(offset, size);
        setSize(size.x, size.y);
        // getBounds gives the lower-left corner as offset. Moving the skeleton by its negative
        // puts that corner at 0,0. Bounds at (-50, -10) sized 100x200 give a 100x200 group with
        // the skeleton at (50, 10).
        spine.setPosition(-offset.x, -offset.y);
    }

    public void playAnim(String name, boolean loop) {
        spine.playAnim(name, loop);
    }

    public void playAnim(String name, boolean loop, Runnable complete) {
        spine.playAnim(name, loop, complete);
    }

    public void playAnim(String name, boolean loop, float mixTime, Runnable complete) {
        spine.playAnim(name, loop, mixTime, complete);
    }

    public Runnable animRun(String name, boolean loop) {
        return spine.animRun(name, loop);
    }

    public Runnable animRun(String name, boolean loop, Runnable complete) {
        return spine.animRun(name, loop, complete);
    }
}
