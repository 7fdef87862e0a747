/*
 * Every stage shares BaseSpine's batch and a fit viewport of BaseGame's world size, so it must be
 * built after BaseGame.create. Subclasses override asyncLoad, show, hide, onBack, getScore and
 * getWrong. BaseMusic adds the stage's musics so hide can pause them, and playBgm keeps one
 * looping background music. getOffset converts the device's safe insets into world units.
 */
package cn.mirato.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.HashMap;
import java.util.Map;

/**
 * A stage of WIDTH x HEIGHT drawn with BaseSpine's shared batch. asyncLoad builds it on a worker
 * thread, show and hide frame its time on screen, and getOnFinish leads to the next stage.
 */
public class BaseStage extends Stage {
    private Runnable onFinish;
    /**
     * Filled by BaseMusic's stage constructor; hide pauses each entry directly.
     */
    private final Array<Music> musics = new Array<Music>();
    private BaseMusic bgm;

    public BaseStage(String name) {
        // The shared batch is passed in, so the stage must not be the one to dispose it.
        super(new FitViewport(BaseGame.WIDTH, BaseGame.HEIGHT), BaseSpine.getBatch());
        getRoot().setName(name);
        // The final true centres the camera on the world.
        getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
    }

    public void asyncLoad() {
    }

    public void show() {
    }

    /** Pauses the stage's musics. */
    public void hide() {
        for (Music music : musics) {
            music.pause();
        }
    }

    /** Whether Back may leave this stage. */
    public boolean onBack() {
        return true;
    }

    /** -1: the stage has no score. */
    public int getScore() {
        return -1;
    }

    public Map<String, Integer> getWrong() {
        return new HashMap<String, Integer>();
    }

    public void setOnfinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    public Runnable getOnFinish() {
        return onFinish;
    }

    public Array<Music> getMusics() {
        return musics;
    }

    /** Plays a looping background music, in place of the previous one. */
    public void playBgm(String path) {
        if (bgm != null) {
            // The stop is posted and the old music stays in musics, so hide still pauses it.
            bgm.stop();
        }
        bgm = new BaseMusic(this, path);
        bgm.play(true);
    }

    public void bgmPause() {
        if (bgm != null) {
            bgm.pause();
        }
    }

    public BaseMusic getBgm() {
        return bgm;
    }

    public void addActors(Actor... actors) {
        for (Actor actor : actors) {
            addActor(actor);
        }
    }

    /**
     * The coordinate of that edge of the safe area: left and bottom are the inset, right and top
     * the size less the inset. Insets are 0 on desktop.
     */
    public float getOffset(int align) {
        // World units per screen pixel; the max with 1 avoids dividing by a size of 0. For a world
        // 1280 wide on 2560 px the scale is 0.5, so an 80 px inset becomes 40.
        float scaleX = getWidth() / Math.max(1, Gdx.graphics.getWidth());
        float scaleY = getHeight() / Math.max(1, Gdx.graphics.getHeight());
        // Left wins over right and top over bottom, so topLeft returns the left inset; an align
        // with no edge gives the bottom inset.
        if ((align & Align.left) != 0) {
            return Gdx.graphics.getSafeInsetLeft() * scaleX;
        } else if ((align & Align.right) != 0) {
            return getWidth() - Gdx.graphics.getSafeInsetRight() * scaleX;
        } else if ((align & Align.top) != 0) {
            return getHeight() - Gdx.graphics.getSafeInsetTop() * scaleY;
        }
        return Gdx.graphics.getSafeInsetBottom() * scaleY;
    }
}
