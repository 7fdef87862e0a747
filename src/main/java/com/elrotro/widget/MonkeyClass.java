/*
 * Plays a "monkey class" teaching cut-in over a stage. It slides in, shows a title with the screen
 * dimmed, and then plays a voice-over. Meanwhile the monkey animates and blackboard actors pop in
 * and out at the given times. The static show overloads fill in defaults and build the private
 * constructor, which wires the whole sequence as scene2d actions. A random state machine in
 * teachAnim drives the monkey's idle behaviour until the voice ends, and the stage's finish
 * callback then runs 3 s later.
 */
package com.elrotro.widget;

import cn.mirato.utils.BaseGroup;
import cn.mirato.utils.BaseImage;
import cn.mirato.utils.BaseMusic;
import cn.mirato.utils.BaseSpine;
import cn.mirato.utils.BaseStage;
import cn.mirato.utils.Resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.elrotro.UI.GameBar;

public class MonkeyClass extends BaseGroup {
	private Monkey monkey;
	private BaseImage black;
	private BaseSpine title;

	/**
	 * Preconditions: delayTimes and blackboardVs need at least as many entries as blackboard. Each
	 * delayTimes[i] counts from the moment the voice starts, not from the previous board.
	 */
	private MonkeyClass(final BaseStage stage, final String classVoice, final Actor[] blackboard, final float[] delayTimes, final Vector2[] blackboardVs, final Runnable runnable){
		super("common/monkeyClass/rgb888_bg.png");
		setOrigin(Align.center);
		setScale(0.5f);
		// Starts half-size and fully transparent; the first action sequence scales it to 1 and
		// fades it in.
		setColor(1,1,1,0);
		setPosition(0,0);
		stage.addActor(this);

		// keep the game bar above this view
		SnapshotArray<Actor> children = stage.getRoot().getChildren();
		for (int i = 0; i < children.size; i++) {
			if (children.get(i) instanceof GameBar) {
				this.remove();
				children.get(i).toFront();
				// After toFront the GameBar is the last child, so inserting before children.peek()
				// places this view directly beneath the bar.
				stage.getRoot().addActorBefore(children.peek(), this);
				break;
			}
		}

		for (int i = 0; i < blackboard.length; i++) {
			blackboard[i].setPosition(blackboardVs[i].x, blackboardVs[i].y);
			blackboard[i].setOrigin(Align.center);
			blackboard[i].setColor(1,1,1,0);
			// Boards start transparent at half scale and each pops in later on its own delay.
			blackboard[i].setScale(0.5f);
			addActor(blackboard[i]);
		}

		monkey = new Monkey("common/monkeyClass/houzi.atlas");
		monkey.setPosition(1099,20);
		monkey.playAnim("idle",true);
		monkey.setUserObject("teach");
		// teachAnim becomes the completion callback, and the user object holds the current state
		// name that callback switches on.
		monkey.setComplete(teachAnim(),false);
		addActor(monkey);


		// A 1x1 image scaled to the stage size serves as a full-screen dimming layer, which is
		// faded to 0.5 and later removed.
		black = new BaseImage(1, 1);
		black.setColor(Color.CLEAR);
		black.setScale(stage.getWidth(),stage.getHeight());
		addActor(black);

		title = new BaseSpine("common/monkeyClass/xuetang.json");
		title.setPosition(getWidth()/2,getHeight()/2);
		addActor(title);

		addAction(Actions.sequence(Actions.delay(0.5f, Actions.run(new Runnable() {
			@Override
			public void run() {
				((Sound)Resource.getResource().get("common/monkeyClass/sfx_MonkeyClass_in.mp3")).play(0.5f);
			}
		})), Actions.parallel(Actions.scaleTo(1,1,0.3f),Actions.fadeIn(0.3f)),Actions.run(new Runnable() {
			@Override
			public void run() {
				if (stage.getBgm() != null) stage.getBgm().stop();
				stage.playBgm("common/monkeyClass/bgm_MonkeyClass.mp3");
				black.addAction(Actions.alpha(0.5f,0.3f, Interpolation.sineOut));

				((Sound)Resource.getResource().get("common/monkeyClass/svo_xuetang.mp3")).play(0.5f);
				title.playAnim("idle",true);
				title.addAction(Actions.delay(2,Actions.run(new Runnable() {
					@Override
					public void run() {
						black.addAction(Actions.sequence(Actions.alpha(0,0.3f, Interpolation.sineIn),Actions.removeActor()));
						title.addAction(Actions.sequence(Actions.alpha(0,0.3f),Actions.run(new Runnable() {
							@Override
							public void run() {
								final BaseMusic voice = new BaseMusic(stage,classVoice);
								voice.play(new Runnable() {
									@Override
									public void run() {
										// When the voice ends, the looping mouth track 1 is
										// cleared, the random completion callback is dropped, and
										// the monkey settles on a looping idle.
										monkey.getState().clearTrack(1);
										monkey.setComplete(null,true);
										monkey.playAnim("idle",true);

										addAction(Actions.delay(3, Actions.run(stage.getOnFinish())));
									}
								});
								monkey.playAnim("teach",false);
								// Track 1 loops the mouth animation on top of track 0 while the
								// voice is playing.
								monkey.getState().addAnimation(1, "mouth",true,0);

								if (runnable != null) runnable.run();
								for (int i = 0; i < blackboard.length; i++) {
									blackboard[i].addAction(Actions.sequence(Actions.delay(delayTimes[i], Actions.run(new Runnable() {
										@Override
										public void run() {
											((Sound)Resource.getResource().get("common/monkeyClass/sfx_blackboard_in.mp3")).play(0.5f);
										}
									})),Actions.parallel(Actions.scaleTo(1,1,0.2f),Actions.fadeIn(0.2f))));
									// Every board except the last also fades out 0.2 s before the
									// next one's delay. For example, with delays {0.5, 3}, board 0
									// pops in over 0.5–0.7 s and fades over 2.8–3.0 s, just as
									// board 1 appears; the last board stays visible.
									if (blackboard.length-1 > i) {
										blackboard[i].addAction(Actions.sequence(Actions.delay(delayTimes[i + 1]-0.2f),
												Actions.parallel(Actions.scaleTo(0.5f, 0.5f, 0.2f), Actions.fadeOut(0.2f))));
									}
								}
							}
						}),Actions.removeActor()));
					}
				})));
			}
		})));
	}

