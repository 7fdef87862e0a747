/*
 * Shows the end-of-round result screen, picking its asset paths by the current class type. The
 * constructor only registers resource folders and chooses paths. asyncLoad then builds the sounds
 * and spine actors on a worker thread through initSpine and initHero. show(score) resets the
 * previous round's actors, plays the result sounds and starts the timed animation in playSpine.
 * The two buttons call hide and hand control back to the current screen, either by going back or
 * by replaying.
 */
package com.elrotro.widget;

import cn.mirato.utils.Base;
import cn.mirato.utils.BaseAsyncExe;
import cn.mirato.utils.BaseEvent;
import cn.mirato.utils.BaseGame;
import cn.mirato.utils.BaseGroup;
import cn.mirato.utils.BaseImage;
import cn.mirato.utils.BaseScreen;
import cn.mirato.utils.BaseSound;
import cn.mirato.utils.Resource;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.elrotro.R.R;

public class FinishWindow extends BaseGroup {
	/**
	 * Read once at construction, so the asset set and the offsets used in initSpine/initHero stay
	 * fixed for this instance's lifetime.
	 */
	private BaseEvent.ClassType classType = BaseGame.EVENT.getClassType();
	private BaseImage bg;
	private BaseGroup showGroup;
	private SpineGroup wordWin, wordLose, back, front, frontLose, light, exit, again, star1, star2;
	private SpineGroup animWin, animLose;
	private BaseSound sounds;
	private boolean isShow, initFinish;
	/**
	 * spinePath order is background, win foreground, lose foreground, win hero, lose hero;
	 * soundPath order is win voice, lose voice, hero effect; initSpine and initHero index these by
	 * position.
	 */
	private String[] spinePath, soundPath;

	public FinishWindow(){
		Resource mng = Resource.getResource();
		mng.addDir(R.common.finishWindow.class);
		mng.addDir(R.common.finishWindow.other.class);
		// Each case fills both arrays with the same layout; any class type other than EN, LO or RZ
		// falls through to the ma assets.
		switch (classType){
			case EN:
				mng.addDir(R.common.finishWindow.en.class);
				spinePath = new String[]{"common/finishWindow/en/en_bg.atlas", "common/finishWindow/en/en_fg.atlas", "common/finishWindow/en/en_fg_lose.atlas",
						"common/finishWindow/en/en_fox.atlas", "common/finishWindow/en/en_fox_lose.atlas"};
				soundPath = new String[]{"common/finishWindow/en/svo_lo_fox_win.mp3", "common/finishWindow/en/svo_lo_fox_lose.mp3",
						"common/finishWindow/en/sfx_en_fox.mp3"};
				break;
			case LO:
				mng.addDir(R.common.finishWindow.lo.class);
				spinePath = new String[]{"common/finishWindow/lo/lo_bg.atlas", "common/finishWindow/lo/lo_fg.atlas", "common/finishWindow/lo/lo_fg_lose.atlas",
						"common/finishWindow/lo/lo_cat.atlas", "common/finishWindow/lo/lo_cat_lose.atlas"};
				soundPath = new String[]{"common/finishWindow/lo/svo_lo_cat_win.mp3", "common/finishWindow/lo/svo_lo_cat_lose.mp3",
						"common/finishWindow/lo/sfx_lo_cat.mp3"};
				break;
			case RZ:
				mng.addDir(R.common.finishWindow.rz.class);
				spinePath = new String[]{"common/finishWindow/rz/rz_bg.atlas", "common/finishWindow/rz/rz_fg.atlas", "common/finishWindow/rz/rz_fg_lose.atlas",
						"common/finishWindow/rz/rz_rabbit.atlas", "common/finishWindow/rz/rz_rabbit_lose.atlas"};
				soundPath = new String[]{"common/finishWindow/rz/svo_rz_rabbit_win.mp3", "common/finishWindow/rz/svo_rz_rabbit_lose.mp3",
						"common/finishWindow/rz/sfx_rz_rabbit.mp3"};
				break;
			default:
				mng.addDir(R.common.finishWindow.ma.class);
				spinePath = new String[]{"common/finishWindow/ma/ma_bg.atlas", "common/finishWindow/ma/ma_fg.atlas", "common/finishWindow/ma/ma_fg_lose.atlas",
						"common/finishWindow/ma/ma_dog.atlas", "common/finishWindow/ma/ma_dog_lose.atlas"};
				soundPath = new String[]{"common/finishWindow/ma/svo_ma_dog_win.mp3", "common/finishWindow/ma/svo_ma_dog_lose.mp3",
						"common/finishWindow/ma/sfx_ma_dog.mp3"};
				break;
		}
		// The group is sized before any child is built, because initSpine and initHero position
		// actors from getWidth()/getHeight().
		setSize(Base.w2px(1f),Base.h2px(1f));
	}

