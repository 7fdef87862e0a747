/*
 * Shared harness for the access tests. start creates the launcher activity and the Headless app,
 * swaps Gdx.app, Gdx.audio and the app's logger for proxies that record exits, sound plays and log
 * lines, and makes the screen on the app's thread; stop puts back the real app and logger. Tests
 * touch the screen only through on, run, frames and until, which hand work to that thread, and
 * through tap and spine, which find and touch actors. screen, quit and LOG are static and reset by
 * each start, so tests run one at a time with stop between starts.
 */
package com.elrotro.access;

import android.content.Intent;

import cn.mirato.utils.BaseChapter;
import cn.mirato.utils.BaseGame;
import cn.mirato.utils.BaseScreen;
import cn.mirato.utils.BaseSpine;
import cn.mirato.utils.BaseStage;
import cn.mirato.utils.Headless;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.elrotro.androidGdx.BaseLauncher;
import com.elrotro.widget.ChapterManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Test harness: the shared headless app, whose screen the test steps frame by frame (1/30 s each)
 * on the app's thread, a chapter manager of score stages, a map config of common assets, taps through
 * the stage's hit test, and the log lines of the run.
 */
class Flow {
    /**
     * A copy-on-write list, because the app's thread adds lines while the test thread reads them.
     */
    static final List<String> LOG = new CopyOnWriteArrayList<String>();
    static BaseScreen screen;
    /**
     * A new latch each start; a count of zero means Gdx.app.exit was called.
     */
    static CountDownLatch quit;
    /**
     * The first real app seen, kept across tests so a later start wraps the real app and not an
     * earlier proxy.
     */
    private static Application real;
    private static ApplicationLogger logger;

    /** A stage that scores the given score and finishes when the test runs its finish. */
    public static class ScoreStage extends BaseStage {
        private final int score;

        public ScoreStage(String name, Integer score) {
            super(name);
            this.score = score;
        }

        @Override
        public int getScore() {
            return score;
        }
    }

