/*
 * Drives the speech flow end to end under Robolectric. HeadlessLauncher starts a headless libGDX
 * game with one stage, and each test posts its speech calls to the render thread through onApp. A
 * Heard listener logs what comes back while the test thread waits on its latch. The Mic shadow
 * fixes MediaRecorder's amplitude and keeps every recorder prepared, so a test can tell whether
 * recording happened at all. Each test calls launch first, which resets the static Mic list and
 * the disposed latch; exit then shuts the app down and waits for its dispose before the next test.
 */
package com.elrotro.androidGdx;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.WindowManager;

import cn.mirato.utils.BaseGame;
import cn.mirato.utils.BaseScreen;
import cn.mirato.utils.BaseSpeech;
import cn.mirato.utils.BaseStage;
import cn.mirato.utils.Headless;
import cn.mirato.utils.Resource;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Speech as BaseLauncher joins it: BaseSpeech -> SpeechUtil -> AndroidRecorder, with and without
 * RECORD_AUDIO, and SpeechUtil's playback when there is no recording.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = SpeechTest.Mic.class)
public class SpeechTest {
    /**
     * Seconds any latch wait may take before the test fails.
     */
    private static final long WAIT = 15;
    /**
     * Counted down by the game's dispose. It is static so the anonymous game can reach it, and
     * every launch renews it because a latch counts down only once.
     */
    private static CountDownLatch disposed;

    /** A microphone at half of full amplitude; it keeps every recorder made. */
    @Implements(MediaRecorder.class)
    public static class Mic extends ShadowMediaRecorder {
        /**
         * Static, so it outlives a test, and launch clears it; synchronized because recorders are
         * prepared on the render thread while the test thread reads the list.
         */
        static final List<Mic> made = Collections.synchronizedList(new ArrayList<Mic>());

        /**
         * Only recorders that reach prepare are listed, so an empty list means no recording was
         * set up.
         */
        @Implementation
        protected void prepare() {
            super.prepare();
            made.add(this);
        }

        @Implementation
        protected int getMaxAmplitude() {
            // The same value on every poll; the first test expects it to be reported once, as
            // volume 50, because Heard drops repeats.
            return 16384;
        }
    }

