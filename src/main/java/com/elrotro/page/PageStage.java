/*
 * Shows one page image at a time. Taps, ignoring extra fingers, call turn, which moves the index,
 * swaps the drawable, fades the page in and asks the loader to queue the following page. act
 * advances Resource every frame so queued pages arrive before they are needed. The finished flag
 * makes the on-finish Runnable fire once and blocks later turns.
 */
package com.elrotro.page;

import cn.mirato.utils.Base;
import cn.mirato.utils.BaseImage;
import cn.mirato.utils.BaseSound;
import cn.mirato.utils.BaseStage;
import cn.mirato.utils.Resource;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * Shows a page book from the loader's start page. A tap on the right half turns forward and on the
 * left half back, with the page-turn sound; back stops at the first page, and forward past the last
 * page finishes the stage once. Each turn queues the page after it, which act loads in the
 * background.
 */
public class PageStage extends BaseStage {
    private static final String TURN = "common/page/sfx_page_turn.mp3";
    private final PageLoader loader;
    private int index;
    private BaseImage page;
    private BaseSound sound;
    private boolean finished;

    public PageStage(String name, PageLoader loader) {
        super(name);
        this.loader = loader;
        index = loader.getStartIndex();
    }

    @Override
    public void asyncLoad() {
        sound = new BaseSound(this);
        sound.add("turn", TURN);
        // The start page is read from the loader directly; only turns go through load.
        page = new BaseImage(loader.getPage(index));
        Base.setPosInt(page, getWidth() / 2, getHeight() / 2, Align.center);
        addActor(page);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps from a second finger are ignored.
                if (event.getPointer() <= 0) {
                    // A tap exactly on the centre line counts as forward.
                    turn(x >= getWidth() / 2);
                }
            }
        });
    }

    private void turn(boolean forward) {
        int next = forward ? index + 1 : index - 1;
        // From index 0, back gives next = -1 and returns before the sound, so the first page stays
        // silently.
        if (finished || next < 0) {
            return;
        }
        // With 10 pages, forward from index 9 gives next = 10. The stage finishes and index stays
        // 9.
        if (next >= loader.getSize()) {
            finished = true;
            getOnFinish().run();
            return;
        }
        sound.play("turn", false);
        index = next;
        // load(index) queues this page and the next one, so the page after this one loads while
        // this one is read.
        loader.load(index);
        page.setDrawable(loader.getPage(index));
        Base.setPosInt(page, getWidth() / 2, getHeight() / 2, Align.center);
        // Alpha drops to 0.5 and fades back to 1 over 0.2 s, marking the turn.
        page.getColor().a = 0.5f;
        page.addAction(Actions.fadeIn(0.2f));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Loads the queued next page a little each frame.
        Resource.getResource().update();
    }
}
