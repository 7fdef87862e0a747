/*
 * Runs a three-level listen-and-repeat lesson whose assets, sounds, positions and delays all come
 * from a TeachBean parsed from JSON. Level 1 shows pyImg on the bank board, then cardSpine1, then
 * a CanvasPY drawing. Level 2 reveals the pySpine actors, and level 3 steps through CardBeans in
 * rounds of four. Each level ends with recordStart or level3_2_record sliding the horn and mic
 * into view and calling speech.start(); the shared OnResult callback then calls recordOver, which
 * picks the next step from the level field. Control moves only through chained scene2d actions and
 * animation-complete callbacks, so level, current, currentIndex and canSkip are shared state read
 * by callbacks that fire later. The skip button halts actors registered in actorArray and jumps to
 * the end of the current level.
 */
package com.elrotro.pinyin.teachStage;

import cn.mirato.utils.Base;
import cn.mirato.utils.BaseGame;
import cn.mirato.utils.BaseGroup;
import cn.mirato.utils.BaseImage;
import cn.mirato.utils.BaseMusic;
import cn.mirato.utils.BaseScreen;
import cn.mirato.utils.BaseSound;
import cn.mirato.utils.BaseSpeech;
import cn.mirato.utils.BaseSpine;
import cn.mirato.utils.BaseStage;
import cn.mirato.utils.Resource;

import com.alibaba.fastjson.JSON;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elrotro.UI.GameBar;
import com.elrotro.particleutil.CCParticleActor;
import com.elrotro.widget.Ribbon;
import com.elrotro.widget.SpineGroup;

import java.util.Objects;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * asyncLoad builds the fixed actors and sounds, and show() starts the lesson; every later step is
 * scheduled from the one before it.
 */
public class TeachStage extends BaseStage {
    /**
     * Parsed once in the constructor and only read afterwards; every sound key taken from it is
     * also its own file path.
     */
    private TeachBean bean;
    /**
     * Stays 0 until level1_1 runs. Values 1 to 3 choose the branch in recordStart, recordOver, the
     * speech error callback and the skip handler.
     */
    private int level;
    /**
     * Gets addTimes(true) once for each finished level, and getScore reads it to compute the
     * score.
     */
    private GameBar bar;
    private BaseSound sound;
    /**
     * Holds the most recently started voice-over so the skip handler can stop it; it is null until
     * the first voice-over plays.
     */
    private BaseMusic currentMusic;
    private BaseImage bg_back, mic, horn, skip;
    private BaseSpine bg_front, effect;
    /**
     * Four guide-line spines created in level1_3 and placed inside bank at the heights from
     * getCanvasLineY.
     */
    private BaseSpine[] lines;

    private BaseSpine handB, handF;
    /**
     * The board group for all of level 1. Its origin is the pivot for the spin and squash
     * animations and the anchor for cardSpine1 and the particle effects.
     */
    private BaseGroup bank;
    private SpineGroup cardSpine1;
    private BaseImage pyImg;

    /**
     * One actor per entry of getPySpineSkin. Index i is paired with getPySound()[i + 1], because
     * entry 0 is the level 1 sound.
     */
    private SpineGroup[] pySpine;
    /**
     * A flat array read four at a time: round current uses entries current*4 through current*4+3.
     */
    private CardBean[] cardBeans;
    private BaseSpine cardSpine2;
    /**
     * The same four grid cards are reused in every round. They are given a new skin and user
     * object in level3_2_show.
     */
    private SpineGroup[] cards;
    /**
     * The level 3 round number, advanced only in level3_over after all four cards are recorded.
     */
    private int current;
    /**
     * The card position 0 to 3 within the current round. It is shared by the showcase pass, the
     * recording pass and the speech callbacks.
     */
    private int currentIndex;
    /**
     * True only while the current phase may be cut short. It is cleared just before speech.start()
     * and at each level end, so a click during recording only plays the button bounce.
     */
    private boolean canSkip;
    /**
     * Actors whose actions and animations the skip handler halts. The handler empties it
     * afterwards, so a later skip halts only actors registered since then.
     */
    private Array<Actor> actorArray = new Array<>();

	private BaseSpeech speech=BaseSpeech.getInstance(); //语音识别
    private CanvasPY canvasPY;
    /**
     * Optional extra step shown between level 2 and level 3. It is null when built with the
     * two-argument constructor.
     */
    private TeachGroup teachGroup;
    /**
     * Without a teachGroup, level2_over goes straight on to level3.
     */
    public TeachStage(String name, String teachBeanPath) {
    	this(name,teachBeanPath,null);
	}
	/**
	 * Reads and parses the TeachBean file at once, so a missing or malformed file fails here
	 * rather than during loading.
	 */
	public TeachStage(String name, String teachBeanPath,TeachGroup teachGroup) {
		super(name);
        this.level = 0;
        bean = JSON.parseObject(Resource.getResource().file(teachBeanPath).readString(), TeachBean.class);
		this.teachGroup=teachGroup;
    }

    @Override
    public void asyncLoad() {
        // initBg runs before initSound, but its skip listener reads sound only when clicked, by
        // which time initSound has assigned it.
        super.asyncLoad();
        initBg();
        initSound();
        initSpeech();
    }

