/*
 * Builds a tappable chapter button: a skeleton scaled about its centre inside a group sized to the
 * scaled art, with a coin badge hanging below it. The locked flag decides what a tap does, and act
 * keeps a lazily made lock image in step with the flag. playAnim restarts a short bounce from the
 * resting scale.
 */
package com.elrotro.access;

import cn.mirato.utils.BaseGroup;
import cn.mirato.utils.BaseImage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.elrotro.widget.ChapterManager;
import com.elrotro.widget.SpineGroup;

/**
 * One chapter button on the map: the lesson's button skeleton (in its skin, if one is given), a
 * lock over it while the chapter is locked, and a coin badge under it. Its name is "ch" + (index +
 * 1), which the market preferences and the chapter ids key on. A tap on a locked button plays the
 * locked voice; otherwise it opens the chapter through the lesson's ChapterManager.
 */
public class ChapterGroup extends BaseGroup {
    /**
     * The flag is read on every tap and every frame, so any writer, setter or direct, takes effect
     * on the next act.
     */
    protected boolean locked;
    private final SpineGroup button;
    private BaseImage lock;
    private final Coin coin;
    /**
     * This is the resting scale; the bounce scales relative to it and always ends on it.
     */
    private final float scale;

    public ChapterGroup(final int index, String buttonAtlas, String skinName, float scale) {
        setName("ch" + (index + 1));
        this.scale = scale;
        button = new SpineGroup(buttonAtlas);
        if (skinName != null) {
            button.getSpine().setSkin(skinName);
        }
        button.setSizeToSpine();
        button.setOrigin(Align.center);
        button.setScale(scale);
        // A group's size does not follow its children's scale, so it is set from the scaled
        // skeleton size by hand.
        setSize(button.getWidth() * scale, button.getHeight() * scale);
        // The button is scaled about its centre, so it is shifted to fill the group's box.
        button.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        coin = new Coin();
        coin.setName("coin");
        // The coin's top edge sits on the group's bottom centre, so the badge hangs below the
        // button.
        coin.setPosition(getWidth() / 2, 0, Align.top);
        coin.setTouchable(Touchable.disabled);
        addActors(button, coin);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MainStage stage = MainStage.getInstance();
                // A locked tap only plays a voice and leaves touch on, so the map stays usable.
                if (locked) {
                    stage.getSounds().play("svo_locked", false);
                    return;
                }
                stage.getSounds().play("click", false);
                // MainStage.show turns touch on again when the map comes back.
                stage.getRoot().setTouchable(Touchable.disabled);
                // Chapters are numbered from 1 here, matching the group name built from the same
                // index.
                ChapterManager.getInstance().gotoChapter(index + 1);
            }
        });
    }

    public void setLock(boolean locked) {
        // Only the flag changes; the lock image is created or shown on the next act.
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setCoin(int coin) {
        this.coin.setCoin(coin);
    }

    @Override
    public void act(float delta) {
        // MainStage also writes the field directly, so the lock image follows it here. The image is
        // made on first need, on the render thread: the map builds its buttons on a worker thread,
        // where no texture may be made.
        if (locked && lock == null) {
            lock = new BaseImage("common/mainStage/lock.png");
            lock.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
            lock.setTouchable(Touchable.disabled);
            // The lock is inserted right after the button, so it draws over the button but under
            // the coin, which was added after it.
            addActorAfter(button, lock);
        }
        if (lock != null) {
            lock.setVisible(locked);
        }
        super.act(delta);
    }

    /** A hint bounce of the button. */
    public void playAnim() {
        // Clearing actions and resetting the scale makes a second call restart the bounce instead
        // of stacking scales.
        button.clearActions();
        button.setScale(scale);
        // The bounce goes to 1.15x and back in 0.15 s each, then to 1.08x and back in 0.1 s each,
        // for 0.5 s in total.
        button.addAction(Actions.sequence(Actions.scaleTo(scale * 1.15f, scale * 1.15f, 0.15f),
                Actions.scaleTo(scale, scale, 0.15f), Actions.scaleTo(scale * 1.08f, scale * 1.08f, 0.1f),
                Actions.scaleTo(scale, scale, 0.1f)));
    }
}
