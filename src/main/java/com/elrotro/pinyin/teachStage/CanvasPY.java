/*
 * Animates writing. The constructor sums every segment's length into total, and act advances
 * written by speed * delta while running, capping it at total and firing onFinish once. draw
 * spends written as a length budget over the strokes in order, drawing whole segments and then a
 * partial one. Each segment is a white pixel stretched and rotated, tinted with the actor's
 * colour, and the batch colour is restored afterwards.
 */
package com.elrotro.pinyin.teachStage;

import cn.mirato.utils.BaseImage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;

/**
 * Writes a pinyin stroke by stroke. start() sets the pen moving along the bean's strokes, one after
 * another, at the bean's speed; pause() stops it where it is; onFinish runs once after the last
 * stroke. Each written segment is a bar of the line width in the bean's colour, with a square on
 * each point so the joints close. The actor's scale applies around its origin.
 */
public class CanvasPY extends Actor {
    private final Vector2[][] strokes;
    private final float lineWidth;
    private final float speed;
    private final TransformDrawable pen;
    /**
     * The batch colour is saved here so draw can put it back without allocating.
     */
    private final Color batchColor = new Color();
    /**
     * total is the length of all strokes in canvas units, and written is how far the pen has gone,
     * from 0 to total.
     */
    private float total;
    private float written;
    private boolean running;
    private boolean finished;
    private Runnable onFinish;

    public CanvasPY(CanvasBean bean) {
        strokes = bean.getStrokes();
        lineWidth = bean.getLineWidth();
        speed = bean.getSpeed();
        setSize(bean.getWidth(), bean.getHeight());
        setColor(Color.valueOf(bean.getColor()));
        // A 1x1 white drawable that is stretched into bars and squares and tinted through the
        // batch colour.
        pen = (TransformDrawable) BaseImage.getDrawable(Color.WHITE, 1, 1);
        for (Vector2[] stroke : strokes) {
            for (int i = 1; i < stroke.length; i++) {
                // A stroke (0,0), (30,40), (30,100) adds 50 + 60 = 110.
                total += stroke[i - 1].dst(stroke[i]);
            }
        }
    }

    public void start() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    public void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    /** Stops the pen and drops the callback; the pen is the shared white pixel, so nothing is freed. */
    public void dispose() {
        running = false;
        onFinish = null;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (running && !finished) {
            // At speed 200 and delta 0.016 the pen moves 3.2 units per frame.
            written += speed * delta;
            // written is capped so draw never runs past the strokes. finished stays true, so
            // onFinish cannot fire again, and start after that has no effect.
            if (written >= total) {
                written = total;
                finished = true;
                running = false;
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Nothing is drawn until the pen has moved, not even the first point.
        if (written <= 0 && !finished) {
            return;
        }
        batchColor.set(batch.getColor());
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        float left = written;
        for (Vector2[] stroke : strokes) {
            // The first point of each stroke reached gets a square before its segments are drawn.
            dot(batch, stroke[0]);
            for (int i = 1; i < stroke.length && left > 0; i++) {
                float length = stroke[i - 1].dst(stroke[i]);
                // With left 20 and a length of 50, part is 0.4. A zero-length segment with left >
                // 0 gives infinity, which min turns into 1.
                float part = Math.min(1, left / length);
                left -= length;
                segment(batch, stroke[i - 1], stroke[i], part);
            }
            // Once the budget is spent, later strokes are skipped, including their starting
            // squares.
            if (left <= 0) {
                break;
            }
        }
        batch.setColor(batchColor);
    }

    /** Draws from a toward b, part of the way (0..1), and a square at the end reached. */
    private void segment(Batch batch, Vector2 a, Vector2 b, float part) {
        float ax = toX(a.x), ay = toY(a.y);
        float bx = toX(a.x + (b.x - a.x) * part), by = toY(a.y + (b.y - a.y) * part);
        // The line width is scaled by scaleX only, for both bars and squares.
        float w = lineWidth * getScaleX();
        float length = Vector2.dst(ax, ay, bx, by);
        // The bar starts at a and is rotated about its left middle, so it stays centred on the
        // line from a to the reached point.
        pen.draw(batch, ax, ay - w / 2, 0, w / 2, length, w, 1, 1, MathUtils.atan2(by - ay, bx - ax) * MathUtils.radiansToDegrees);
        // A square at the reached end fills the gap where the next segment turns.
        pen.draw(batch, bx - w / 2, by - w / 2, w / 2, w / 2, w, w, 1, 1, 0);
    }

    private void dot(Batch batch, Vector2 p) {
        float w = lineWidth * getScaleX();
        pen.draw(batch, toX(p.x) - w / 2, toY(p.y) - w / 2, w / 2, w / 2, w, w, 1, 1, 0);
    }

    private float toX(float x) {
        // This maps to parent coordinates, scaling about the origin. With getX 10, origin 50,
        // scale 2 and x 100, the result is 10 + 50 + 50 * 2 = 160.
        return getX() + getOriginX() + (x - getOriginX()) * getScaleX();
    }

    private float toY(float y) {
        return getY() + getOriginY() + (y - getOriginY()) * getScaleY();
    }
}