	/**
	 * Runs on each completion of a non-looping monkey animation and picks the next one. teach goes
	 * to teach_idle. teach_idle repeats 80% of the time, otherwise it goes to idle. idle goes to
	 * teach 90% of the time, otherwise to face. face goes to idle 90% of the time, otherwise to
	 * teach_idle. An unknown state goes back to idle.
	 */
	private Runnable teachAnim(){
		return new Runnable() {
			@Override
			public void run() {
				// The switch is deferred to the next frame on the render thread instead of
				// changing animations inside the completion callback itself.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						switch (monkey.getUserObject().toString()){
							case "teach":
								monkey.setUserObject("teach_idle");
								monkey.playAnim("teach_idle",false);
								break;
							case "teach_idle":
								if (MathUtils.randomBoolean(0.8f)) {
									monkey.setUserObject("teach_idle");
									monkey.playAnim("teach_idle",false);
								} else {
									monkey.setUserObject("idle");
									monkey.playAnim("idle",false);
								}
								break;
							case "idle":
								if (MathUtils.randomBoolean(0.9f)) {
									monkey.setUserObject("teach");
									monkey.playAnim("teach",false);
								} else {
									monkey.setUserObject("face");
									monkey.playAnim("face",false);
								}
								break;
							case "face":
								if (MathUtils.randomBoolean(0.9f)) {
									monkey.setUserObject("idle");
									monkey.playAnim("idle",false);
								} else {
									monkey.setUserObject("teach_idle");
									monkey.playAnim("teach_idle",false);
								}
								break;
							default:
								monkey.setUserObject("idle");
								monkey.playAnim("idle",false);
								break;
						}
					}
				});
			}
		};
	}

	public static void show(final BaseStage stage, final String classVoice, final Actor[] blackboard, final float[] delayTimes, final Vector2[] blackboardVs, final Runnable runnable) {
		new MonkeyClass(stage, classVoice, blackboard, delayTimes, blackboardVs, runnable);
	}

	/**
	 * Single-board form that uses the default board position (254, 292) and a 0.5 s delay.
	 */
	public static void show(final BaseStage stage, final String classVoice, final Actor blackboard, final Runnable runnable){
		new MonkeyClass(stage, classVoice, new Actor[]{blackboard}, new float[]{0.5f}, new Vector2[]{new Vector2(254,292)}, runnable);
	}

	public static void show(final BaseStage stage, final String classVoice, final String[] blackboardPaths, final float[] delayTimes, final Vector2[] blackboardVs, final Runnable runnable){
		BaseImage[] blackboard = new BaseImage[blackboardPaths.length];
		for (int i = 0; i < blackboard.length; i++) blackboard[i] = new BaseImage(blackboardPaths[i]);
		new MonkeyClass(stage, classVoice, blackboard, delayTimes, blackboardVs, runnable);
	}

	public static void show(final BaseStage stage, final String classVoice, final String[] blackboardPaths, final float[] delayTimes, final Vector2[] blackboardVs) {
		show(stage, classVoice, blackboardPaths, delayTimes, blackboardVs, null);
	}

	public static void show(final BaseStage stage, final String classVoice, final String[] blackboardPaths, final float[] delayTimes){
		Vector2[] blackboardVs = new Vector2[blackboardPaths.length];
		for (int i = 0; i < blackboardVs.length; i++) blackboardVs[i] = new Vector2(254, 292);
		show(stage, classVoice, blackboardPaths, delayTimes, blackboardVs);
	}

	public static void show(final BaseStage stage, final String classVoice, final String blackboardPath, final float delayTime){
		String[] blackboardPaths = new String[]{blackboardPath};
		float[] delayTimes = new float[]{delayTime};
		show(stage, classVoice, blackboardPaths, delayTimes);
	}

	public static void show(final BaseStage stage, final String classVoice, final String blackboardPath){
		show(stage, classVoice, blackboardPath, 0.5f);
	}

	private class Monkey extends BaseSpine {

		Monkey(String atlas) {
			super(atlas);
		}

		/**
		 * Mixes from whatever is on track 0 into the new animation over mixTime, then replaces
		 * track 0; when track 0 is empty the mix step is skipped.
		 */
		@Override
		public void playAnim(String animName, boolean loop, float mixTime, Runnable complete){
			if (getState().getCurrent(0) != null) setMix(getState().getCurrent(0).getAnimation().getName(), animName, mixTime);
			getState().setAnimation(0, animName, loop);
		}
	}
}