    /** The launcher with headless libGDX in place of the GL surface: a bare game showing one stage. */
    public static class HeadlessLauncher extends BaseLauncher {
        /**
         * Ignores the Android configuration and starts a HeadlessApplication, whose own thread
         * runs the game's create, the posted runnables and, after exit, dispose.
         */
        @Override
        public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
            HeadlessApplicationConfiguration headless = new HeadlessApplicationConfiguration();
            headless.preferencesDirectory = ".prefs/speech-test/";
            new HeadlessApplication(new BaseGame(BaseGame.EVENT) {
                @Override
                public void create() {
                    // Set before super.create, so anything the base game's create builds already
                    // finds this GL.
                    Gdx.gl = Gdx.gl20 = Headless.gl();
                    super.create();
                    // Each test starts as a first launch: the prompt was never shown.
                    PREF.clear();
                    PREF.flush();
                    new Resource();
                    // The permission test counts this stage's actors to see the prompt.
                    setScreen(new BaseScreen() {{
                        currentStage = new BaseStage("speech");
                    }});
                }

                // Does nothing but count down the latch that exit() waits for.
                @Override
                public void dispose() {
                    disposed.countDown();
                }
            }, headless);
        }
    }

    /** Logs what speech reports, in order. */
    static class Heard extends BaseSpeech.OnResult {
        /**
         * Written on the render thread and read on the test thread, hence synchronized.
         */
        final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);

        Heard(BaseSpeech speech, float duration) {
            // The qualified super call binds this OnResult to the given BaseSpeech instance, as an
            // inner class needs. Every test here uses a duration of 1, which shows up as about 1 s
            // of waiting.
            speech.super(true, false);
            setDuration(duration);
        }

        @Override
        public void result(boolean isSucc, int result) {
            log.add("result " + isSucc + " " + result);
            done.countDown();
        }

        @Override
        public void onPlayBackStart() {
            log.add("playback");
        }

        @Override
        public void onVolumeChanged(int volume) {
            // Skips a volume equal to the last entry, so a steady mic polled many times logs once:
            // 16384 on every poll gives a single "volume 50".
            if (log.isEmpty() || !log.get(log.size() - 1).equals("volume " + volume)) {
                log.add("volume " + volume);
            }
        }
    }

    @Rule
    public TemporaryFolder lesson = new TemporaryFolder();

    private BaseLauncher launch(boolean recordAudio) throws Exception {
        // Without this grant the permission check fails, which is the path the second test takes.
        if (recordAudio) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        // The permission prompt's image, found under the lesson folder.
        File prompt = new File(lesson.getRoot(), "common/record/rgb888_mic_permission_android.png");
        prompt.getParentFile().mkdirs();
        // A real 4 x 4 PNG, so the prompt's image can be decoded; its pixels don't matter.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", prompt);
        // Mic.made and disposed are static, so they are reset before the new activity exists.
        Mic.made.clear();
        disposed = new CountDownLatch(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeadlessLauncher.class)
                .putExtra(BaseLauncher.CLASS_ID, "l00en13")
                .putExtra(BaseLauncher.ABS_PATH, lesson.getRoot().getAbsolutePath() + File.separator);
        // The game's create runs on the headless thread, possibly after this returns; runnables
        // posted through onApp run only after it.
        return Robolectric.buildActivity(HeadlessLauncher.class, intent).create().get();
    }

    /** Runs on the render thread (after the game's create) and waits for it. */
    private static void onApp(Runnable run) throws InterruptedException {
        CountDownLatch ran = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            run.run();
            ran.countDown();
        });
        // If run throws, the count-down is skipped, so this fails after WAIT seconds instead of
        // hanging.
        assertTrue(ran.await(WAIT, TimeUnit.SECONDS));
    }

    @After
    public void exit() throws InterruptedException {
        // Exiting ends the headless loop, which then calls dispose; the wait keeps the next test
        // from starting while this app still runs.
        Gdx.app.exit();
        assertTrue(disposed.await(WAIT, TimeUnit.SECONDS));
    }

    @Test
    public void recordsWithPermissionThenPlaysBackAndGoesOn() throws Exception {
        BaseLauncher launcher = launch(true);
        new AndroidRecorder(launcher);
        // The stale file goes at the path the recorder writes to, as the output-path check below
        // confirms.
        File stale = new File(AndroidRecorder.NewAudioName);
        assertTrue(stale.createNewFile());
        BaseSpeech speech = BaseSpeech.getInstance();
        Heard[] heards = new Heard[1];
        // Taken before posting, so the measured time includes the wait for the frame.
        long start = System.nanoTime();
        onApp(() -> {
            Heard heard = heards[0] = new Heard(speech, 1);
            speech.setOnResult(heard);
            speech.setWords("apple");
            speech.start();
        });
        Heard heard = heards[0];
        assertTrue(heard.done.await(WAIT, TimeUnit.SECONDS));
        // Recording lasts the duration, then the playback waits as long again. The stage's delay
        // counts the frame it was added in, so the recording may end up to a frame early.
        assertTrue(System.nanoTime() - start >= 1_900_000_000L);
        // There is one volume entry because repeats of the steady 50 are dropped, and playback
        // comes between the recording and the result.
        assertEquals(Arrays.asList("volume 50", "playback", "result true 80"), heard.log);
        assertEquals(1, Mic.made.size());
        Mic mic = Mic.made.get(0);
        assertEquals(MediaRecorder.AudioSource.MIC, mic.getAudioSource());
        assertEquals(AndroidRecorder.NewAudioName, mic.getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, mic.getState());
        // The last session's file is gone, so nothing stale is played back.
        assertFalse(stale.exists());
        // The screen was kept on while recording, and the playback's end let it sleep again.
        shadowOf(Looper.getMainLooper()).idle();
        int flags = launcher.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void withoutPermissionPromptsOnceAndStillGoesOn() throws Exception {
        launch(false);
        BaseSpeech speech = BaseSpeech.getInstance();
        List<Heard> heards = new ArrayList<Heard>();
        // Two starts in one frame: the second must not add a second prompt, so both counts are 1.
        int[] prompts = new int[2];
        onApp(() -> {
            BaseStage stage = BaseScreen.getScreen().currentStage();
            for (int i = 0; i < 2; i++) {
                // A new OnResult reads whether the prompt was shown from the preferences.
                Heard heard = new Heard(speech, 1);
                heards.add(heard);
                speech.setOnResult(heard);
                speech.start();
                prompts[i] = stage.getActors().size;
            }
        });
        assertEquals(1, prompts[0]);
        assertEquals(1, prompts[1]);
        // The first start stored this flag; the second listener read it and showed no prompt.
        assertTrue(BaseGame.PREF.getBoolean("isShowPermission"));
        for (Heard heard : heards) {
            // Without a mic, each listener still gets volume 100 and a successful result, with no
            // playback.
            assertEquals(Arrays.asList("volume 100", "result true 80"), heard.log);
        }
        assertTrue(Mic.made.isEmpty());
        // The prompt's image is added on the next frame.
        onApp(() -> prompts[0] =
                ((Group) BaseScreen.getScreen().currentStage().getActors().first()).getChildren().size);
        assertEquals(1, prompts[0]);
    }

    @Test
    public void playBackWithoutRecordingStillCallsBackAfterTheDuration() throws Exception {
        BaseLauncher launcher = launch(true);
        new AndroidRecorder(launcher);
        // With no file at the recording path there is nothing to play back.
        new File(AndroidRecorder.NewAudioName).delete();
        CountDownLatch back = new CountDownLatch(1);
        long[] waited = new long[1];
        List<String> first = new ArrayList<String>();
        onApp(() -> {
            Heard heard = new Heard(BaseSpeech.getInstance(), 1);
            SpeechUtil.getInstance().setOnResult(heard);
            long start = System.nanoTime();
            SpeechUtil.getInstance().playBack(-1, () -> {
                waited[0] = System.nanoTime() - start;
                back.countDown();
            });
            // Copied in the same runnable, so this holds only what playBack logged before
            // returning.
            first.addAll(heard.log);
        });
        assertEquals(Arrays.asList("playback"), first);
        assertTrue(back.await(WAIT, TimeUnit.SECONDS));
        // At least the listener's 1 s duration passed before the callback, although nothing was
        // played.
        assertTrue(waited[0] >= 1_000_000_000L);
    }
}
