/*
 * Plays a transition in which four coloured circles pop open in a staggered ring behind an
 * excavator Spine that carries a duck Spine. The excavator drives in from the left to the centre,
 * and in calls its callback on arrival. The out method shrinks the circles in reverse order while
 * the excavator drives off to the right. The group is removed and the callback called when the
 * excavator leaves. Each circle's resting scale is stored as its user object so both methods can
 * read it back.
 */
package cn.mirato.stageAnim;

import cn.mirato.utils.BaseImage;
import cn.mirato.utils.BaseSpine;
import cn.mirato.utils.BaseStage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.elrotro.widget.SpineGroup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Excavator extends SpineAnim {
    private SpineGroup excavator;
    private BaseSpine duck;
    private BaseImage circles[];
    /**
     * Packed RGBA8888 colours, one per circle. The array length also fixes how many circles are
     * built.
     */
    private int colors[] = {-1074330881, -1092221185, -1647705345, -639432193};

    protected Excavator() {
        circles = new BaseImage[colors.length];
        for (int i = 0; i < circles.length; i++) {
            circles[i] = new BaseImage("common/stageAnim/exvactor/circle.png");
            circles[i].setColor(new Color(colors[i]));
            // The resting scales are 1.8, 1.63, 1.46 and 1.29. Circles added later are smaller and
            // drawn on top, which forms concentric rings.
            circles[i].setUserObject(1.8f - i * 0.17f);
            circles[i].setOrigin(Align.center);
            // Every circle is centred using the group's size as it is during construction.
            circles[i].setPosition(getWidth() * 0.5f, getHeight() * 0.5f, Align.center);
            addActor(circles[i]);
        }

        excavator = new SpineGroup("common/stageAnim/exvactor/exvacator.atlas");
        excavator.setSizeToSpine();
        excavator.playAnim("idle", true);

        duck = new BaseSpine("common/stageAnim/exvactor/duck.atlas");
        duck.playAnim("up_down", true);
        duck.setPosition(275, 5);
        // The duck is a child of the excavator, so it moves with it without actions of its own.
        excavator.addActor(duck);
        addActor(excavator);

        sounds.add("pass", "common/stageAnim/exvactor/sfx_pass_rooter.mp3", 0.6f);
    }

    @Override
    public void in(BaseStage stage, Runnable finish) {
        sounds.play("pass", false);
        clActions();
        for (int i = 0; i < circles.length; i++) {
            circles[i].setScale(0);
            float maxScale = (float) circles[i].getUserObject();
            // The circles start at 0.02, 0.18, 0.34 and 0.50 s. Each overshoots by 0.15 over 0.5
            // s, then settles to its resting scale in 0.3 s.
            circles[i].addAction(sequence(delay(0.02f + i * 0.16f), scaleTo(maxScale + 0.15f, maxScale + 0.15f, 0.5f),
                    scaleTo(maxScale, maxScale, 0.3f)));
        }

        // The excavator's right edge starts at x = 0, off the left side. It then moves its centre
        // to the group's centre in 1.5 s.
        excavator.setPosition(0, getHeight() * 0.3f, Align.right);
        excavator.addAction(sequence(moveToAligned(getWidth() * 0.5f, excavator.getY(Align.center),
                Align.center, 1.5f), run(finish)));
        stage.addActor(this);
    }

    @Override
    public void out(BaseStage stage, Runnable finish) {
        clActions();

        for (int i = 0; i < circles.length; i++) {
            float maxScale = (float) circles[i].getUserObject();
            // Delays run in reverse, 0.5 s for the outermost circle down to 0.02 s for the
            // innermost, so the inner rings vanish first. The outermost circle is gone by 1.1 s,
            // before the excavator leaves at 1.5 s.
            circles[i].addAction(sequence(delay(0.5f - i * 0.16f), scaleTo(maxScale + 0.15f, maxScale + 0.15f, 0.3f),
                    scaleTo(0, 0, 0.3f)));
        }

        // The excavator's left edge is driven to the group's right edge. Removal and finish wait
        // for this move, not for the circles.
        excavator.addAction(sequence(moveToAligned(getWidth(), excavator.getY(Align.left), Align.left, 1.5f),
                        run(new Runnable() {
                            @Override
                            public void run() {
                                remove();
                                finish.run();
                            }
                        })
                )
        );
        stage.addActor(this);
    }

    @Override
    public void loading(BaseStage stage, Runnable finish) {

    }

    private void clActions() {
        for (BaseImage circle : circles) circle.clearActions();
        excavator.clearActions();

    }
}
