/*
 * Places actors at rounded positions and converts fractions of the world size to pixels; w2px and
 * h2px read BaseGame's size, so they give 0 until BaseGame.create has set it.
 */
package cn.mirato.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Layout helpers. Positions are rounded to whole pixels so images stay sharp.
 */
public class Base {

    public static void setPosInt(Actor actor, float x, float y, int align) {
        actor.setPosition(x, y, align);
        // The rounding comes after the aligned placement, so a centred actor 11 px wide at x 50
        // gets x 44.5 and then 45.
        intPos(actor);
    }

    public static void intPos(Actor actor) {
        actor.setPosition(Math.round(actor.getX()), Math.round(actor.getY()));
    }

    /** A fraction of the world width in pixels. */
    public static float w2px(float f) {
        return f * BaseGame.WIDTH;
    }

    /** A fraction of the world height in pixels. */
    public static float h2px(float f) {
        return f * BaseGame.HEIGHT;
    }
}
