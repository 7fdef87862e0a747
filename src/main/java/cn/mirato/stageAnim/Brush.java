/*
 * Plays a transition in which four horizontal colour bands are painted across the screen, each led
 * by a brush image. Bands with an even index sweep in from the right and odd ones from the left.
 * Each band is a 1x1 image whose scale sets its size, so its length is animated purely by scaleX.
 * The act override moves each brush to its band's growing end. The out method flips each band's
 * anchor so it retracts in the same direction, and stops the brushes from following.
 */
package cn.mirato.stageAnim;

import cn.mirato.utils.BaseImage;
import cn.mirato.utils.BaseStage;
import cn.mirato.utils.Resource;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Brush extends SpineAnim {
    private float brushWidth = 360;
    private BaseImage[] colors, brushes;
    private boolean isOut = false;

    public Brush() {
        // Packed RGBA8888 values, one per band, as the Color(int) constructor reads them.
        int rgba[] = {-1070651905, -107937537, -70844161, 1690787327};
        colors = new BaseImage[4];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = new BaseImage(1, 1);
            colors[i].setColor(new Color(rgba[i]));
            addActor(colors[i]);
        }
        TextureAtlas atlas = Resource.getResource().get("common/stageAnim/brush/brush.atlas");
        brushes = new BaseImage[4];
        for (int i = 0; i < brushes.length; i++) {
            brushes[i] = new BaseImage(atlas.findRegion("brush" + i));
            addActor(brushes[i]);
        }

        sounds.add("in", "common/stageAnim/brush/sfx_in.mp3");
        sounds.add("out", "common/stageAnim/brush/sfx_out.mp3");
    }

    @Override
    public void in(BaseStage stage, Runnable finish) {
        isOut = false;
        sounds.play("in", false);
        for (int i = 0; i < colors.length; i++) {
            // A scaleY of height / 4 turns the 1x1 image into a band a quarter of the group tall,
            // and scaleX 0 hides it.
            colors[i].setScale(0, getHeight() / colors.length);
            // The anchor sits off screen by brushWidth, beyond the right edge for even bands and
            // beyond the left edge for odd ones.
            colors[i].setPosition(i % 2 == 0 ? getWidth() + brushWidth : -brushWidth,
                    getHeight() / colors.length * i);
            brushes[i].setPosition(i % 2 == 0 ? getWidth() + brushWidth : -brushWidth, i * (getHeight() / colors.length),
                    i % 2 == 0 ? Align.bottomRight : Align.bottomLeft);
        }
        // The group is detached and re-added so it ends up above the stage's other actors.
        remove();
        stage.addActor(this);
        for (int i = 0; i < colors.length; i++) {
            // Even bands grow leftward through negative scale. With width 1280, the anchor 1640
            // plus a scaleX of -1670 reaches x = -30, and an odd band from -360 reaches 1310, so
            // both overshoot the screen by 30.
            colors[i].addAction(scaleTo((i % 2 == 0 ? -1 : 1) * (getWidth() + brushWidth + 30), colors[i].getScaleY()
                    , 1.5f, Interpolation.sineOut));
        }
        colors[0].addAction(delay(1.6f, run(finish)));
    }

    @Override
    public void out(BaseStage stage, Runnable finish) {
        isOut = true;
        remove();
        sounds.play("out", false);
        stage.addActor(this);
        for (int i = 0; i < colors.length; i++) {
            // The anchor moves to the band's far end and its scale sign flips. An even band at
            // 1640 with scale -1670 becomes x = -30 with scale 1670, so shrinking to 0 pulls it
            // off to the left.
            colors[i].setPosition(colors[i].getX() + colors[i].getScaleX(), colors[i].getY());
            colors[i].setScaleX(colors[i].getScaleX() * -1);
            colors[i].addAction(scaleTo(0, colors[i].getScaleY(), 1.5f, Interpolation.sineIn));
        }
        colors[0].addAction(delay(1.6f, run(new Runnable() {
            @Override
            public void run() {
                remove();
                finish.run();
            }
        })));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // During out the brushes stop tracking and stay wherever in left them.
        if (isOut) return;

        for (int i = 0; i < brushes.length; i++) {
            BaseImage image = brushes[i];
            float x = colors[i].getX();
            // Each brush is aligned at the band's far end, x + scaleX, pushed 20 pixels further
            // along the sweep. Even bands align the brush's bottom-right corner, so the brush sits
            // just ahead of the paint.
            image.setPosition(x + colors[i].getScaleX() + (i % 2 == 0 ? 20 : -20), colors[i].getY(),
                    i % 2 == 0 ? Align.bottomRight : Align.bottomLeft);
        }
    }

    @Override
    public void loading(BaseStage stage, Runnable finish) {

    }
}
