/*
 * Shows a microphone in the bottom-left corner and a horn in the bottom-right, each with three
 * wave bars, as one shared overlay. record pops the microphone in with a sound, runs the caller's
 * callback once the entrance ends and starts the left waves. playBack pops the horn in and starts
 * the right waves. Each entry point calls hide first, so loops and sequences from the previous
 * mode never carry over.
 */
package com.elrotro.widget;

import cn.mirato.utils.BaseGame;
import cn.mirato.utils.BaseGroup;
import cn.mirato.utils.BaseImage;
import cn.mirato.utils.BaseSound;
import cn.mirato.utils.Resource;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class RecordIcon extends BaseGroup {

	private static RecordIcon instance;

	/**
	 * Built on first call and then reused, so the record icon atlas must already be loaded in
	 * Resource by then.
	 */
	public static final RecordIcon getInstance() {
		if (instance == null) {
			instance = new RecordIcon();
		}
		return instance;
	}

	private BaseGroup micGroup, hornGroup;
	private BaseImage wl1, wl2, wl3, wr1, wr2, wr3, mic, horn;
	private BaseSound sounds;

	private RecordIcon() {
		sounds = new BaseSound(1);
		// Registers the effect under the key "mic", which record plays.
		sounds.add("mic", "common/sound/sfx_mic.mp3", 0.6f);
		init();
	}

	private void init() {
		TextureAtlas atlas = Resource.getResource().get("common/record/recordIcon.atlas");
		wl1 = new BaseImage(atlas.findRegion("wl1"));
		wl2 = new BaseImage(atlas.findRegion("wl2"));
		wl3 = new BaseImage(atlas.findRegion("wl3"));

		wr1 = new BaseImage(atlas.findRegion("wr1"));
		wr2 = new BaseImage(atlas.findRegion("wr2"));
		wr3 = new BaseImage(atlas.findRegion("wr3"));

		mic = new BaseImage(atlas.findRegion("mic"));
		horn = new BaseImage(atlas.findRegion("laba"));

		// Each group takes its main image's size, so aligned positioning such as bottomRight
		// measures against that image.
		micGroup = new BaseGroup();
		micGroup.setSize(mic.getWidth(), mic.getHeight());

		hornGroup = new BaseGroup();
		hornGroup.setSize(horn.getWidth(), horn.getHeight());

		micGroup.addActor(mic);
		micGroup.addActor(wl1);
		micGroup.addActor(wl2);
		micGroup.addActor(wl3);
		wl1.setPosition(225, 175);
		wl2.setPosition(237, 179);
		wl3.setPosition(250, 189);

		hornGroup.addActor(horn);
		hornGroup.addActor(wr1);
		hornGroup.addActor(wr2);
		hornGroup.addActor(wr3);
		// Puts the horn group's bottom-right corner at the right edge of the game width.
		hornGroup.setPosition(BaseGame.WIDTH, 0, Align.bottomRight);

		// Negative x places the right-side bars past the group's left edge, outside its sized
		// bounds.
		wr1.setPosition(-13, 170);
		wr2.setPosition(-45, 174);
		wr3.setPosition(-76, 184);

		addActor(micGroup);
		addActor(hornGroup);
		// Nothing shows until record or playBack is called.
		hide();
	}

	public void playBack() {
		hide();
		hornGroup.setVisible(true);
		horn.setVisible(true);
		// Scaling from the bottom-right corner makes the horn grow out of the screen corner.
		horn.setOrigin(Align.bottomRight);
		horn.setScale(0.1f);
		horn.addAction(Actions.scaleTo(1, 1, 0.3f));

		// The target is where init already placed the group, so the move only waits 0.3 s,
		// matching the scale-up, before the waves start.
		hornGroup.addAction(Actions.sequence(Actions.moveToAligned(BaseGame.WIDTH, 0, Align.bottomRight, 0.3f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						wave(false);
					}
				})));
	}

	/**
	 * A score of -1 detaches the whole widget from its parent; any other value only hides it. In
	 * both cases the callback runs at once.
	 */
	public void showScore(final int score, final Runnable run) {
		if (score == -1) {
			remove();
			run.run();
		} else {
			hide();
			run.run();
		}
	}

	public void record(final Runnable run) {
		hide();
		micGroup.setVisible(true);
		mic.setVisible(true);
		mic.setScale(0.1f, 0.1f);
		sounds.play("mic", false);
		mic.addAction(Actions.scaleTo(1, 1, 0.3f));
		// The callback fires after 0.3 s of movement plus a 0.2 s delay, so 0.5 s after the call,
		// and the left waves start right after it.
		micGroup.addAction(Actions.sequence(Actions.moveToAligned(0, 0, Align.bottomLeft, 0.3f), Actions.delay(0.2f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						run.run();
						wave(true);
					}
				})));
	}

	/**
	 * Every bar loops with a 1.2 s period. On the left, all bars start shown, then wl3 hides at
	 * 0.3 s, wl2 at 0.6 s and wl1 at 0.9 s, and all reappear at 1.2 s. On the right, bars start
	 * hidden by hide, then wr1 appears at 0.3 s, wr2 at 0.6 s and wr3 at 0.9 s, and all hide again
	 * at 1.2 s.
	 */
	public void wave(boolean isLeft) {
		if (isLeft) {
			wl1.setVisible(true);
			wl2.setVisible(true);
			wl3.setVisible(true);

			wl3.addAction(Actions.forever(Actions.sequence(Actions.delay(0.3f, Actions.visible(false)),
					Actions.delay(0.9f, Actions.visible(true)))));
			wl2.addAction(Actions.forever(Actions.sequence(Actions.delay(0.6f, Actions.visible(false)),
					Actions.delay(0.6f, Actions.visible(true)))));
			wl1.addAction(Actions.forever(Actions.sequence(Actions.delay(0.9f, Actions.visible(false)),
					Actions.delay(0.3f, Actions.visible(true)))));
		} else {
			wr1.addAction(Actions.forever(Actions.sequence(Actions.delay(0.3f, Actions.visible(true)),
					Actions.delay(0.9f, Actions.visible(false)))));
			wr2.addAction(Actions.forever(Actions.sequence(Actions.delay(0.6f, Actions.visible(true)),
					Actions.delay(0.6f, Actions.visible(false)))));
			wr3.addAction(Actions.forever(Actions.sequence(Actions.delay(0.9f, Actions.visible(true)),
					Actions.delay(0.3f, Actions.visible(false)))));
		}
	}

	public void setVolume(final int volume) {
	}

	/**
	 * Clearing actions stops the endless wave loops; hiding alone would let them turn bars visible
	 * again. The groups' pending record or playback sequences are dropped too.
	 */
	public void hide() {
		micGroup.clearActions();
		hornGroup.clearActions();
		for (Actor a : micGroup.getChildren()) {
			a.clearActions();
			a.setVisible(false);
		}
		for (Actor a : hornGroup.getChildren()) {
			a.clearActions();
			a.setVisible(false);
		}
		micGroup.setVisible(false);
		hornGroup.setVisible(false);
	}

}