	public boolean initFinish(){
		return initFinish;
	}

	/**
	 * show dereferences the actors and sounds created in initSpine, so it must not be called until
	 * the submitted task has run.
	 */
	public void asyncLoad(){
		// A single-thread executor that the task disposes itself once initSpine returns, so no
		// caller needs to hold or release it.
		final BaseAsyncExe exe = new BaseAsyncExe(1);
		exe.submit(new AsyncTask<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				initSpine();
				exe.dispose();
				return true;
			}
		});
		// Set right after submission, on the calling thread, not from inside the task.
		initFinish = true;
	}

	/**
	 * Sound keys set here ("win", "lose", "win_voice", "lose_voice", "effect") are the names show
	 * and playSpine play by.
	 */
	private void initSpine(){
		sounds = new BaseSound(1f);
		sounds.add("win", "common/finishWindow/other/sfx_win.mp3");
		sounds.add("lose", "common/finishWindow/other/sfx_lose.mp3");
		sounds.add("win_voice", soundPath[0]);
		sounds.add("lose_voice", soundPath[1]);
		sounds.add("effect", soundPath[2]);

		// showGroup is created here but only attached to this group by playSpine, so it is
		// invisible until the first show.
		showGroup = new BaseGroup();
		showGroup.setSize(getWidth(),getHeight());
		showGroup.setOrigin(Align.center);
		wordWin = new SpineGroup("common/finishWindow/other/win.atlas");
		wordLose = new SpineGroup("common/finishWindow/other/lose.atlas");
		back = new SpineGroup(spinePath[0]);
		front = new SpineGroup(spinePath[1]);
		frontLose = new SpineGroup(spinePath[2]);
		light = new SpineGroup("common/finishWindow/other/light.atlas");
		exit = new SpineGroup("common/finishWindow/other/exit.atlas");
		again = new SpineGroup("common/finishWindow/other/again.atlas");
		star1 = new SpineGroup("common/finishWindow/other/star.atlas");
		star2 = new SpineGroup("common/finishWindow/other/star.atlas");

		initHero();

		wordWin.setSizeToSpine();
		wordLose.setSizeToSpine();
		back.setSizeToSpine();
		front.setSizeToSpine();
		frontLose.setSizeToSpine();
		light.setSizeToSpine();
		exit.setSizeToSpine();
		again.setSizeToSpine();
		star1.setSizeToSpine();
		star2.setSizeToSpine();

		// Layout in group coordinates: title words at y 360, buttons at y 220 split at 45% and 55%
		// of the width, everything else centred.
		wordWin.setPosition(getWidth()*0.5f,360,Align.center);
		wordLose.setPosition(getWidth()*0.5f,360,Align.center);
		back.setPosition(getWidth()*0.5f,getHeight()*0.5f,Align.center);
		front.setPosition(getWidth()*0.5f,getHeight()*0.5f,Align.center);
		frontLose.setPosition(getWidth()*0.5f,getHeight()*0.5f,Align.center);
		// Per-class nudges of the foreground art; RZ and the default ma set keep the centred
		// position.
		if (classType == BaseEvent.ClassType.EN){
			front.moveBy(-30,-5);
			frontLose.moveBy(-30,-5);
		} else if (classType == BaseEvent.ClassType.LO){
			front.moveBy(0,-30);
			frontLose.moveBy(0,-40);
		}
		light.setPosition(getWidth()*0.5f,getHeight()*0.5f,Align.center);
		star1.setPosition(getWidth()*0.5f,getHeight()*0.5f,Align.center);
		star2.setPosition(getWidth()*0.5f,getHeight()*0.5f,Align.center);
		exit.setPosition(getWidth()*0.45f,220,Align.center);
		again.setPosition(getWidth()*0.55f,220,Align.center);

		// bg is left without a drawable here; show gives it a 1x1 white drawable and scales it to
		// cover the group, producing a tintable full-screen veil.
		bg = new BaseImage();
		addActor(bg);//背景
		addActor(light);
		addActor(star1);//恒星
		addActor(star2);//恒星
		showGroup.addActor(back);
		// Both foregrounds start in showGroup, but show removes them and playSpine re-adds only
		// the one matching the result.
		showGroup.addActors(front,frontLose);

		exit.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				// The action runs only after the non-looping touch_up animation completes, so the
				// press animation is visible before leaving.
				exit.playAnim("touch_up", false, new Runnable() {
					@Override
					public void run() {
						BaseScreen.getScreen().onBack(true);
						hide();
					}
				});
			}
		});
		again.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				again.playAnim("touch_up",false, new Runnable() {
					@Override
					public void run() {
						// Unlike exit, hide runs before the screen call here.
						hide();
						BaseScreen.getScreen().replay();
					}
				});
			}
		});
	}

	/**
	 * Hero positions are tuned by hand: win at y 560, lose at y 580, with a bottom origin, and EN
	 * shifts both to the right.
	 */
	private void initHero(){
		animWin = new SpineGroup(spinePath[3]);
		animWin.setSizeToSpine();
		animWin.setOrigin(Align.bottom);
		animWin.setPosition(getWidth()*0.5f,560,Align.center);

		animLose = new SpineGroup(spinePath[4]);
		animLose.setSizeToSpine();
		animLose.setOrigin(Align.bottom);
		animLose.setPosition(getWidth()*0.5f,580,Align.center);

		if (classType == BaseEvent.ClassType.EN){
			animWin.moveBy(30,0);
			animLose.moveBy(30,-20);
		}
	}

	/**
	 * Timeline from the call: bg fades to 0.6 alpha in 0.3 s, and after another 0.2 s (at 0.5 s)
	 * the hero and voice start. The result word appears at 0.7 s, "again" at 1.0 s and "exit" at
	 * 1.3 s, because the outer sequence delays add up.
	 */
	private void playSpine(final boolean pass){
		addActor(showGroup);

		star1.setVisible(true);
		star2.setVisible(true);
		light.setVisible(true);
		star1.playAnim("idle",true);
		// The second star starts 0.8 s later so the two looping star animations are out of phase.
		star2.addAction(Actions.delay(0.8f,Actions.run(new Runnable() {
			@Override
			public void run() {
				star2.playAnim("idle",true);
			}
		})));

		// Reset to normal speed because a previous show leaves light at half speed after its "in"
		// completes.
		light.getSpine().setTimeScale(1f);
		light.playAnim("in", false,0f, new Runnable() {
			@Override
			public void run() {
				light.getSpine().setTimeScale(0.5f);
				light.playAnim("idle",true);
			}
		});
		back.playAnim("in",false,0f, new Runnable() {
			@Override
			public void run() {
				back.playAnim("idle",true);
			}
		});
		(pass? front: frontLose).playAnim("in",false,0f, new Runnable() {
			@Override
			public void run() {
				(pass? front: frontLose).playAnim("idle",true);
			}
		});
		// show removed both foregrounds, so this adds only the chosen one, on top of back.
		showGroup.addActor(pass? front: frontLose);
		bg.addAction(Actions.sequence(Actions.alpha(0.6f, 0.3f), Actions.delay(0.2f, Actions.run(new Runnable() {
			@Override
			public void run() {
				// Inserted right after back so the hero draws between the background and the
				// foreground layer.
				showGroup.addActorAfter(back, pass? animWin: animLose);
				(pass? animWin: animLose).playAnim("idle",true, 0, null);
				sounds.play(pass? "win_voice": "lose_voice", false);
			}
		}))));
		addAction(Actions.sequence(Actions.delay(0.7f, Actions.run(new Runnable() {
			@Override
			public void run() {
				addActor(pass? wordWin: wordLose);
				(pass? wordWin: wordLose).playAnim("idle",false);
			}
		})), Actions.delay(0.3f, Actions.run(new Runnable() {
			@Override
			public void run() {
				addActor(again);
				again.playAnim("in",false);
			}
		})), Actions.delay(0.3f, Actions.run(new Runnable() {
			@Override
			public void run() {
				addActor(exit);
				exit.playAnim("in",false);
			}
		}))));
	}

	/**
	 * Only clears the flag so the next show runs again; the displayed actors stay until show
	 * removes them.
	 */
	public void hide(){
		if (isShow){
			isShow = false;
		}
	}

	/**
	 * A second call while already showing is ignored. The pass threshold is 80, so a score of 80
	 * plays the win set and 79 plays the lose set.
	 */
	public void show(int score) {
		if (!isShow){
			isShow = true;
			// Detach everything a previous round added so playSpine can re-add only the actors for
			// this result.
			wordWin.remove();
			wordLose.remove();
			again.remove();
			exit.remove();
			animWin.remove();
			animLose.remove();
			frontLose.remove();
			front.remove();
			showGroup.remove();
			bg.setDrawable(BaseImage.getDrawable(Color.WHITE, 1, 1));
			bg.setColor(Color.CLEAR);
			bg.setScale(getWidth(), getHeight());
			if (score >= 80){
				sounds.play("win", false);
				sounds.play("effect", false);
			} else sounds.play("lose", false);

			BaseGame.EVENT.setPlay(true);
			playSpine(score >= 80);
		}
	}

	public boolean isShow(){
		return isShow;
	}
}