    /** The launcher with nothing in place of the GL surface: the tests run the shared headless app. */
    public static class Host extends BaseLauncher {
        /**
         * Left empty, so no Android GL surface is made; the Headless app runs the game instead.
         */
        @Override
        public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        }
    }

    /** Chapter n has one score stage per score in scores[n - 1]. */
    static class Chapters extends ChapterManager {
        final int[][] scores;

        Chapters(int[]... scores) {
            // The arrays are kept as given, so a test can replace chapters.scores[n] between plays
            // and the next gotoChapter uses the new one.
            this.scores = scores;
        }

        @Override
        public void gotoChapter(int n) {
            // n is 1-based. For n = 2 and scores {70, -1, 90} it builds stages ch2s0 to ch2s2
            // scoring 70, -1 and 90, then hands the chapter to the current screen.
            BaseChapter chapter = new BaseChapter("ch" + n);
            for (int i = 0; i < scores[n - 1].length; i++) {
                chapter.addStage(ScoreStage.class, "ch" + n + "s" + i, scores[n - 1][i]);
            }
            BaseScreen.getScreen().setChapter(chapter);
        }
    }

    /** A map of n chapters over a background wider than the screen. */
    static Config config(int n) {
        Config c = new Config();
        c.bgPath = "common/record/recordStage/img/rgb888_bg_words.png";
        c.bgmPath = "common/rabbitStage/bgm.mp3";
        c.buttonPath = new String[n];
        c.chapterPos = new Vector2[n];
        for (int i = 0; i < n; i++) {
            c.buttonPath[i] = "common/ui/progress/star.atlas";
            // Buttons step 260 apart on one row: 150, 410, 670 and 930 for four chapters.
            c.chapterPos[i] = new Vector2(150 + 260 * i, 400);
        }
        return c;
    }

    /**
     * Sets up the shared headless app for the class and mode given, with Gdx.app's exit recorded
     * instead of done, then makes the screen on the app's thread.
     */
    static void start(String classId, int pyLevel, boolean market, ChapterManager chapters, final Supplier<BaseScreen> make) {
        // The launcher, for what it gives outside libGDX: the product database, which the map's
        // bag asks outside market mode.
        Robolectric.buildActivity(Host.class, new Intent(RuntimeEnvironment.getApplication(), Host.class)
                .putExtra(BaseLauncher.CLASS_ID, classId)).create();
        Headless.start(classId);
        BaseGame.EVENT.setPyLevel(pyLevel);
        BaseGame.EVENT.setMarket(market);
        BaseGame.EVENT.setUid("u1");
        // The lesson assets are read from src/test/lesson under the working directory.
        BaseGame.EVENT.setAbsPath(new File("src/test/lesson").getAbsolutePath() + File.separator);
        // LOG and quit are reset before the screen is made, so lines or an exit during make are
        // caught.
        LOG.clear();
        quit = new CountDownLatch(1);
        ChapterManager.init(chapters);
        screen = Headless.run(() -> {
            if (real == null) {
                real = Gdx.app;
                logger = real.getApplicationLogger();
            }
            // Every logger call is recorded as "tag: message" from its first two arguments; a
            // third one, such as an exception, is dropped.
            real.setApplicationLogger((ApplicationLogger) Proxy.newProxyInstance(ApplicationLogger.class.getClassLoader(),
                    new Class<?>[]{ApplicationLogger.class}, (p, m, a) -> LOG.add(a[0] + ": " + a[1])));
            // The audio proxy is installed only once per JVM; wrapping it again would stack
            // proxies on proxies.
            if (!(Gdx.audio instanceof Proxy)) {
                // Sounds log their plays.
                final Audio audio = Gdx.audio;
                Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[]{Audio.class}, (p, m, a) -> {
                    // Only newSound is intercepted; every other Audio call goes to the real audio.
                    if (!m.getName().equals("newSound")) return m.invoke(audio, a);
                    final String name = ((FileHandle) a[0]).name();
                    return Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[]{Sound.class}, (q, n, b) -> {
                        if (n.getName().matches("play|loop")) LOG.add("play " + name);
                        // long methods (the play ids) return 0 and all others return null, so no
                        // sound is ever played.
                        return n.getReturnType() == long.class ? 0L : null;
                    });
                });
            }
            // exit only counts the latch down and returns, so the JVM keeps running and tests can
            // check quits(); every other call goes to the real app.
            Gdx.app = (Application) Proxy.newProxyInstance(Flow.class.getClassLoader(), new Class<?>[]{Application.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("exit")) {
                            quit.countDown();
                            return null;
                        }
                        return method.invoke(real, args);
                    });
            // Cleared before the screen is made, so the map starts with no stored market scores.
            clearMarket();
            return make.get();
        });
    }

    /** The market scores of the class, in the user's preferences, which a run on this host shares. */
    private static void clearMarket() {
        Preferences prefs = Gdx.app.getPreferences("elrotro_market_" + BaseGame.EVENT.getClassId());
        prefs.clear();
        prefs.flush();
    }

    /** Hides the screen, as a quit does, and puts back the app. */
    static void stop() {
        Headless.run(() -> {
            // screen is still the last test's when start was never reached, and the null check
            // covers a first stop with no screen.
            if (screen != null) screen.hide();
            clearMarket();
            Gdx.app = real;
            real.setApplicationLogger(logger);
            return null;
        });
    }

    /** Runs the call on the app's thread and returns its result. */
    static <T> T on(final Callable<T> call) {
        return Headless.run(call);
    }

    static void run(final Runnable run) {
        on(() -> {
            run.run();
            return null;
        });
    }

    /**
     * Frames go in batches of at most ten per hand-off: n = 25 renders 10, 10 and 5.
     */
    static void frames(int n) {
        for (int i = 0; i < n; i += 10) {
            final int k = Math.min(10, n - i);
            run(() -> {
                for (int f = 0; f < k; f++) screen.render(1 / 30f);
            });
        }
    }

    /**
     * Steps frames until the condition holds, at most 30 s of play. Ten frames go to one turn of
     * the app's loop, so runnables posted in a frame run up to ten frames later.
     */
    static void until(String what, BooleanSupplier condition) {
        // 90 hand-offs of ten frames make 900 frames, or 30 s at 1/30 s.
        for (int i = 0; i < 90; i++) {
            if (on(() -> {
                for (int f = 0; f < 10; f++) {
                    // The condition is checked before each frame, so one already true renders
                    // nothing.
                    if (condition.getAsBoolean()) return true;
                    screen.render(1 / 30f);
                }
                return false;
            })) return;
        }
        throw new AssertionError("never: " + what);
    }

    /**
     * Taps the middle of the actor as a touch would, through the stage's hit test; true if the
     * touch reached the actor.
     */
    static boolean tap(Actor actor) {
        return on(() -> {
            Stage stage = actor.getStage();
            Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            // The touchable-only hit returns the topmost actor under the point; if another actor
            // covers this one, the events go there and the result is false.
            Actor hit = stage.hit(v.x, v.y, true);
            if (hit == null) return false;
            for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
                InputEvent event = new InputEvent();
                event.setStage(stage);
                event.setType(type);
                event.setStageX(v.x);
                event.setStageY(v.y);
                // touchDown then touchUp are fired at the hit actor and bubble to its parents, so
                // listeners on the tapped actor get them.
                hit.fire(event);
            }
            // Also true when the hit is a child of the actor, such as a button's image.
            return hit.isDescendantOf(actor);
        });
    }

    /** The group of the skeleton of that name under the group, or null. */
    static Group spine(Group group, String skeleton) {
        for (Actor a : group.getChildren()) {
            // Depth-first, and the first match wins; the result is the group holding the skeleton,
            // not the BaseSpine itself.
            if (a instanceof BaseSpine && ((BaseSpine) a).getSkeleton().getData().getName().equals(skeleton)) return group;
            Group g = a instanceof Group ? spine((Group) a, skeleton) : null;
            if (g != null) return g;
        }
        return null;
    }

    static BaseStage current() {
        return on(() -> screen.currentStage());
    }

    static boolean quits() {
        return quit.getCount() == 0;
    }
}
