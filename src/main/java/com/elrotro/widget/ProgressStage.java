/*
 * The constructor builds the whole look. Two spine groups are centred on the stage. The effect
 * loops idle2, and the star loops idle while an endless action turns it clockwise through a full
 * circle every two seconds.
 */
package com.elrotro.widget;

import cn.mirato.utils.BaseStage;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

/**
 * The loading stage shown while assets load: the progress effect with a turning star over it, in
 * the middle of the screen.
 */
public class ProgressStage extends BaseStage {

    public ProgressStage() {
        super("progressStage");
        SpineGroup effect = new SpineGroup("common/ui/progress/effect.atlas");
        effect.setSizeToSpine();
        effect.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        effect.playAnim("idle2", true);
        SpineGroup star = new SpineGroup("common/ui/progress/star.atlas");
        star.setSizeToSpine();
        // The origin is at the centre so the rotation spins the star in place instead of about its
        // corner.
        star.setOrigin(Align.center);
        star.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        star.playAnim("idle", true);
        star.addAction(Actions.forever(Actions.rotateBy(-360, 2)));
        // Added after the effect, so the star draws on top.
        addActors(effect, star);
    }
}
