/*
 * Draws the in-game top bar: a back button that calls the screen's back handling, and a progress
 * bar that fills as rounds are counted. The constructor only stores the counts and queues init on
 * the render thread, so the child actors, including the bar, exist only after that runnable has
 * run. addTimes records a right or wrong round and hands the bar an increment, which the inner Bar
 * animates over several frames while a glow effect follows the filled edge. When an animation
 * ends, the star sound plays, and once times reaches maxTimes the finish callback runs, directly
 * for the LO class type or after the star animation otherwise.
 */
package com.elrotro.UI;

import cn.mirato.utils.Base;
import cn.mirato.utils.BaseEvent;
import cn.mirato.utils.BaseGame;
import cn.mirato.utils.BaseGroup;
import cn.mirato.utils.BaseImage;
import cn.mirato.utils.BaseScreen;
import cn.mirato.utils.BaseSound;
import cn.mirato.utils.BaseStage;
import cn.mirato.utils.Resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.elrotro.widget.SpineGroup;

public class GameBar extends BaseGroup {
    private final float width;
    private final float height;
    private BaseStage stage;
    private BaseImage backward;
    private BaseImage progressBg;
    private Bar bar;
    private int maxTimes;
    private int times;
    private int rightTimes;
    private int wrongTimes;
    /**
     * One-channel sound holder; the star clip is registered in the constructor.
     */
    private BaseSound sounds = new BaseSound(1);
    /**
     * Run once the bar has filled to maxTimes; may stay null.
     */
    private Runnable onFinish;
    private BaseEvent.ClassType type;
    private SpineGroup spineStar;
    private SpineGroup effect;

    public GameBar(BaseStage stage, int currentTime, int maxTimes, boolean ismute) {
        this.width = BaseGame.WIDTH;
        this.height = BaseGame.HEIGHT;
        this.type = BaseGame.EVENT.getClassType();
        if (maxTimes <= 0) {
            new Exception("进度条的最大值必须为正").printStackTrace();
        }
        this.stage = stage;
        this.times = currentTime;
        this.maxTimes = maxTimes;
        // Children are built later on the application thread, so setTimes, setMaxTimes and
        // addTimes rely on init having run first, because they use bar.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
        // Volume 0 keeps the clip registered but silent when muted, otherwise 0.6.
        sounds.add("star", "common/mainStage/sfx_level_full_star.mp3", ismute ? 0 : 0.6f);
    }

    public GameBar(BaseStage stage, int currentTime, int maxTimes) {
        this(stage, currentTime, maxTimes, false);
    }

