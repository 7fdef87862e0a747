/*
 * Runs a scripted pinyin lesson as a chain of timed animations, sounds and voice-overs, with no
 * branching on user input. The constructor loads a TeachBean from JSON, asyncLoad builds the
 * background and registers sounds, and show starts the chain: level1_1 → level1_2 → level1_3 →
 * level1_over → level2 → level2_over → optional TeachGroup → level3 → level3_1_each, repeated once
 * per card, then getOnFinish. Each step starts the next from an animation, action or music
 * callback, so the order is fixed by those callbacks. State passes between steps through the
 * fields: bank, the hands and bg_front outlive several steps, while step-specific actors are
 * created, used, then removed and nulled.
 */
package com.elrotro.pinyin.teachStage;

import cn.mirato.utils.Base;
import cn.mirato.utils.BaseGroup;
import cn.mirato.utils.BaseImage;
import cn.mirato.utils.BaseMusic;
import cn.mirato.utils.BaseSound;
import cn.mirato.utils.BaseSpine;
import cn.mirato.utils.BaseStage;
import cn.mirato.utils.Resource;

import com.alibaba.fastjson.JSON;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.elrotro.UI.GameBar;
import com.elrotro.particleutil.CCParticleActor;
import com.elrotro.widget.Ribbon;
import com.elrotro.widget.SpineGroup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class TeachStageTest extends BaseStage {

    /**
     * Optional. When null, level2_over goes straight to level3; otherwise this group is shown
     * between level2 and level3.
     */
    private TeachGroup teachGroup;  //复杂教学界面Actor

    //资源
    private TeachBean bean;

    /**
     * Progress bar. addTimes(true) is called once after level 1, once after level 2 (on either
     * branch) and once at the end of level 3, and getScore reads it.
     */
    private GameBar bar;
    private BaseImage bg_back;
    /**
     * bg_front stays on the stage for the whole lesson, so it is also used to host the delays that
     * start later steps.
     */
    private BaseSpine effect, bg_front;
    /**
     * Back and front layers of the hands. They are inserted at different depths so that bank can
     * sit between them.
     */
    private BaseSpine handB, handF;
    private BaseSound sound;

    //1-1
    private BaseGroup bank;   //卡片容器
    /**
     * Set in level1_1 and removed and nulled just before level1_2.
     */
    private BaseImage pyImg;
    //1-2
    private SpineGroup cardSpine1;
    /**
     * Four lines of the writing grid from level1_3. Their y positions come from canvasLineY, which
     * therefore needs at least four entries.
     */
    private BaseSpine[] lines;
    //1-3
    private CanvasPY canvasPY;

    //2
    private SpineGroup[] pySpine;

    //3
    private BaseSpine cardSpine2;
    /**
     * Index of the card being shown in level3. It is advanced only inside level3_1_each.
     */
    private int current;
    private CardBean[] cardBeans;

    /**
     * Reads and parses the bean synchronously, so the bean file must exist when the stage is
     * created. Every later step reads its data from this bean.
     */
    public TeachStageTest(String name, String teachBeanPath, TeachGroup teachGroup) {
        super(name);
        bean = JSON.parseObject(Resource.getResource().file(teachBeanPath).readString(), TeachBean.class);
        this.teachGroup = teachGroup;
    }

    /**
     * Builds the stage without a TeachGroup, so level2_over goes straight to level3.
     */
    public TeachStageTest(String name, String teachBeanPath) {
        this(name, teachBeanPath, null);
    }

    @Override
    public void asyncLoad() {
        // super runs first, then the background (which uses getWidth/getHeight), then the sounds
        // (which read bean).
        super.asyncLoad();
        initBg();
        initSound();
    }

    private void initBg() {
        // The draw order set by addActors is bg_back, bg_front, effect, bar. Later insertions are
        // placed relative to bg_back and bg_front.
        bg_back = new BaseImage("common/pinyin/teachStage/img/rgb888_bg.png");
        bg_front = new BaseSpine("common/pinyin/teachStage/anim/wut_fg.atlas");
        bg_front.setPosition(getWidth() / 2, getHeight() / 2);
        bg_front.playAnim("idle", true);

        effect = new BaseSpine("common/pinyin/teachStage/anim/jiaoxue3lizi.atlas");
        effect.setPosition(getWidth() / 2, 210);

        // Assumed to track right answers against a maximum. getScore divides by getMaxTimes.
        bar = new GameBar(this, 0, 3);

        addActors(bg_back, bg_front, effect, bar);
    }

    /**
     * Fixed effects are registered under short keys. Sounds from the bean are registered with the
     * path as both key and file, so later code plays them by passing the path.
     */
    private void initSound() {
        sound = new BaseSound(this);
        sound.add("follow", "common/pinyin/teachStage/sound/svo_follow.mp3");
        sound.add("box1_in", "common/pinyin/teachStage/sound/sfx_box1_in.mp3");
        sound.add("box2_in", "common/pinyin/teachStage/sound/sfx_box2_in.mp3");
        sound.add("card1_in", "common/pinyin/teachStage/sound/sfx_card1_in.mp3");
        sound.add("card1_change", "common/pinyin/teachStage/sound/sfx_card1_change.mp3");
        sound.add("card2_in", "common/pinyin/teachStage/sound/sfx_card2_in.mp3");
        sound.add("card2_out", "common/pinyin/teachStage/sound/sfx_card2_out.mp3");
        sound.add("card2_change", "common/pinyin/teachStage/sound/sfx_card2_change.mp3");
        sound.add("card3_in", "common/pinyin/teachStage/sound/sfx_card3_in.mp3");
        sound.add("card3_change", "common/pinyin/teachStage/sound/sfx_card3_change.mp3");
        sound.add("card3_out", "common/pinyin/teachStage/sound/sfx_card3_out.mp3");
        sound.add("out", "common/pinyin/teachStage/sound/sfx_out.mp3");
        sound.add("mic", "common/pinyin/teachStage/sound/sfx_mic.mp3");
        sound.add("horn", "common/pinyin/teachStage/sound/sfx_horn.mp3");
        // pySound[0] is the main pinyin sound used in level 1. Entries from 1 onward belong to the
        // level2 spines, one per skin.
        for (int i = 0; i < bean.getPySound().length; i++)
            sound.add(bean.getPySound()[i], bean.getPySound()[i]);
        // Each card registers three sounds. level3 plays the pinyin and word sounds by their
        // paths.
        for (int i = 0; i < bean.getCardBean().length; i++) {
            sound.add(bean.getCardBean()[i].getPySound(), bean.getCardBean()[i].getPySound());
            sound.add(bean.getCardBean()[i].getRecordSound(), bean.getCardBean()[i].getRecordSound());
            sound.add(bean.getCardBean()[i].getWordSound(), bean.getCardBean()[i].getWordSound());
        }
    }


    //教具拿出
    private void level1_1() {
        // Step one: the hands bring in the card holder (bank), show the pinyin image, pulse it
        // twice with its sound, then squeeze the holder and start level1_2.
        handB = new BaseSpine("common/pinyin/teachStage/anim/mosh_bg.atlas");
        handF = new BaseSpine("common/pinyin/teachStage/anim/mosh_fg.atlas");
        handB.setPosition(getWidth() / 2, getHeight() / 2);
        handF.setPosition(getWidth() / 2, getHeight() / 2);
        // A mix time of zero makes animation changes switch instantly instead of blending, which
        // keeps the two hand layers in step.
        handB.setMixTime(0.0f);
        handF.setMixTime(0.0f);
        // handB goes just above the background image and handF just above bg_front, so anything
        // placed between them appears held by the hands.
        getRoot().addActorAfter(bg_back, handB);
        getRoot().addActorAfter(bg_front, handF);
        sound.play("box1_in", false);
        handF.playAnim("idle", false);
        // "down1" plays, and its completion runnable starts "look2". When "look2" ends, both
        // layers play "in3", and the rest of the step runs only when handF's "in3" completes.
        handB.playAnim("down1", false, handB.animRun("look2", false, new Runnable() {
            @Override
            public void run() {
                handB.playAnim("in3", false);
                handF.playAnim("in3", false, new Runnable() {
                    @Override
                    public void run() {
                        handB.playAnim("idle_in4", false);
                        handF.playAnim("idle_in4", false);

                        //容器
                        bank = new BaseGroup("common/pinyin/teachStage/img/bank.png");
                        // The pivot used for rotation and scaling. Positioning the group at the
                        // centre minus this pivot puts the pivot at the stage centre.
                        bank.setOrigin(481.5f, 296.5f);
                        Base.setPosInt(bank, getWidth() / 2 - bank.getOriginX(), getHeight() / 2 - bank.getOriginY(), Align.bottomLeft);
                        // Placed before handF, so the front hand layer draws over the holder.
                        getRoot().addActorBefore(handF, bank);
                        BaseImage hat = new BaseImage("common/pinyin/teachStage/img/hat.png");
                        hat.setPosition(-160, 460);
                        bank.addActor(hat);

                        //拼音
                        pyImg = new BaseImage(bean.getPyImg());
                        Base.setPosInt(pyImg, bank.getWidth() / 2, bank.getHeight() / 2, Align.center);
                        pyImg.setOrigin(Align.center);
                        // Inserted just above the holder's own image, under the hat and any later
                        // children.
                        bank.addActorAfter(bank.getImage(), pyImg);

                        // The holder starts invisible and turned 90°. rotateBy(-450) over 1/3 s
                        // ends it at 90 − 450 = −360, which looks upright, while the scale grows
                        // to 1. The following scale steps give a short bounce.
                        bank.setScale(0);
                        bank.setRotation(90);
                        bank.addAction(sequence(delay(0.73333335f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        sound.play("card1_in", false);
                                    }
                                }),
                                parallel(rotateBy(-450, 0.33333334f), scaleTo(1, 1, 0.33333334f)),
                                scaleTo(1.069f, 1.069f, 0.06666667f),
                                scaleTo(0.99f, 0.99f, 0.1f),
                                scaleTo(1.05f, 1.05f, 0.1f),
                                scaleTo(1f, 1f, 0.1f),
                                delay(1f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each of the two pulses is a 0.2 s grow to 1.2 and a 0.2
                                        // s shrink back, played together with pySound[0]. The
                                        // second pulse is queued 2 s after the first.
                                        pyImg.addAction(sequence(scaleTo(1.2f, 1.2f, 0.2f), scaleTo(1, 1, 0.2f)));
                                        sound.play(bean.getPySound()[0], false);

                                        pyImg.addAction(delay(2, Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                pyImg.addAction(sequence(scaleTo(1.2f, 1.2f, 0.2f), scaleTo(1, 1, 0.2f)));
                                                sound.play(bean.getPySound()[0], false);

                                                pyImg.addAction(delay(2, Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        //卡片回袋
                                                        sound.play("card1_change", false);
                                                        handB.playAnim("out6", false, handB.animRun("idle5", true));
                                                        handF.playAnim("out6", false, handF.animRun("idle5", true));

                                                        sound.play("card1_in", false);
                                                        // Squeezes the holder horizontally to 0.936.
                                                        // level1_2 starts with scaleTo(1, 1), which undoes
                                                        // this squeeze.
                                                        bank.addAction(sequence(scaleTo(1.02f, 1f, 0.16666667f),
                                                                scaleTo(0.936f, 1f, 0.2f),
                                                                Actions.run(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // The image is removed and nulled before level1_2
                                                                        // adds the card into the same holder.
                                                                        pyImg.remove();
                                                                        pyImg = null;

                                                                        level1_2();
                                                                    }
                                                                })));
                                                    }
                                                })));
                                            }
                                        })));
                                    }
                                })));
                    }
                });
            }
        }));
    }


    //展示卡片
    private void level1_2() {
        // Step two: shows the card animation inside the holder, plays the card voice-over, then
        // squeezes the holder again and moves on to level1_3.
        cardSpine1 = new SpineGroup(bean.getCardSpine1());
        cardSpine1.setSizeToSpine();
        cardSpine1.playAnim("idle1", false);
        cardSpine1.setOrigin(Align.center);
        // 1.873706 is the aspect ratio of 905×483. A card at least as wide as that is scaled to
        // 483 high, otherwise to 905 wide, so it covers the area. The scale is clamped to 1–2 and
        // then multiplied by 1.01. For example, a 600×300 card (ratio 2) gets 483/300 = 1.61,
        // times 1.01 = 1.6261.
        if (cardSpine1.getWidth() / cardSpine1.getHeight() >= 1.873706f) {
            cardSpine1.setScale(MathUtils.clamp(483.0f / cardSpine1.getHeight(), 1, 2) * 1.01f);
        } else {
            cardSpine1.setScale(MathUtils.clamp(905.0f / cardSpine1.getWidth(), 1, 2) * 1.01f);
        }
        // Centres the card on the holder's pivot, in the holder's local coordinates.
        cardSpine1.setPosition(bank.getOriginX(), bank.getOriginY(), Align.center);
        bank.addActorAfter(bank.getImage(), cardSpine1);

        // A one-off star burst at the holder's pivot, together with one run of the effect
        // animation.
        CCParticleActor ccParticleActor = new CCParticleActor("common/pinyin/teachStage/anim/star.plist");
        ccParticleActor.setPosition(bank.getOriginX(), bank.getOriginY());

        effect.playAnim("idle", false);

        bank.addActor(ccParticleActor);

        // Restores the scale after the squeeze from level1_1, then waits 1 s before the card loops
        // "idle2".
        bank.addAction(sequence(scaleTo(1.0f, 1.0f, 0.46666667f),
                delay(1.0f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        cardSpine1.playAnim("idle2", true);
                        cardSpine1.addAction(delay(1, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                BaseMusic m = new BaseMusic(TeachStageTest.this, bean.getCardLvo());
                                // The close-out starts only after the card voice-over has
                                // finished, plus a further 1 s delay.
                                m.play(new Runnable() {
                                    @Override
                                    public void run() {
                                        cardSpine1.addAction(delay(1, Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                sound.play("card1_change", false);
                                                handB.playAnim("out6", false, handB.animRun("idle5", true));
                                                handF.playAnim("out6", false, handF.animRun("idle5", true));

                                                sound.play("card1_in", false);
                                                bank.addAction(sequence(scaleTo(1.02f, 1f, 0.16666667f),
                                                        scaleTo(0.936f, 1f, 0.2f),
                                                        Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The card is removed and nulled before the grid is
                                                                // added to the same holder.
                                                                cardSpine1.remove();
                                                                cardSpine1 = null;
                                                                level1_3();
                                                            }
                                                        })
                                                ));
                                            }
                                        })));
                                    }
                                });
                            }
                        })));
                    }
                })
        ));

    }


    //田字格演示
    private void level1_3() {
        // Step three: writes the pinyin on a grid inside the holder, flashes grid lines in time
        // with an optional voice-over, then pulses the result and ends level 1.
        canvasPY = new CanvasPY(bean.getCanvasBean());
        Base.setPosInt(canvasPY, bean.getPyPos().x, bean.getPyPos().y, Align.bottom);
        canvasPY.setOrigin(Align.center);

        // Each later insertion after the holder image goes directly above that image, so the lines
        // added next draw under the canvas.
        bank.addActorAfter(bank.getImage(), canvasPY);

        lines = new BaseSpine[4];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = new BaseSpine("common/pinyin/teachStage/anim/sixg.atlas");
            lines[i].setSkin(i % 3 == 0 ? "1" : "2");
            lines[i].playAnim("idle1", false);
            lines[i].setPosition(bank.getWidth() / 2, bean.getCanvasLineY()[i]);
            bank.addActorAfter(bank.getImage(), lines[i]);
        }

        CCParticleActor ccParticleActor = new CCParticleActor("common/pinyin/teachStage/anim/star.plist");
        ccParticleActor.setPosition(bank.getOriginX(), bank.getOriginY());

        effect.playAnim("idle", false);

        bank.addActor(ccParticleActor);
        bank.addAction(sequence(scaleTo(1f, 1f, 0.46666667f),
                delay(1.0f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The voice-over is played without waiting for it. Each line flash is
                        // timed from this moment instead, and canvasLineIndex[i] picks which of
                        // the four lines flashes after canvasLineDelay[i] seconds.
                        if (bean.getCanvasLvo() != null) {
                            BaseMusic m = new BaseMusic(TeachStageTest.this, bean.getCanvasLvo());
                            m.play(false);
                            // The flashes run only when both arrays exist and there are no more
                            // delays than indices, so every delay has an index. The index values
                            // themselves must lie between 0 and 3.
                            if (bean.getCanvasLineDelay() != null && bean.getCanvasLineIndex() != null &&
                                    bean.getCanvasLineDelay().length <= bean.getCanvasLineIndex().length) {
                                for (int i = 0; i < bean.getCanvasLineDelay().length; i++) {
                                    lines[bean.getCanvasLineIndex()[i]].addAction(delay(bean.getCanvasLineDelay()[i], Actions.run(lines[bean.getCanvasLineIndex()[i]].animRun("idle2", false))));
                                }
                            }
                        }
                        // The canvas starts writing at the same time as the voice-over, not after
                        // it. Its finish callback pulses the pinyin once more with pySound[0] and
                        // starts level1_over 2 s later.
                        canvasPY.start();
                        canvasPY.setOnFinish(new Runnable() {
                            @Override
                            public void run() {
                                canvasPY.setOrigin(Align.center);
                                canvasPY.addAction(sequence(scaleTo(1.2f, 1.2f, 0.2f), scaleTo(1, 1, 0.2f)));
                                sound.play(bean.getPySound()[0], false);

                                canvasPY.addAction(delay(2, Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        level1_over();
                                    }
                                })));
                            }
                        });
                    }
                })
        ));
    }

    /**
     * Ends level 1: scores one step, fades out the holder and its children, and removes the hands
     * before starting level2.
     */
    private void level1_over() {
        bar.addTimes(true);
        sound.play("out", false);
        // The canvas is a child of the holder, so it fades with it. It is then removed and
        // disposed once the holder has gone.
        if (bank != null) {
            bank.addAction(sequence(fadeOut(0.3f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    bank.remove();
                    bank = null;
                    if (canvasPY != null) {
                        canvasPY.remove();
                        canvasPY.dispose();
                    }
                }
            })));
        }
        handB.addAction(fadeOut(0.3f));
        handF.addAction(fadeOut(0.3f));
        // The 0.5 s delay outlasts the 0.3 s fades, so both hand layers are fully transparent
        // before they are removed and level2 starts.
        handB.addAction(delay(0.5f, Actions.run(new Runnable() {
            @Override
            public void run() {
                handB.remove();
                handF.remove();
                handB = null;
                handF = null;

                level2();
            }
        })));
    }

    //练习the sounds they make 读拼音
    private void level2() {
        // Step two: reveals one pinyin spine per skin, one after another, each with its own sound,
        // then ends after a fixed total time.
        pySpine = new SpineGroup[bean.getPySpineSkin().length];
        for (int i = 0; i < pySpine.length; i++) {
            // Copied into a final local because the anonymous runnables need the spine index after
            // the loop has moved on.
            final int index = i;
            pySpine[i] = new SpineGroup(bean.getPySpine());
            pySpine[i].getSpine().setSkin(bean.getPySpineSkin()[i]);
            pySpine[i].setSizeToSpine();
            pySpine[i].setUserObject(index);
            pySpine[i].setOrigin(Align.center);

            pySpine[i].setPosition(bean.getPySpinePos()[i].x, bean.getPySpinePos()[i].y, Align.bottom);
            pySpine[i].setScale(0.5f);
            // Each spine starts at half scale and fully transparent, then grows and fades in when
            // its turn comes.
            pySpine[i].setColor(1, 1, 1, 0);

            // Even-indexed spines are drawn in front of bg_front and odd-indexed ones behind it,
            // alternating the depth.
            if (i % 2 == 0)
                getRoot().addActorAfter(bg_front, pySpine[i]);
            else
                getRoot().addActorBefore(bg_front, pySpine[i]);

            // The two branches differ only in the idle animation before the reveal. The else
            // branch also plays "down" after its sound and then loops "idle".
            if (bean.isShengmu()) {//声母
                pySpine[index].playAnim("idle", true);
                // A random start time of 0–0.5 s keeps the looping idles of the spines out of step
                // with each other.
                pySpine[index].getSpine().getState().getCurrent(0).setTrackTime(MathUtils.random(0, 0.5f));
                // Spine i appears after i·pySoundDelay + 1 seconds. With a delay of 2, spines 0, 1
                // and 2 appear at 1, 3 and 5 s.
                pySpine[i].addAction(sequence(
                        delay(i * bean.getPySoundDelay() + 1),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                sound.play("card3_in", false);
                            }
                        }),
                        parallel(scaleTo(1, 1, 0.3f), fadeIn(0.3f)),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // The +1 skips pySound[0], which belongs to level 1. pySound
                                // therefore needs at least one more entry than pySpineSkin.
                                sound.play(bean.getPySound()[index + 1], false);
                            }
                        })));
            } else {//韵母
                pySpine[index].playAnim("idle0", true);
                pySpine[index].getSpine().getState().getCurrent(0).setTrackTime(MathUtils.random(0, 0.5f));
                pySpine[i].addAction(sequence(
                        delay(i * bean.getPySoundDelay() + 1),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                sound.play("card3_in", false);
                            }
                        }),
                        parallel(scaleTo(1, 1, 0.3f), fadeIn(0.3f)),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                sound.play(bean.getPySound()[index + 1], false);
                                pySpine[index].playAnim("down", false, pySpine[index].animRun("idle", true));
                            }
                        })));
            }
        }
        // The step ends after length·(pySoundDelay + 1) seconds. With 3 spines and a delay of 2
        // that is 9 s, while the last spine appears at 5 s.
        bg_front.addAction(delay(pySpine.length * (bean.getPySoundDelay() + 1), Actions.run(new Runnable() {
            @Override
            public void run() {
                level2_over();
            }
        })));
    }

    /**
     * Clears the spines and, after 1 s, either goes to level3 or hands over to the TeachGroup,
     * which starts level3 when it finishes.
     */
    private void level2_over() {
        sound.play("out", false);
        if (pySpine != null) {
            for (SpineGroup g : pySpine) {
                // Clearing first cancels any reveal still pending, so a late spine cannot fade in
                // after the shrink-and-fade has begun.
                g.clearActions();
                g.addAction(sequence(parallel(scaleTo(0.5f, 0.5f, 0.3f), fadeOut(0.3f)), removeActor()));
            }
        }
        bg_front.addAction(delay(1f, Actions.run(new Runnable() {
            @Override
            public void run() {
                // The array is nulled only after the 1 s delay, which is past the 0.3 s exit
                // actions that remove each spine.
                pySpine = null;
                if (teachGroup == null) {
                    bar.addTimes(true);
                    bg_front.addAction(delay(2f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            level3();
                        }
                    })));
                } else {
                    // The group is sized to the stage and placed under bg_front. init is called
                    // before show.
                    teachGroup.setSize(getWidth(), getHeight());
                    getRoot().addActorBefore(bg_front, teachGroup);
                    teachGroup.init();
                    teachGroup.show();
                    // On this branch, the score step and the move to level3 wait for the group to
                    // finish.
                    teachGroup.setOnFinish(new Runnable() {
                        @Override
                        public void run() {
                            bar.addTimes(true);
                            bg_front.addAction(delay(2f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    level3();
                                }
                            })));
                        }
                    });
                }
            }
        })));
    }

    //认识更多 卡片型拼读
    private void level3() {
        // Step three: shows the cards one by one on a single spine, changing its skin for each
        // card. current must be reset and cardBeans set before level3_1_each reads them.
        current = 0;
        cardBeans = bean.getCardBean();
        cardSpine2 = new BaseSpine(bean.getCardSpine2());
        cardSpine2.setPosition(getWidth() / 2, 210);

        sound.play("box2_in", false);
        effect.playAnim("idle", false);

        getRoot().addActorAfter(bg_front, cardSpine2);
        cardSpine2.setColor(1, 1, 1, 1);
        // The first card's skin is set here, before "appear0". For that reason level3_1_each sets
        // the skin only when current is not 0.
        cardSpine2.setSkin(cardBeans[current].getSkinName());
        cardSpine2.playAnim("appear0", false, new Runnable() {
            @Override
            public void run() {
                level3_1_each();
            }
        });
        // Advances the spine by one 1/60 s frame straight away, so the first pose is applied as
        // soon as it is added to the stage.
        cardSpine2.act(0.016666668f);
    }

    /**
     * Shows one card: appear, pinyin sound and "click", turn with "round", word sound after 1.5 s,
     * then "end" 2.5 s later. The "end" callback calls this method again for the next card.
     */
    private void level3_1_each() {
        if (current < cardBeans.length) {
            if (current != 0)
                cardSpine2.setSkin(cardBeans[current].getSkinName());
            // The next animation is posted to run later on the render thread, outside the callback
            // of the spine animation that just ended.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    sound.play("card2_in", false);
                    // Each effect burst is delayed so that it lines up with a moment in the card
                    // animation.
                    effect.addAction(delay(0.56666666f, Actions.run(effect.animRun("idle", false))));
                    cardSpine2.playAnim("appear", false, new Runnable() {
                        @Override
                        public void run() {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // Reads current when the callback runs. It still points at
                                    // this card because current is only incremented later, before
                                    // "end".
                                    sound.play(cardBeans[current].getPySound(), false);
                                    cardSpine2.playAnim("click", false, new Runnable() {
                                        @Override
                                        public void run() {
                                            sound.play("card2_change", false);
                                            effect.addAction(delay(0.5f, Actions.run(effect.animRun("idle", false))));
                                            cardSpine2.playAnim("round", false);
                                            cardSpine2.addAction(delay(1.5f, Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    sound.play(cardBeans[current].getWordSound(), false);
                                                    cardSpine2.addAction(delay(2.5f, Actions.run(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Incremented before "end" plays. The end callback
                                                            // re-enters with the next card, and when current
                                                            // reaches cardBeans.length the else branch finishes
                                                            // the lesson.
                                                            current++;
                                                            sound.play("card2_out", false);
                                                            effect.addAction(delay(0.43333334f, Actions.run(effect.animRun("idle", false))));
                                                            cardSpine2.playAnim("end", false, new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    level3_1_each();
                                                                }
                                                            });
                                                        }
                                                    })));
                                                }
                                            })));
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            });
        } else {
            // Runs once every card has been shown, and also straight away if cardBeans is empty.
            // It scores the last step, shows the ribbon and calls the stage's finish runnable 2 s
            // later.
            bar.addTimes(true);
            Ribbon.show(this);
            bg_front.addAction(delay(2f, Actions.run(getOnFinish())));
        }
    }

    /**
     * If there is a begin voice-over, level1_1 waits for it to finish. Otherwise the lesson starts
     * at once.
     */
    @Override
    public void show() {
        if (bean.getBeginLvo() != null) {
            BaseMusic m = new BaseMusic(this, bean.getBeginLvo());
            m.play(new Runnable() {
                @Override
                public void run() {
                    level1_1();
                }
            });
        } else
            level1_1();
    }

    /**
     * Gives the percentage of right answers, clamped to 0–100, computed in float and then
     * truncated. For example, a max of 4 with 2 right gives 100/4·2 = 50. With a max of 0 the
     * division gives infinity and the result clamps to 100, or to 0 when no answers are right,
     * because infinity times 0 is NaN and NaN casts to 0.
     */
    @Override
    public int getScore() {
        return MathUtils.clamp((int) (100.0f / bar.getMaxTimes() * bar.getRightTimes()), 0, 100);
    }
}
