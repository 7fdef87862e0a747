/*
 * Acts as a libGDX Screen that keeps a current stage and the previous one, drawing and updating
 * both each frame so StageAnim can animate the change between them. playStage swaps stages on the
 * render thread and hands input to the new one. clearLast then releases the old stage's video and
 * drops the reference. setPaused freezes stage updates while drawing goes on, and pauses and later
 * resumes the music and video that were playing. The constructor stores itself in a static field,
 * so getScreen returns the most recently constructed screen; BaseSpeech uses it to reach the
 * current stage.
 */
package cn.mirato.utils;

import cn.mirato.stageAnim.StageAnim;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.elrotro.videoPlayer.VideoPlayer;
import com.elrotro.videoStage.VideoStage;
import com.elrotro.widget.FinishWindow;

public class BaseScreen implements Screen {
	/**
	 * Set by each constructor call; the last one constructed wins.
	 */
	private static BaseScreen screen;

	protected BaseChapter currentChapter;
	protected BaseStage currentStage, lastStage;
	private boolean stageOrderBack;
	private Array<Music> musics = new Array<Music>();
	protected boolean finishLoading;
	protected boolean finishResource;
	/**结束窗口*/
	protected FinishWindow finishWindow;
	private boolean paused;

	public static BaseScreen getScreen() {
		return screen;
	}
	
	public BaseScreen() {
		screen = this;
	}
	
	public void setChapter(BaseChapter chapter) {
		// The old chapter is disposed only when it has at least one stage; a chapter with no
		// stages is replaced without dispose.
		if (currentChapter != null && currentChapter.getStages().size != 0) {
			currentChapter.dispose();
		}
		this.currentChapter = chapter;
	}
	
	public void replay() {
	}
	
	public void playStage(final BaseStage stage) {
		// Posting defers the swap to the render thread before the next frame, so render never sees
		// currentStage and lastStage half-updated.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (currentStage != null) {
					lastStage = currentStage;
					currentStage = stage;
					// The new stage takes over the debug-drawing setting of the stage it replaces.
					currentStage.setDebugAll(lastStage.getRoot().getDebug());
					StageAnim.anim(lastStage, currentStage);
				}else {
					currentStage = stage;
				}
				// Only the new stage gets input; the old one is still drawn and updated until
				// clearLast clears it.
				Gdx.input.setInputProcessor(currentStage);
			}
		});
	}

	/**
	 * Disposes only the video player of a VideoStage; the stage object itself is not disposed
	 * here, only dereferenced.
	 */
	public void clearLast(){
		if(lastStage instanceof VideoStage){
			VideoPlayer vp = ((VideoStage)lastStage).getVideo();
			if(vp != null)
				vp.dispose();
		}
		lastStage=null;
	}

	public BaseStage lastStage(){
		return lastStage;
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Only on desktop does Escape or Back call onBack(false), which is empty in this class.
		if(Gdx.app.getType() == Application.ApplicationType.Desktop && (Gdx.input.isKeyJustPressed(Keys.BACK) || Gdx.input.isKeyJustPressed(Keys.ESCAPE)))
			onBack(false);
		renderStage(delta, false);
	}

	private void renderStage(float delta,  boolean force) {
		// With stageOrderBack set, the current stage is drawn first and the last stage on top of
		// it; otherwise the current stage is drawn on top. The current stage acts before drawing,
		// while the last stage draws before acting.
		if(stageOrderBack){
			if (currentStage() != null) {
				// While paused, drawing continues with act skipped, so the frame stays frozen;
				// force would bypass this, but render always passes false.
				if(!paused || force)
					currentStage().act(delta);
				currentStage().draw();
			}
			if (lastStage != null){
				lastStage.draw();
				if(!paused || force)
					lastStage.act(delta);
			}
		}else{
			if (lastStage != null){
				lastStage.draw();
				if(!paused || force)
					lastStage.act(delta);
			}
			if (currentStage() != null) {
				if(!paused || force)
					currentStage().act(delta);
				currentStage().draw();
			}
		}
	}
	
	public void setStageOrderBack(boolean stageOrderBack){
		this.stageOrderBack = stageOrderBack;
	}

	@Override
	public void resize(int width, int height) {
		if (currentStage != null) {
			currentStage.getViewport().update(width, height);
		}
	}

	@Override
	public void pause() {
		
		// If a finger is down when the app pauses, a synthetic touchUp is sent so the stage is not
		// left with a press that never ends. This needs currentStage to be non-null.
		if(Gdx.input.isTouched()){
			currentStage.touchUp(Gdx.input.getX(), Gdx.input.getY(),0,0);
		}
		
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		if (currentStage != null) currentStage.dispose();
	}

	public void onBack(boolean back) {
	}
	
	public BaseChapter currentChapter() {
		return currentChapter;
	}

	@Override
	public void show() {

	}

	public BaseStage currentStage() {
		return currentStage;
	}
	
	/**
	 * Requires currentStage to be non-null. Pausing records only the tracks that were playing and
	 * pauses them. Example: A is playing and B is stopped, so the list holds A alone, and on
	 * resume only A restarts. If the stage changed in between and A is not in the new stage's
	 * list, nothing restarts.
	 */
	public void setPaused(boolean paused){
		this.paused = paused;
		if(paused){
			musics.clear();
			for(Music m:currentStage.getMusics()){
				if(m.isPlaying()){
					musics.add(m);
				  m.pause();
				}
			}
			if(currentStage instanceof VideoStage){
				((VideoStage)currentStage).getVideo().pause();
			}
		}else{
			for(Music music:musics){
				// The lookup passes identity false, so tracks are compared with equals rather than
				// ==. The saved list is emptied only at the next pause.
				if(currentStage().getMusics().contains(music, false)) music.play();
			}
			if(currentStage instanceof VideoStage){
				((VideoStage)currentStage).getVideo().play();
			}
		}
	}

	public boolean isPaused() {
		return paused;
	}

	public void setFinishLoading(boolean finishLoading) {
		this.finishLoading = finishLoading;
	}

	public FinishWindow getFinishWindow() {
		return finishWindow;
	}

	/**
	 * 查询本章节是否已完成
	 * @param chId
	 * @return false:未完成;true:已完成
	 */
	public boolean queryChapterComp(String chId) {
		// Outside product mode this always returns false without touching the database; in product
		// mode any nonzero result counts as done.
		if (BaseGame.EVENT.isProduct()){
			return BaseDb.getInstance().queryChapterComp(BaseGame.EVENT.getUid(), chId) != 0;
		}
		return false;
	}

}
