/*
 * Records the learner's speech through AndroidRecorder, can play the recording back, and then
 * reports a fixed result through the BaseSpeech.OnResult callback. init must run before
 * getInstance returns anything but null, and setOnResult must be called before
 * startSpeechWithOutUI or playBack, because both dereference onResult. Recording begins in
 * startSpeechWithOutUI, which holds the launcher awake; setOnFinish stops the recorder after
 * onResult.getDuration() seconds and then either calls playBack or reports directly. playBack sets
 * up to three finishing sources (a fallback timer, music completion and a MediaPlayer error), and
 * the shared isComplete flag lets only the first of them finish.
 */
package com.elrotro.androidGdx;

import android.content.Context;
import android.media.MediaPlayer;

import cn.mirato.utils.BaseMusic;
import cn.mirato.utils.BaseScreen;
import cn.mirato.utils.BaseSpeech;
import cn.mirato.utils.BaseStage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.android.AndroidMusic;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;
import com.elrotro.widget.RecordIcon;

import java.lang.reflect.Field;

public class SpeechUtil {
    private static SpeechUtil instance;
    /**
     * Score handed to onResult.result by every call in this class, including when permission is
     * missing; nothing here measures the recording.
     */
    private final static int SCORE = 80;
    private Context launcher;
    private BaseSpeech.OnResult onResult;
    /**
     * Cleared at the start of each playBack; whichever finishing path runs first sets it, so the
     * others skip showScore and the Runnable.
     */
    boolean isComplete = false;
    /**
     * Fallback timer of the current playback; it is cancelled when music completion or an error
     * finishes first.
     */
    Timer.Task mTask;
    private String words;

    private SpeechUtil(Context launcher) {
        this.launcher = launcher;
    }

    public static SpeechUtil getInstance() {
        return instance;
    }

    public static SpeechUtil init(Context launcher) {
        return instance = new SpeechUtil(launcher);
    }


    public void setOnResult(BaseSpeech.OnResult onResult) {
        this.onResult = onResult;
    }

    public void setWords(String words) {
        this.words = words;
    }