    /**
     * Builds the layers that stay for the whole lesson: background, foreground spine, mic, horn,
     * effect, skip button and GameBar.
     */
    private void initBg() {
        bg_back = new BaseImage("common/pinyin/teachStage/img/rgb888_bg.png");
        bg_front = new BaseSpine("common/pinyin/teachStage/anim/wut_fg.atlas");
        bg_front.setPosition(getWidth() / 2, getHeight() / 2);
        bg_front.playAnim("idle", true);
        mic = new BaseImage("common/pinyin/teachStage/img/hua_tong.png");
        // With a top-left alignment at y = 0 the image hangs entirely below the stage. Later moves
        // to 240 or 245 slide it up into view.
        mic.setPosition(650, 0, Align.topLeft);
        horn = new BaseImage("common/pinyin/teachStage/img/la_ba.png");
        horn.setPosition(1047, 0, Align.topLeft);
        effect = new BaseSpine("common/pinyin/teachStage/anim/jiaoxue3lizi.atlas");
        effect.setPosition(getWidth() / 2, 210);

        String chapterId=BaseScreen.getScreen().currentChapter().getChapterId();
        skip = new BaseImage("common/pinyin/teachStage/img/skip.png");
        skip.setOrigin(Align.center);
        // Pinned 30 and 10 units inside the top-right corner of the visible area returned by
        // getOffset.
        skip.setPosition(getOffset(Align.right)-30, getOffset(Align.top)-10,Align.topRight);
        // Scene2d does not hit invisible actors, so the skip button works only when the chapter
        // query returns true.
        if(!BaseScreen.getScreen().queryChapterComp(chapterId)){
            skip.setVisible(false);
        }
        // Added last, so the bar draws above the other fixed actors.
        bar = new GameBar(this, 0, 3);
        addActors(bg_back,bg_front,mic,horn,effect,skip,bar);

        skip.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                // Clicks from any finger other than the first are ignored.
                if(event.getPointer() > 0) return;
                // Touch stays disabled for the 0.2 s bounce and is re-enabled by its final run
                // action, so rapid repeat clicks are dropped.
                skip.setTouchable(Touchable.disabled);
                skip.clearActions();
                skip.addAction(Actions.sequence(Actions.scaleTo(0.8f,0.8f,0.1f),Actions.scaleTo(1f,1f,0.1f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            skip.setTouchable(Touchable.enabled);
                        }
                    })));
                // The bounce always plays; the level jump happens only when canSkip is set, and
                // canSkip is cleared first so a second click cannot run it again.
                if(!canSkip) return;
                canSkip = false;
                sound.stop();
                if(currentMusic!=null) currentMusic.stop();
                // Clears pending actions and freezes spine or canvas playback on every registered
                // actor, so no old callback chain goes on to start a step after the jump.
                for(int i=0;i<actorArray.size;i++){
                    if(actorArray.get(i)!=null) actorArray.get(i).clearActions();
                    if(actorArray.get(i) instanceof SpineGroup) {
                        ((SpineGroup)actorArray.get(i)).getSpine().setPaused(true);
                    }
                    else if(actorArray.get(i) instanceof BaseSpine) {
                        ((BaseSpine)actorArray.get(i)).setPaused(true);
                    }
                    else if(actorArray.get(i) instanceof CanvasPY){
                        ((CanvasPY)actorArray.get(i)).pause();
                    }
                }
                actorArray.clear();

				// Level 2 and level 3 schedule their next steps as delays on bg_front, so clearing
				// them cancels those pending steps too.
				bg_front.clearActions();

                // The horn or mic may be mid-slide. Their queued actions are dropped and both
                // slide back below the stage.
                horn.clearActions();
                mic.clearActions();
                horn.addAction(Actions.moveToAligned(horn.getX(), 0, Align.topLeft, 0.3f));
                mic.addAction(Actions.moveToAligned(mic.getX(), 0, Align.topLeft, 0.3f));


                // Nothing happens at level 0, but canSkip is still false then, so this switch is
                // not reached.
                switch (level){
                    case 1:level1_over();break;
                    case 2: {
						// Nulling teachGroup makes level2_over take its direct branch to level3,
						// so a skip during level 2 also drops the teachGroup step.
						if(teachGroup!=null){
							teachGroup.remove();
							teachGroup=null;
						}
                    	level2_over();break;
                    }
                    // Skipping in level 3 records the level, then calls the finish callback at
                    // once, without the remaining cards or the Ribbon.
                    case 3:bar.addTimes(true);getOnFinish().run();break;
                }
            }
        });

    }

    /**
     * Fixed effect and prompt sounds get short keys. Each sound from the bean is registered under
     * its own path, so later play calls pass that path.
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
        for (int i = 0; i < bean.getPySound().length; i++) sound.add(bean.getPySound()[i], bean.getPySound()[i]);
        // Each card contributes three sounds: the one for the showcase clicks, the one played
        // before recording, and the word played after it.
        for (int i = 0; i < bean.getCardBean().length; i++) {
            sound.add(bean.getCardBean()[i].getPySound(), bean.getCardBean()[i].getPySound());
            sound.add(bean.getCardBean()[i].getRecordSound(), bean.getCardBean()[i].getRecordSound());
            sound.add(bean.getCardBean()[i].getWordSound(), bean.getCardBean()[i].getWordSound());
        }
    }

    /**
     * Installs a single callback object for every recording in all three levels. Which step
     * follows is chosen by reading level at call time.
     */
    private void initSpeech(){
		BaseSpeech.OnResult onResult = Objects.requireNonNull(speech).new OnResult(true,false) {
			@Override
			public void result(boolean isGreat, int score) {
                // In level 3 the card just recorded flips with round2 before the word sound plays
                // in level3_over.
                if(level==3) {
                    sound.play("card3_change", false);
                    cards[currentIndex].playAnim("round2", false);
                }

				// The next step does not depend on isGreat or score. Every result lowers both
				// props and calls recordOver one second later.
				mic.addAction(moveToAligned(mic.getX(),0,Align.topLeft,0.3f));
				horn.addAction(moveToAligned(horn.getX(),0,Align.topLeft,0.3f));
				horn.addAction(delay(1,run(new Runnable() {  //延迟1s
					@Override
					public void run() {
						recordOver();
					}
				})));
			}

            @Override
            public void onPlayBackStart() {
                mic.addAction(moveToAligned(mic.getX(),0,Align.topLeft,0.3f));
                horn.addAction(moveToAligned(horn.getX(),240,Align.topLeft,0.3f));
            }

			@Override
            public boolean onError(){
                if(level==3) level3_2_record();
                else recordStart();
                return true;
            }

            @Override
            public void onVolumeChanged(int volume) {

            }
		};
        speech.setOnResult(onResult);
    }

    /**
     * Shared prompt for levels 1 and 2. It plays "follow", waits 2.2 s, raises the horn, waits 0.5
     * s, then plays the level's model sound before raising the mic. canSkip stays true until
     * speech.start().
     */
    private void recordStart(){
        BaseGame.EVENT.wake(true);
        canSkip = true;
        sound.play("follow", false);
        horn.addAction(delay(2.2f, run(new Runnable() {
            @Override
            public void run() {
                sound.play("horn", false);
                horn.addAction(sequence(moveToAligned(horn.getX(), 240, Align.topLeft, 0.3f), delay(0.5f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        switch (level) {
                            case 1: {
                                // Level 1 repeats the single sound, entry 0, and waits
                                // getPySoundDelay for it to finish before the mic comes up.
                                sound.play(bean.getPySound()[0], false);
                                horn.addAction(delay(bean.getPySoundDelay(), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        sound.play("mic", false);
                                        horn.addAction(moveToAligned(horn.getX(), 0, Align.topLeft, 0.3f));
                                        mic.addAction(sequence(moveToAligned(mic.getX(), 245, Align.topLeft, 0.3f)
                                                               , delay(0.2f)
                                                               , Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                canSkip = false;
                                                speech.start();
                                            }
                                        })));
                                    }
                                })));
                            }
                            break;
                            case 2:{
                                // Plays entries 1 to n-1 at i*delay, each with an "ok" animation
                                // on pySpine[i]. With three sounds and a delay of 1.5: entry 1 at
                                // 0 s, entry 2 at 1.5 s, mic at 3.0 s. pySpine needs at least n-1
                                // actors.
                                for (int i = 0; i < bean.getPySound().length - 1; i++) {
                                    final int index = i;
                                    horn.addAction(delay(bean.getPySoundDelay() * i, Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            pySpine[index].playAnim("ok", false, pySpine[index].animRun("idle", true));
                                            sound.play(bean.getPySound()[index + 1], false);
                                        }
                                    })));
                                }
                                horn.addAction(delay((bean.getPySound().length - 1) * bean.getPySoundDelay(), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        sound.play("mic", false);
                                        horn.addAction(moveToAligned(horn.getX(), 0, Align.topLeft, 0.3f));
                                        mic.addAction(sequence(moveToAligned(mic.getX(), 245, Align.topLeft, 0.3f)
                                                               , delay(0.2f)
                                                               , Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                canSkip = false;
                                                speech.start();
                                            }
                                        })));
                                    }
                                })));
                            }
                            break;
                            // Any level other than 1 and 2 skips the model sound and goes straight
                            // to the mic.
                            default: {
                                sound.play("mic", false);
                                horn.addAction(moveToAligned(horn.getX(), 0, Align.topLeft, 0.3f));
                                mic.addAction(sequence(moveToAligned(mic.getX(), 245, Align.topLeft, 0.3f)
                                                       , delay(0.2f)
                                                       , Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        canSkip = false;
                                        speech.start();
                                    }
                                })));
                            }
                            break;
                        }
                    }
                })));
            }
        })));
    }

    /**
     * Called one second after every speech result. Each case starts the close-out for the level
     * that just recorded.
     */
    private void recordOver(){
		BaseGame.EVENT.wake(true);
		switch (level){
            case 1:level1_over();break;
            case 2:level2_over();break;
            case 3:level3_over();break;
        }
    }

    /**
     * Level 1 intro. Both spines play down1 then look2 then in3 together. When in3 ends, the bank
     * spins in, pyImg is pulsed twice with its sound, and the bank is squashed before level1_2.
     */
    private void level1_1() {
        level = 1;
        handB = new BaseSpine("common/pinyin/teachStage/anim/mosh_bg.atlas");
        actorArray.add(handB);
        handF = new BaseSpine("common/pinyin/teachStage/anim/mosh_fg.atlas");
        actorArray.add(handF);
        handB.setPosition(getWidth() / 2, getHeight() / 2);
        handF.setPosition(getWidth() / 2, getHeight() / 2);
        handB.setMixTime(0);
        handF.setMixTime(0);
        // handB sits just above the background and handF just above bg_front. bank is later
        // inserted just before handF, so it draws between the two spine layers.
        getRoot().addActorAfter(bg_back, handB);
        getRoot().addActorAfter(bg_front, handF);
        sound.play("box1_in", false);
        handF.playAnim("idle", false);

        // Skip is allowed from this point, and handB and handF already exist, so level1_over can
        // always fade them out.
        canSkip = true;
        handB.playAnim("down1", false, handB.animRun("look2", false, new Runnable() {
            @Override
            public void run() {
                handB.playAnim("in3", false);
                handF.playAnim("in3", false, new Runnable() {
                    @Override
                    public void run() {
                        handB.playAnim("idle_in4", false);
                        handF.playAnim("idle_in4", false);

                        bank = new BaseGroup("common/pinyin/teachStage/img/bank.png");
                        actorArray.add(bank);
                        // Both the spin pivot and the anchor for the children. setPosInt places
                        // the group so that this point lands at the stage centre.
                        bank.setOrigin(481.5f, 296.5f);
                        Base.setPosInt(bank, getWidth() / 2 - bank.getOriginX(), getHeight() / 2 - bank.getOriginY(), Align.bottomLeft);
                        getRoot().addActorBefore(handF, bank);
                        BaseImage hat = new BaseImage("common/pinyin/teachStage/img/hat.png");
                        hat.setPosition(-160, 460);
                        bank.addActor(hat);

                        pyImg = new BaseImage(bean.getPyImg());
                        actorArray.add(pyImg);
                        Base.setPosInt(pyImg, bank.getWidth() / 2, bank.getHeight() / 2, Align.center);
                        pyImg.setOrigin(Align.center);

                        bank.addActorAfter(bank.getImage(), pyImg);

                        // Starts invisible and turned 90 degrees. rotateBy(-450) over 0.33 s
                        // leaves it at 90 - 450 = -360, a full turn that ends upright.
                        bank.setScale(0f);
                        bank.setRotation(90f);
                        // Timeline: 0.733 s wait, 0.333 s spin and grow, about 0.367 s of
                        // overshoot bounces, then 1 s before the first pulse.
                        bank.addAction(sequence(delay(0.73333335f)
                                                , Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                sound.play("card1_in", false);
                            }
                        })
                                                , parallel(
                                        rotateBy(-450f, 0.33333334f)
                                        , scaleTo(1f, 1f, 0.33333334f)
                                )
                                              , scaleTo(1.069f, 1.069f, 0.06666667f)
                                              , scaleTo(0.99f, 0.99f, 0.1f)
                                              , scaleTo(1.05f, 1.05f, 0.1f)
                                              , scaleTo(1, 1, 0.1f)
                                              , delay(1)
                                              , Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                pyImg.addAction(sequence(scaleTo(1.2f, 1.2f, 0.2f)
                                                         , scaleTo(1f, 1f, 0.2f)));
                                sound.play(bean.getPySound()[0], false);

                                // Second pulse and sound two seconds after the first. Two seconds
                                // after that comes the squash transition.
                                pyImg.addAction(delay(2, Actions.run(new Runnable() {
                                    @Override
                                    public void run() {

                                        pyImg.addAction(sequence(scaleTo(1.2f, 1.2f, 0.2f)
                                                                 , scaleTo(1f, 1f, 0.2f)));
                                        sound.play(bean.getPySound()[0], false);
                                        pyImg.addAction(delay(2, Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                sound.play("card1_change", false);
                                                handB.playAnim("out6", false, handB.animRun("idle5", true));
                                                handF.playAnim("out6", false, handF.animRun("idle5", true));

                                                sound.play("card1_in", false);
                                                // The squash leaves bank at scale (0.936, 1). The
                                                // scaleTo(1, 1) at the start of level1_2 restores
                                                // it.
                                                bank.addAction(sequence(scaleTo(1.02f, 1f, 0.16666667f)
                                                        , scaleTo(0.936f, 1f, 0.2f)
                                                        , Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Removed before level1_2 puts cardSpine1 into the
                                                        // same slot, just above the bank image.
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

    /**
     * Shows cardSpine1 inside the bank, plays the card voice-over, then repeats the squash
     * transition into level1_3.
     */
    private void level1_2() {
        //显示音标
        cardSpine1 = new SpineGroup(bean.getCardSpine1());
        actorArray.add(cardSpine1);
        cardSpine1.setSizeToSpine();
        cardSpine1.playAnim("idle1", false);
        cardSpine1.setOrigin(Align.center);
        // Scales to cover a 905 by 483 area. If the spine is relatively wide, its height is
        // matched; otherwise its width. Example: 600 by 300 has ratio 2 ≥ 1.874, so the scale is
        // 483/300 = 1.61, times 1.01 gives 1.626. The clamp keeps the scale between 1 and 2.
        if (cardSpine1.getWidth() / cardSpine1.getHeight() >= 905 / 483f)
            cardSpine1.setScale(MathUtils.clamp(483 / cardSpine1.getHeight(), 1, 2) * 1.01f);
        else
            cardSpine1.setScale(MathUtils.clamp(905 / cardSpine1.getWidth(), 1, 2) * 1.01f);
        cardSpine1.setPosition(bank.getOriginX(), bank.getOriginY(), Align.center);
        bank.addActorAfter(bank.getImage(), cardSpine1);

        CCParticleActor ccParticleActor = new CCParticleActor("common/pinyin/teachStage/anim/star.plist");
        ccParticleActor.setPosition(bank.getOriginX(), bank.getOriginY());

        effect.playAnim("idle",false);

        bank.addActor(ccParticleActor);
        bank.addAction(sequence(scaleTo(1, 1, 0.46666667f)
                                , delay(1)
                                , run(new Runnable() {
            @Override
            public void run() {
                cardSpine1.playAnim("idle2", true);
                cardSpine1.addAction(delay(1, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The next step waits for this voice-over to complete, not for a fixed
                        // delay.
                        BaseMusic cardLvo=new BaseMusic(TeachStage.this, bean.getCardLvo());
                        currentMusic = cardLvo;
                        cardLvo.play(new Runnable() {
                            @Override
                            public void run() {
                                cardSpine1.addAction(delay(1, Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        sound.play("card1_change", false);
                                        handB.playAnim("out6", false, handB.animRun("idle5", true));
                                        handF.playAnim("out6", false, handF.animRun("idle5", true));

                                        sound.play("card1_in", false);
                                        bank.addAction(sequence(scaleTo(1.02f, 1f, 0.16666667f)
                                                , scaleTo(0.936f, 1f, 0.2f)
                                                , Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                cardSpine1.remove();
                                                cardSpine1 = null;
                                                level1_3();
                                            }
                                        })));
                                    }
                                })));
                            }
                        });
                    }
                })));
            }
        })));
    }

    /**
     * Adds the drawing canvas and four guide lines to the bank. It plays the optional canvas
     * voice-over, starts the canvas, and after the drawing pulses it and calls recordStart.
     */
    private void level1_3() {
        //画布
        canvasPY = new CanvasPY(bean.getCanvasBean());
        actorArray.add(canvasPY);
        Base.setPosInt(canvasPY, bean.getPyPos().x, bean.getPyPos().y, Align.bottom);
        canvasPY.setOrigin(Align.center);

        bank.addActorAfter(bank.getImage(), canvasPY);

        lines = new BaseSpine[4];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = new BaseSpine("common/pinyin/teachStage/anim/sixg.atlas");
            actorArray.add(lines[i]);
            lines[i].setSkin((i % 3) == 0 ? "1" : "2");
            lines[i].playAnim("idle1", false);
            lines[i].setPosition(bank.getWidth() / 2, bean.getCanvasLineY()[i]);

            bank.addActorAfter(bank.getImage(), lines[i]);

        }

        CCParticleActor ccParticleActor = new CCParticleActor("common/pinyin/teachStage/anim/star.plist");
        ccParticleActor.setPosition(bank.getOriginX(), bank.getOriginY());

        effect.playAnim("idle",false);

        bank.addActor(ccParticleActor);

        bank.addAction(sequence(scaleTo(1, 1, 0.46666667f)
                                , delay(1)
                                , run(new Runnable() {
            @Override
            public void run() {
                if (bean.getCanvasLvo() != null) {
                    BaseMusic canvasLvo=new BaseMusic(TeachStage.this, bean.getCanvasLvo());
                    currentMusic = canvasLvo;
                    canvasLvo.play(false);
                    if(bean.getCanvasLineDelay()!=null && bean.getCanvasLineIndex()!=null &&
                            bean.getCanvasLineDelay().length<=bean.getCanvasLineIndex().length) {
                        for (int i = 0; i < bean.getCanvasLineDelay().length; i++) {
                            lines[bean.getCanvasLineIndex()[i]].addAction(delay(bean.getCanvasLineDelay()[i]
                                    , Actions.run(lines[bean.getCanvasLineIndex()[i]].animRun("idle2", false))));
                        }
                    }
                }
                canvasPY.start();
                // Runs once the canvas reports it is finished. It pulses the canvas, plays sound
                // entry 0, and prompts recording two seconds later.
                canvasPY.setOnFinish(new Runnable() {
                    @Override
                    public void run() {

                        canvasPY.setOrigin(Align.center);
                        canvasPY.addAction(sequence(scaleTo(1.2f, 1.2f, 0.2f)
                                , scaleTo(1f, 1f, 0.2f)));
                        sound.play(bean.getPySound()[0], false);
                        canvasPY.addAction(delay(2, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                recordStart();
                            }
                        })));
                    }
                });
            }
        })));
    }

    /**
     * Reached from recordOver or the skip handler. It records the level, fades out and removes the
     * bank and canvas, and after 0.5 s removes both spines and starts level2.
     */
    private void level1_over() {
        canSkip = false;
        bar.addTimes(true);
        sound.play("out", false);

        // bank is null-checked because this may run while a skip has cut level 1 short.
        if (bank != null)
            bank.addAction(sequence(Actions.fadeOut(0.3f), run(new Runnable() {
                @Override
                public void run() {
                    bank.remove();
                    bank = null;
                    if (canvasPY != null){
                        canvasPY.remove();
                        canvasPY.dispose();
                    }
                }
            })));

        handB.addAction(Actions.fadeOut(0.3f));
        handF.addAction(Actions.fadeOut(0.3f));
        handB.addAction(delay(0.5f, run(new Runnable() {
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

    /**
     * Creates one pySpine per skin. Each starts at half size and fully transparent, and is
     * revealed at i*delay + 1 s with its own sound. recordStart is scheduled after the last
     * reveal.
     */
    private void level2() {
        level = 2;
        canSkip = true;

        pySpine = new SpineGroup[bean.getPySpineSkin().length];
        for (int i = 0; i < pySpine.length; i++) {
            final int index = i;
            pySpine[i] = new SpineGroup(bean.getPySpine());
            actorArray.add(pySpine[i]);
            pySpine[i].getSpine().setSkin(bean.getPySpineSkin()[i]);
            pySpine[i].setSizeToSpine();
            pySpine[i].setUserObject(index);
            pySpine[i].setOrigin(Align.center);
            pySpine[i].setPosition(bean.getPySpinePos()[i].x, bean.getPySpinePos()[i].y, Align.bottom);
            pySpine[i].setScale(0.5f);
            pySpine[i].setColor(1, 1, 1, 0);
            // Even indices are placed just under the mic and odd ones just above bg_front, so
            // alternate actors sit in front of and behind the foreground.
            if (i % 2 == 0) {
                getRoot().addActorBefore(mic, pySpine[i]);
            } else {
                getRoot().addActorAfter(bg_front, pySpine[i]);
            }

            // Both branches reveal on the same timing. The isShengmu branch loops "idle" from the
            // start; the other loops "idle0" and plays "down" once its sound starts.
            if (bean.isShengmu()) {
                pySpine[index].playAnim("idle", true);
                // A random start point up to 0.5 s into the looping animation keeps the actors
                // from moving in step.
                pySpine[index].getSpine().getState().getCurrent(0).setTrackTime(MathUtils.random(0, 0.5f));
                pySpine[i].addAction(sequence(delay(i * bean.getPySoundDelay() + 1), run(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          sound.play("card3_in", false);
                                                      }
                                                  })
                        , parallel(
                                                      scaleTo(1, 1, 0.3f)
                                                      , fadeIn(0.3f)
                                              )
                        , run(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          sound.play(bean.getPySound()[index + 1], false);
                                                      }
                                                  })));
            } else {
                pySpine[index].playAnim("idle0", true);
                pySpine[index].getSpine().getState().getCurrent(0).setTrackTime(MathUtils.random(0, 0.5f));
                pySpine[i].addAction(sequence(delay(i * bean.getPySoundDelay() + 1), run(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          sound.play("card3_in", false);
                                                      }
                                                  })
                        , parallel(
                                                      scaleTo(1, 1, 0.3f)
                                                      , fadeIn(0.3f)
                                              )
                        , run(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          sound.play(bean.getPySound()[index + 1], false);
                                                          pySpine[index].playAnim("down", false, pySpine[index].animRun("idle", true));
                                                      }
                                                  })));
            }
        }
        // Example: three actors with a delay of 1.5 reveal at 1, 2.5 and 4 s, and recordStart runs
        // at 3 * (1.5 + 1) = 7.5 s. The step is pending on bg_front, so a skip cancels it.
        bg_front.addAction(delay(pySpine.length * (bean.getPySoundDelay() + 1), run(new Runnable() {
            @Override
            public void run() {
                recordStart();
            }
        })));
    }

    /**
     * Shrinks and fades every pySpine. After one second it either goes on to level3 or first shows
     * teachGroup and waits for its finish callback.
     */
    private void level2_over() {
        canSkip = false;
        sound.play("out", false);
        if (pySpine != null) {
            for (SpineGroup aPySpine : pySpine) {
                aPySpine.clearActions();
                // Pending reveal actions are cleared first, so an actor not yet shown is not faded
                // in after this starts.
                aPySpine.addAction(sequence(parallel(scaleTo(0.5f, 0.5f, 0.3f), Actions.fadeOut(0.3f)), removeActor()));
            }
        }
        bg_front.addAction(delay(1, run(new Runnable() {
            @Override
            public void run() {
                pySpine = null;
                if(teachGroup==null){
                bar.addTimes(true);
                bg_front.addAction(delay(2, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        level3();
                    }
                })));
                }else{
                    // The group fills the stage and is inserted just under bg_front. init() and
                    // show() are called only once it is on the stage.
                    teachGroup.setSize(getWidth(),getHeight());
                    getRoot().addActorBefore(bg_front,teachGroup);
                    teachGroup.init();  /// 初始化数据
                    teachGroup.show();
                    teachGroup.setOnFinish(new Runnable() {
                        @Override
                        public void run() {
                            bar.addTimes(true);
                            bg_front.addAction(delay(2, Actions.run(new Runnable() {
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

    /**
     * Sets up the round counters, the single showcase spine and the four grid cards, then starts
     * round 0.
     */
    private void level3() {
        level = 3;
        canSkip = true;
        current = 0;
        currentIndex = 0;
        // cardBeans must hold at least four entries, because the first four skins are applied
        // here. The number of rounds is length / 4 in whole numbers.
        cardBeans = bean.getCardBean();

        cardSpine2 = new BaseSpine(bean.getCardSpine2());
        actorArray.add(cardSpine2);
        cardSpine2.setPosition(getWidth() / 2, 210);

        cards = new SpineGroup[4];
        Vector2[] pos = new Vector2[]{
                new Vector2(354, 290)
                , new Vector2(635, 290)
                , new Vector2(354, -30)
                , new Vector2(635, -30)
        };
        for (int i = 0; i < 4; i++) {
            cards[i] = new SpineGroup(bean.getCardSpine2());
            cards[i].getSpine().setSkin(cardBeans[i].getSkinName());
            cards[i].playAnim("read", false);
            // Advances "read" by one second so the skeleton is posed before its bounds are
            // measured.
            cards[i].act(1);
            Vector2 offset = new Vector2();
            Vector2 size = new Vector2();
            cards[i].getSpine().getSkeleton().getBounds(offset, size);
            cards[i].setSize(size.x, size.y);
            // Shifts the spine by the bounds offset so the measured box starts at the group's
            // corner. That makes setSize and the centre origin match what is drawn.
            cards[i].getSpine().setPosition(cards[i].getSpine().getX() - offset.x, cards[i].getSpine().getY() - offset.y);
            cards[i].setOrigin(Align.center);
            cards[i].setPosition(pos[i].x, pos[i].y);
        }
        level3_1_show();
    }

    /**
     * Opens a round. It resets cardSpine2's alpha, because the previous round ended with a
     * fade-out, shows the first card's skin and starts the per-card showcase when "appear0" ends.
     */
    private void level3_1_show() {
        canSkip = true;
        sound.play("box2_in", false);

        effect.playAnim("idle", false);
        getRoot().addActorAfter(bg_front, cardSpine2);
        cardSpine2.setColor(1,1,1,1);
        // Card index is round * 4 + position. Example: round 1, position 2 uses cardBeans[6].
        cardSpine2.setSkin(cardBeans[current * 4 + currentIndex].getSkinName());
        cardSpine2.playAnim("appear0", false, new Runnable() {
            @Override
            public void run() {
                level3_1_each();
            }
        });
        cardSpine2.act(1 / 60f);
    }

    /**
     * Shows one card: appear, two clicks each with the card's sound, a turn to "round", the word
     * sound 1.5 s later, and the next card 2.5 s after that. The first card's skin was set by
     * level3_1_show.
     */
    private void level3_1_each(){
        if(currentIndex!=0) cardSpine2.setSkin(cardBeans[current * 4 + currentIndex].getSkinName());
        // Each postRunnable defers the next animation to the next frame, outside the completion
        // callback that triggered it.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                sound.play("card2_in", false);
                effect.addAction(Actions.delay(0.56666666f,Actions.run(effect.animRun("idle",false))));
                cardSpine2.playAnim("appear", false, new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                sound.play(cardBeans[current * 4 + currentIndex].getPySound(), false);
                                cardSpine2.playAnim("click", false, new Runnable() {
                                    @Override
                                    public void run() {
                                        sound.play(cardBeans[current * 4 + currentIndex].getPySound(), false);
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                cardSpine2.playAnim("click", false, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        sound.play("card2_change", false);
                                                        effect.addAction(Actions.delay(0.3f/0.6f,Actions.run(effect.animRun("idle",false))));
                                                        cardSpine2.playAnim("round", false);
                                                        cardSpine2.addAction(Actions.delay(1.5f,Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                sound.play(cardBeans[current * 4+currentIndex].getWordSound(),false);
                                                                cardSpine2.addAction(Actions.delay(2.5f,Actions.run(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // After the fourth card currentIndex returns to 0
                                                                        // for the recording pass. current is left unchanged;
                                                                        // level3_over advances it.
                                                                        currentIndex++;
                                                                        if (currentIndex >= 4) {
                                                                            currentIndex = 0;
                                                                            cardSpine2.addAction(Actions.sequence(Actions.fadeOut(0.3f),Actions.run(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    cardSpine2.remove();
                                                                                    level3_2_show();
                                                                                }
                                                                            })));
                                                                        } else {
                                                                            sound.play("card2_out", false);
                                                                            effect.addAction(Actions.delay(0.43333334f,Actions.run(effect.animRun("idle",false))));
                                                                            cardSpine2.playAnim("end",false,new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    level3_1_each();
                                                                                }
                                                                            });
                                                                        }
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
                    }
                });
            }
        });
    }

    /**
     * Fades the four grid cards in at 0.6 scale with this round's beans and, after "follow" and
     * 2.2 s, records them one by one from currentIndex 0.
     */
    private void level3_2_show() {
        canSkip = true;
        sound.play("card3_in", false);
        for (int i = 0; i < 4; i++) {
            cards[i].setUserObject(cardBeans[current * 4 + i]);
            // Round 0 cards already carry these skins from level3. Later rounds reskin them and
            // replay "read" to re-pose them.
            if (current != 0) {
                cards[i].getSpine().setSkin(((CardBean) cards[i].getUserObject()).getSkinName());
                cards[i].playAnim("read", false);
                cards[i].act(1);
            }
            cards[i].setScale(0.3f);
            cards[i].setColor(1, 1, 1, 0);
            cards[i].addAction(parallel(scaleTo(0.6f, 0.6f, 0.3f), fadeIn(0.3f)));
            // The previous round's cards were taken off the stage by removeActor, so every round
            // adds them back here.
            getRoot().addActorBefore(mic, cards[i]);
        }

        bg_front.addAction(delay(1, run(new Runnable() {
            @Override
            public void run() {
                sound.play("follow", false);
                bg_front.addAction(delay(2.2f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        level3_2_record();
                    }
                })));
            }
        })));
    }

    /**
     * Also called again by the speech error callback to retry the same card.
     */
    private void level3_2_record() {
        canSkip = true;
        // Removing and re-adding the card moves it to the top of the group, just below the mic, so
        // the enlarged card draws over its neighbours.
        cards[currentIndex].remove();
        getRoot().addActorBefore(mic, cards[currentIndex]);
        sound.play("horn", false);
        horn.addAction(moveToAligned(horn.getX(), 240, Align.topLeft, 0.3f));
        cards[currentIndex].addAction(sequence(scaleTo(0.7f, 0.7f, 0.2f), delay(0.6f), run(new Runnable() {
            @Override
            public void run() {
                sound.play(((CardBean) cards[currentIndex].getUserObject()).getRecordSound(), false);
                horn.addAction(delay(1.5f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        sound.play("mic", false);
                        horn.addAction(moveToAligned(horn.getX(), 0, Align.topLeft, 0.3f));
                        mic.addAction(sequence(moveToAligned(mic.getX(), 245, Align.topLeft, 0.3f)
                                               , delay(0.2f)
                                               , Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                canSkip = false;
                                speech.start();
                            }
                        })));
                    }
                })));
            }
        })));
    }

    /**
     * Plays the card's word, shrinks it back 1.5 s later, then moves to the next card, the next
     * round or the end. Example: eight beans give two rounds, and after the second round current =
     * 2 ≥ 8 / 4 ends the level.
     */
    private void level3_over() {
        canSkip = true;
        sound.play(((CardBean) cards[currentIndex].getUserObject()).getWordSound(), false);
        bg_front.addAction(delay(1.5f, run(new Runnable() {
            @Override
            public void run() {
                cards[currentIndex].addAction(scaleTo(0.6f, 0.6f, 0.2f));

                currentIndex++;
                if (currentIndex >= 4) {
                    currentIndex = 0;
                    current++;
                    if (current >= cardBeans.length / 4) {
                        bg_front.addAction(delay(2, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                canSkip=false;
                                bar.addTimes(true);  //完成本关最后一题
                                // The Ribbon shows and the finish callback runs two seconds later,
                                // both after the bar is updated.
                                Ribbon.show(TeachStage.this);
                                bg_front.addAction(delay(2,Actions.run(getOnFinish())));
                            }
                        })));
                    } else {
                        bg_front.addAction(delay(2, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                sound.play("card3_out", false);
                                // The grid cards shrink, fade and leave the stage. The next
                                // level3_1_show starts two seconds later with current already
                                // advanced.
                                for (SpineGroup card : cards) {
                                    card.addAction(sequence(parallel(scaleTo(0.3f, 0.3f, 0.3f), fadeOut(0.3f)), removeActor()));
                                }
                                bg_front.addAction(delay(2, Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        level3_1_show();
                                    }
                                })));
                            }
                        })));
                    }
                } else {
                    bg_front.addAction(delay(2, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            level3_2_record();
                        }
                    })));
                }
            }
        })));
    }

    /**
     * Plays the optional opening voice-over and starts level 1 when it completes, or starts it at
     * once if there is none.
     */
    @Override
    public void show() {
		BaseGame.EVENT.wake(true);
        if(bean.getBeginLvo()!=null) {
            BaseMusic begin= new BaseMusic(this, bean.getBeginLvo());
            currentMusic = begin;
            begin.play(new Runnable() {
                @Override
                public void run() {
                    level1_1();
                }
            });
        }else {
            level1_1();
        }
    }

    @Override
    public int getScore() {
        // Example: with a maximum of 3 and 2 right, 100 / 3 * 2 = 66.67 is truncated to 66. The
        // clamp keeps the result within 0 to 100.
        return MathUtils.clamp((int) (100f / bar.getMaxTimes() * bar.getRightTimes()), 0, 100);
    }

    @Override
    public void hide() {
        super.hide();
		// Undoes the wake(true) made in show and throughout the lesson.
		BaseGame.EVENT.wake(false);

    }
}
