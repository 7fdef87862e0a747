/*
 * Provides the speech-recognition entry point, with a replaceable instance installed through init;
 * the base setWords and start do nothing. OnResult carries the options for one recognition:
 * playback, a pass line defaulting to 0.6, UI on by default, and a 3-second popup duration. It
 * also carries callbacks that a caller overrides. showPermissionPrompt shows a
 * microphone-permission image over the current stage at most once per saved preferences, fading it
 * out on a click or after 3 seconds.
 */
package cn.mirato.utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class BaseSpeech {
	private static BaseSpeech instance;
	private OnResult result;
	
	public static final void init(BaseSpeech speech){
		instance = speech;
	}
	
	public static final BaseSpeech getInstance(){
		// With nothing installed, each call builds a fresh instance that is not stored, so a
		// listener set through one getInstance call is gone on the next.
		return instance == null ? new BaseSpeech() : instance;
	}
	
	public void setWords(String words){
		
	}
	
	public void setOnResult(OnResult onResult){
		result = onResult;
	}
	
	public OnResult getOnResult(){
		return result;
	}

	public void start() {
	}

	/**
	 * A non-static inner class, so each OnResult needs an enclosing BaseSpeech instance to be
	 * created.
	 */
	public class OnResult{
		/**语音识别弹窗检测时间*/
		private float duration=3;
		private boolean playBack;
		private float passLine;
		private boolean ui;
		private boolean isShowPermission;	//是否已经显示过麦克风权限提示
		private BaseGroup permissionPrompt;
		
		public OnResult(boolean playBack,float passLine,boolean ui){
			this.playBack=playBack;
			this.passLine=passLine;
			this.ui=ui;
			// Reads the persisted flag so a prompt already shown in an earlier run is not shown
			// again.
			isShowPermission = BaseGame.PREF.getBoolean("isShowPermission",false);
		}
		
		public OnResult(boolean playBack,float passLine){
			this(playBack,passLine,true);
		}
		
		public OnResult(boolean playBack){
			this(playBack,0.6f,true);
		}

		public OnResult(boolean playBack,boolean ui){
			this(playBack,0.6f,ui);
		}

		public boolean getPlayBack(){
			return playBack;
		}
		
		public float getPassLine(){
			return passLine;
		}
		
		public boolean needUi(){
			return ui;
		}

		public float getDuration() {
			return duration;
		}

		public void setDuration(float duration) {
			this.duration = duration;
		}

		/**语音识别结果分类。写回调方法*/
		public void result(boolean isSucc,int result){}

		/**显示语音识别弹窗结束*/
		public void onPlayBackStart(){};

		/** 音量变更时执行*/
		public void onVolumeChanged(int volume){}

		public boolean onError(){return false;}

		/** 需要显示麦克风权限设置提示 */
		public void showPermissionPrompt() {
			// The flag is saved and flushed before the prompt is built, so later calls return here
			// at once.
			if(isShowPermission) return;
			isShowPermission = true;
			BaseGame.PREF.putBoolean("isShowPermission", true);
			BaseGame.PREF.flush();
			final BaseStage stage = BaseScreen.getScreen().currentStage();
			permissionPrompt = new BaseGroup();
			// The group covers the whole current stage, and its centred origin makes the 0.5
			// starting scale grow out from the middle.
			permissionPrompt.setSize(stage.getWidth(), stage.getHeight());
			permissionPrompt.setOrigin(Align.center);
			stage.addActor(permissionPrompt);
			permissionPrompt.setColor(1, 1, 1, 0);
			permissionPrompt.setScale(0.5f);
			// Fades in and scales to full size over 0.3 s; only then are the click listener and
			// the 3-second auto-close attached, so early taps do nothing.
			permissionPrompt.addAction(Actions.sequence(Actions.parallel(Actions.fadeIn(0.3f), Actions.scaleTo(1, 1, 0.3f)), Actions.run(new Runnable(){
				@Override
				public void run() {							
					permissionPrompt.addListener(new ClickListener(){
						@Override
						public void clicked(InputEvent event, float x, float y) {
							// clearActions cancels the pending 3-second close, and disabling touch
							// blocks a second click, so fade-out and removal run only once.
							permissionPrompt.clearActions();
							permissionPrompt.setTouchable(Touchable.disabled);
							permissionPrompt.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable(){
								@Override
								public void run() {
									permissionPrompt.remove();
									permissionPrompt = null;
								}								
							})));
						}						
					});					
					// With no click within 3 s, the same fade-out and removal run, and touch is
					// disabled first.
					permissionPrompt.addAction(Actions.delay(3, Actions.run(new Runnable(){
						@Override
						public void run() {
							permissionPrompt.setTouchable(Touchable.disabled);
							permissionPrompt.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable(){
								@Override
								public void run() {
									permissionPrompt.remove();
									permissionPrompt = null;
								}								
							})));
						}						
					})));
				}				
			})));

			// Runs on the render thread before the next frame; it adds an iOS-specific image on
			// iOS and the other image on every other platform, centred in the group.
			Gdx.app.postRunnable(new Runnable(){
				@Override
				public void run() {
					BaseImage prompt = new BaseImage(Gdx.app.getType() == Application.ApplicationType.iOS ? "common/record/rgb888_mic_permission_ios.png" : "common/record/rgb888_mic_permission_android.png");
					Base.setPosInt(prompt, permissionPrompt.getWidth()/2, permissionPrompt.getHeight()/2, Align.center);
					permissionPrompt.addActor(prompt);
				}				
			});
		}
	}
}
