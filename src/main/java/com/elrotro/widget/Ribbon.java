/*
 * Plays a full-stage confetti burst. The constructor sizes the group to the stage, schedules 40
 * pieces at random delays up to 1.5 s, plays a sound, and removes the group after 3 s. Each piece
 * falls from above the top edge while spinning, then removes itself. Touch is disabled so the
 * burst does not block input.
 */
package com.elrotro.widget;

import cn.mirato.utils.BaseGroup;
import cn.mirato.utils.BaseStage;
import cn.mirato.utils.Resource;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.utils.Align;

public class Ribbon extends BaseGroup {

	public static enum Type {
		/**
		 * random has no atlas; show(BaseStage, Type) picks one of the paths instead.
		 */
		ribbon(paths[0]), sugar(paths[1]), random(null);

		String path;

		private Type(String path) {
			this.path = path;
		}
	}

	private static final String[] paths = new String[] { "common/ribbon/cai.atlas", "common/ribbon/tang.atlas" };

	public static final Ribbon show(BaseStage stage, Type type) {
		// MathUtils.random(int) is inclusive, so with two paths it returns 0 or 1.
		return type == Type.random ? show(stage, paths[MathUtils.random(paths.length - 1)]) : show(stage, type.path);
	}

	public static final Ribbon show(BaseStage stage, String path) {
		return new Ribbon(stage, path);
	}

	public static final Ribbon show(BaseStage stage) {
		return show(stage, Type.random);
	}

	private String path;

	private Ribbon(BaseStage stage, String path) {
		setWidth(stage.getWidth());
		setHeight(stage.getHeight());
		this.path = path;
		for (int i = 0; i < 40; i++) {
			addAction(Actions.delay(MathUtils.random(1.5f), Actions.run(new Runnable() {
				@Override
				public void run() {
					addActor(create());
				}
			})));
		}
		setTouchable(Touchable.disabled);
		stage.addActor(this);
		((Sound) Resource.getResource().get("common/ribbon/sfx_ribbon.mp3")).play(0.8f);
		addAction(Actions.delay(3f, Actions.removeActor()));
	}

	private SpineGroup create() {
		SpineGroup spine = new SpineGroup(path);
		// Skins are named "1" to "7", both ends inclusive.
		spine.getSpine().setSkin("" + MathUtils.random(1, 7));
		spine.setSizeToSpine();
		spine.setOrigin(Align.center);
		spine.setScale(MathUtils.random(0.4f, 0.5f));
		// Bottom alignment at the group's height starts each piece just above the visible area.
		spine.setPosition(MathUtils.random(getWidth()), getHeight(), Align.bottom);
		spine.setRotation(MathUtils.random(-180, 180));
		ParallelAction para = Actions.parallel();
		para.addAction(Actions.sequence(
				Actions.moveToAligned(spine.getX(), 0, Align.topLeft, MathUtils.random(0.5f, 2f)), Actions.removeActor()));
		para.addAction(Actions.rotateBy(MathUtils.random(-180, 180), 1f));
		spine.addAction(para);

		return spine;
	}

}