    private void init() {
        backward = new BaseImage("common/ui/game/back.png");
        Base.setPosInt(backward, stage.getOffset(Align.left) + 30, stage.getOffset(Align.top) - 10, Align.top | Align.left);
        backward.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                BaseScreen.getScreen().onBack(false);
            }
        });

        // LO uses its own textures; its bar fills from the left and gets no star, while the other
        // types fill from the right (see Bar.setPercent).
        if (type == BaseEvent.ClassType.LO) {
            progressBg = new BaseImage("common/ui/game/lo_bar_bg.png");
            Base.setPosInt(progressBg, width * 0.5f - progressBg.getWidth() * 0.5f,
                    stage.getOffset(Align.top) - 30, Align.top | Align.left);
            bar = new Bar(Resource.getResource().get("common/ui/game/lo_bar_fg.png"));
            Base.setPosInt(bar, progressBg.getX(Align.center), progressBg.getY(Align.center), Align.center);
        } else {
            progressBg = new BaseImage("common/ui/game/bar_bg.png");
            Base.setPosInt(progressBg, width * 0.5f - progressBg.getWidth() * 0.5f,
                    stage.getOffset(Align.top) - 30, Align.top | Align.left);
            bar = new Bar(Resource.getResource().get("common/ui/game/bar_fg.png"));
            Base.setPosInt(bar, progressBg.getX(Align.center), progressBg.getY(Align.center), Align.center);
        }

        spineStar = new SpineGroup("common/ui/progress/star.atlas");
        spineStar.setSizeToSpine();
        // The star is centred on the left edge of the background, where the bar starts.
        Base.setPosInt(spineStar, progressBg.getX(), progressBg.getY(Align.left), Align.center);
        spineStar.setOrigin(Align.center);
        spineStar.setScale(1 / 1.4666667f);

        bar.setPercent(1f * times / maxTimes);
        effect = new SpineGroup("common/ui/progress/effect.atlas");
        effect.setSizeToSpine();
        effect.playAnim("idle2", true);
        // The glow starts fully transparent; Bar.act fades it in while the bar grows.
        effect.setColor(1, 1, 1, 0);
        addActor(backward);
        addActor(progressBg);
        addActor(bar);
        // The star actor is added only for non-LO types, though its animation is still played when
        // the bar finishes.
        if (type != BaseEvent.ClassType.LO) {
            addActor(spineStar);
        }
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
        // Jumps straight to the new ratio with no animation; for example 3 of 10 shows 30 percent.
        bar.setPercent(1f * times / maxTimes);
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
        bar.setPercent(1f * times / maxTimes);
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public int getRightTimes() {
        return rightTimes;
    }

    public int getWrongTimes() {
        return wrongTimes;
    }

    @Deprecated
    public void addTimes() {
        addTimes(true);
    }

    /**
     * The count rises at once, but the bar animates the extra 1/maxTimes over the following
     * frames.
     */
    public void addTimes(boolean right) {
        times++;
        if (right) {
            rightTimes++;
        } else {
            wrongTimes++;
        }
        bar.addPercent(1f / maxTimes);
    }

    public void setFinish(Runnable finish) {
        this.onFinish = finish;
    }

    /**
     * Clips one texture to show a fraction of it. addPercent queues growth, and act spends it at
     * speed (0.3 of full width per second) until the queued amount is used up.
     */
    private class Bar extends Actor {
        TextureRegion progress;
        float speed = 0.3f;
        float percent;
        /**
         * Seconds of growth queued; each addPercent adds its share divided by speed.
         */
        float addTime;
        /**
         * Seconds of growth already played in the current run.
         */
        float currentTime;
        boolean add;

        Bar(Texture texture) {
            progress = new TextureRegion(texture);
            setSize(texture.getWidth(), texture.getHeight());
        }

        /**
         * Values above 1 are clamped, so a finished bar never draws past the texture width.
         */
        private void setPercent(float percent) {
            if (percent > 1) {
                percent = 1;
            }
            this.percent = percent;
            if (type == BaseEvent.ClassType.LO) {
                // LO keeps the left part of the texture; the other types keep the rightmost part,
                // so both grow from a fixed edge while the region width matches the fraction.
                progress.setRegion(0, 0, Math.round(getWidth() * percent), (int) getHeight());
            } else {
                progress.setRegion((int) getWidth() - Math.round(getWidth() * percent), 0,
                        Math.round(getWidth() * percent), (int) getHeight());
            }
        }

        private void addPercent(float add) {
            this.add = true;
            // With maxTimes 5, each call adds 0.2 / 0.3 ≈ 0.667 s. Calls made while a run is in
            // progress add to that same run.
            addTime += add / speed;
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            if (add) {
                if (effect.getParent() == null) {
                    // Bar has no addActor of its own, so this adds the effect to the enclosing
                    // GameBar.
                    addActor(effect);
                }
                if (effect.getActions().size > 0) {
                    // A new increment that arrives during the fade-out cancels the pending fade,
                    // reset and removal, so the glow stays for the longer run.
                    effect.clearActions();
                }
                // Alpha reaches full after 0.2 s of growth.
                effect.setColor(1, 1, 1, currentTime / 0.2f);
                if (currentTime + delta > addTime) {
                    add = false;
                    // The last step is trimmed to the time left, so the bar grows by exactly the
                    // queued amount and not by a whole frame's worth.
                    delta = addTime - currentTime;
                    effect.clearActions();
                    effect.addAction(Actions.sequence(Actions.delay(0.05f),
                            Actions.alpha(0, 0.2f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Clears both timers only after the fade-out, so the next
                                    // increment starts a fresh run.
                                    currentTime = 0;
                                    addTime = 0;
                                    sounds.play("star", false);
                                    // Compares the round count, not the drawn percent, so
                                    // finishing depends on times reaching maxTimes.
                                    if (getTimes() >= maxTimes) {
                                        if (type == BaseEvent.ClassType.LO && onFinish != null) {
                                            onFinish.run();
                                        } else {
                                            spineStar.playAnim("idle", false, onFinish);
                                        }
                                    } else {
                                        spineStar.playAnim("idle", false);
                                    }
                                }
                            }),
                            Actions.removeActor()));
                }
                currentTime += delta;
                setPercent(percent + speed * delta);
                // Keeps the glow right-aligned 92 px past the end of the visible region, following
                // the growing edge.
                effect.setPosition(getX() + progress.getRegionWidth() + 92,
                        getY() + 18, Align.right);
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            batch.draw(progress, getX(), getY());
        }
    }
}
