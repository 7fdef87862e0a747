/*
 * Draws a progress bar whose foreground image is stretched from its left edge to exp / max,
 * clamped to 0..1. setExp computes the target ratio first, then sends a looping star animation
 * across the stage to the current right end of the fill. When the star arrives, it plays a sound,
 * tweens the fill to the new ratio and removes the star. The bar holds no exp value of its own;
 * only the fill's scaleX carries it between calls.
 */
package com.elrotro.UI;

import cn.mirato.utils.BaseGroup;
import cn.mirato.utils.BaseImage;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.elrotro.access.MainStage;
import com.elrotro.widget.SpineGroup;

/**
 * The exp bar on the chapter map, drawn with the game bar's art: the fill is the bar's foreground
 * scaled from its left edge to exp / max. setExp flies a star from a chapter to the end of the
 * fill, then grows the fill to the new exp.
 */
public class ExpBar extends BaseGroup {
    private final MainStage stage;
    private final BaseImage fill;
    private final int max;

    public ExpBar(MainStage stage, int exp, int max) {
        super("common/ui/game/bar_bg.png");
        this.stage = stage;
        this.max = max;
        fill = new BaseImage("common/ui/game/bar_fg.png");
        fill.setName("fill");
        // The fill is centred first and its origin is then moved to the left edge, so scaleX
        // shrinks it toward the left while its left end stays fixed at getX.
        fill.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        fill.setOrigin(Align.left);
        fill.setScaleX(percent(exp));
        addActor(fill);
        setTouchable(Touchable.disabled);
    }

    private float percent(int exp) {
        // The ratio is computed in float, then clamped. For max 120: exp 30 gives 0.25, exp 150
        // gives 1.25 and is clamped to 1, and a negative exp gives 0.
        return MathUtils.clamp(1f * exp / max, 0, 1);
    }

    /** Flies a star from fromStage (stage coordinates) to the bar, then fills the bar to exp. */
    public void setExp(Vector2 fromStage, int exp) {
        final float percent = percent(exp);
        final SpineGroup star = new SpineGroup("common/ui/progress/star.atlas");
        star.setSizeToSpine();
        star.setTouchable(Touchable.disabled);
        star.setPosition(fromStage.x, fromStage.y, Align.center);
        star.playAnim("idle", true);
        // The target is the fill's right end at its current scale, converted from bar-local to
        // stage coordinates. It is taken before the tween, so the star lands where the old exp
        // ended.
        Vector2 to = localToStageCoordinates(new Vector2(fill.getX() + fill.getWidth() * fill.getScaleX(),
                fill.getY(Align.center)));
        // The star lives on the stage, not in the bar, so fromStage and the converted target share
        // one coordinate space.
        stage.addActor(star);
        star.addAction(Actions.sequence(Actions.moveToAligned(to.x, to.y, Align.center, 0.8f), Actions.run(new Runnable() {
            @Override
            public void run() {
                stage.getSounds().play("star", false);
                // The fill tweens from its present scale to the captured ratio over 0.5 s, growing
                // or shrinking as needed.
                fill.addAction(Actions.scaleTo(percent, 1, 0.5f));
            }
        }), Actions.removeActor()));
    }
}