    /**
     * 录音回放
     *
     * @param score 听力测试成绩
     * @param run   事件
     */
    public void playBack(final int score, final Runnable run) {
        // Cancelling the previous playback's timer keeps it from finishing this new playback; if
        // cancel throws, the reference is just dropped.
        isComplete = false;
        try {
            if (mTask != null) {
                mTask.cancel();
            }
        } catch (Exception e) {
            mTask = null;
        }
        // With UI the RecordIcon shows the playback state; without it the callback is told that
        // playback started.
        if (onResult.needUi()) {
            RecordIcon.getInstance().playBack();
        } else {
            onResult.onPlayBackStart();
        }
        try {
            // The file the recorder wrote; if it is missing, the code after the try block still
            // finishes through a timer alone.
            FileHandle file = Gdx.files.absolute(AndroidRecorder.NewAudioName);
            if (file.exists()) {
                // Fallback in case playback never reports its end; the delay is the duration plus
                // 0.5 s when the UI is shown, e.g. a 3 s duration gives 3.5 s with the UI and 3 s
                // without.
                mTask = Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        if (!isComplete) {
                            isComplete = true;
                            BaseLauncher.get().wake(false);
                            if (onResult.needUi()) {
                                RecordIcon.getInstance().showScore(score, run);
                            } else {
                                run.run();
                            }
                        }
                    }
                }, (onResult.needUi() ? 0.5f : 0) + onResult.getDuration());
                // Normal end of playback: cancels the fallback timer before finishing, so the
                // timer cannot fire afterwards.
                BaseMusic music = new BaseMusic(file, 1.0f);
                music.play(new Runnable() {
                    @Override
                    public void run() {
                        if (!isComplete) {
                            isComplete = true;
                            try {
                                if (mTask != null) {
                                    mTask.cancel();
                                    mTask = null;
                                }
                            } catch (Exception e) {
                                mTask = null;
                            }
                            BaseLauncher.get().wake(false);
                            if (onResult.needUi()) {
                                RecordIcon.getInstance().showScore(score, run);
                            } else {
                                run.run();
                            }
                        }
                    }
                });
                // Reflection reaches the MediaPlayer held in AndroidMusic's private field "player"
                // so that errors can be hooked. If this throws, the catch below is reached and the
                // code after it schedules a new timer, while the music that has already started
                // can still finish first.
                Music m = music.getMusic();
                if (m instanceof AndroidMusic) {
                    Field field = AndroidMusic.class.getDeclaredField("player");
                    field.setAccessible(true);
                    MediaPlayer player = (MediaPlayer) field.get(m);
                    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            if (!isComplete) {
                                isComplete = true;
                                try {
                                    if (mTask != null) {
                                        mTask.cancel();
                                        mTask = null;
                                    }
                                } catch (Exception e) {
                                    mTask = null;
                                }
                                BaseLauncher.get().wake(false);
                                if (onResult.needUi()) {
                                    RecordIcon.getInstance().showScore(score, run);
                                } else {
                                    run.run();
                                }
                            }
                            // Returning false makes Android's MediaPlayer also call its completion
                            // listener, which then does nothing because isComplete is already set.
                            return false;
                        }
                    });

                }
                // A successful setup ends here, so the timer-only path below is used only without
                // a recording or after an exception.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same finishing logic as the fallback timer above, with the same delay, so the caller's
        // Runnable still runs even when nothing is played.
        try {
            if (mTask != null) {
                mTask.cancel();
            }
        } catch (Exception e) {
            mTask = null;
        }
        mTask = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (!isComplete) {
                    isComplete = true;
                    BaseLauncher.get().wake(false);
                    if (onResult.needUi()) {
                        RecordIcon.getInstance().showScore(score, run);
                    } else {
                        run.run();
                    }
                }
            }
        }, (onResult.needUi() ? 0.5f : 0) + onResult.getDuration());
    }

    /**
     * Keeps the launcher awake while recording. Every path to the result clears it again.
     */
    public void startSpeechWithOutUI() {
        BaseLauncher.get().wake(true);
        AndroidRecorder recorder = new AndroidRecorder(launcher);
        // Without permission the wake lock is released and the result is reported at once through
        // withOutPermission.
        if (recorder.isPermission()) {
            recorder.setOnResult(onResult);
            try {
                // Deleting an earlier recording keeps a later playBack from playing a stale take.
                FileHandle file = new FileHandle(AndroidRecorder.NewAudioName);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {

            }
            // With UI the record icon is added to the current stage, and recording starts only
            // when the icon's record animation runs the Runnable.
            if (onResult.needUi()) {
                //设置录音按钮图标
                BaseStage stage = BaseScreen.getScreen().currentStage();
                stage.addActor(RecordIcon.getInstance());
                RecordIcon.getInstance().record(new Runnable() {
                    @Override
                    public void run() {
                        recorder.startRecord();
                        setOnFinish(recorder);
                    }
                });
            } else {
                recorder.startRecord();
                setOnFinish(recorder);
            }
        } else {
            withOutPermission(recorder);
        }
    }

    private void setOnFinish(final AndroidRecorder recorder) {
        if (recorder.isPermission()) {
            // Stopping is timed by a stage action, so it follows the stage's act loop and fires
            // onResult.getDuration() seconds after this call.
            BaseScreen.getScreen().currentStage().addAction(Actions.delay(onResult.getDuration(), Actions.run(new Runnable() {
                @Override
                public void run() {
                    recorder.stop();
                }
            })));
            // When recording ends, it plays back first if requested and reports only after
            // playback; without playback the wake lock is released here.
            recorder.setOnFinish(new Runnable() {
                @Override
                public void run() {
                    if (onResult.getPlayBack()) {
                        // Passes -1 as the score for RecordIcon.showScore; the reported result
                        // still uses SCORE.
                        playBack(-1, new Runnable() {
                            @Override
                            public void run() {
                                onResult.result(true, SCORE);
                            }
                        });
                    } else {
                        BaseLauncher.get().wake(false);
                        onResult.result(true, SCORE);
                    }
                }
            });
        } else {
            withOutPermission(recorder);
        }
    }

    /**
     * Releases the wake lock and the recorder, shows the permission prompt, sets the volume to
     * 100, and still reports result(true, SCORE).
     */
    private void withOutPermission(AndroidRecorder recorder) {
        BaseLauncher.get().wake(false);
        recorder.dispose();
        onResult.showPermissionPrompt();
        onResult.onVolumeChanged(100);
        onResult.result(true, SCORE);
    }
}
