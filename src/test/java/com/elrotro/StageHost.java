/*
 * Lets tests on the JUnit thread drive a libGDX HeadlessApplication. play hands over a condition
 * and a budget in seconds, then blocks on a latch. On the application's thread, each render call
 * ticks the music tracks and renders the current screen one frame, until the condition holds or
 * the budget runs out, and then releases the latch. All state is static and shared by every test.
 * open resets the logs per chapter, but time keeps counting, so tests compare differences of it.
 */
package com.elrotro;

import cn.mirato.utils.BaseChapter;
import cn.mirato.utils.BaseEvent;
import cn.mirato.utils.BaseGame;
import cn.mirato.utils.BaseScreen;
import cn.mirato.utils.BaseSpeech;
import cn.mirato.utils.BaseStage;
import cn.mirato.utils.Headless;
import cn.mirato.utils.Resource;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.elrotro.l00en13.ChapterManager;
import com.elrotro.page.PageLoader;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

/**
 * Plays the example lesson's chapters headless. While a test waits in play, render draws the
 * current BaseScreen in 1/30 s frames. GL is a no-op, sounds log their plays ("name@time"), a
 * music ends 1 s after it starts (the placeholder voices are about that long), and speech answers
 * each start with a pass on the next frame.
 */
public class StageHost extends ApplicationAdapter {
    /**
     * Seconds per frame; tests allow multiples of it as slack, because times only advance in these
     * steps.
     */
    public static final float DT = 1 / 30f;
    /**
     * Written on the application's thread and read on the test thread, hence copy-on-write.
     * Entries hold only the file's name, without its folder.
     */
    public static final List<String> played = new CopyOnWriteArrayList<String>();
    /** The words given to speech, and the recognitions started. */
    public static final List<String> heard = new CopyOnWriteArrayList<String>();
    public static volatile int recordings;
    public static volatile float time;
    public static volatile boolean finished;
    /**
     * Every Music ever made is kept here and ticked each frame, even after a chapter change;
     * nothing removes a track.
     */
    private static final List<Track> tracks = new CopyOnWriteArrayList<Track>();
    private static HeadlessApplication app;
    /**
     * Non-null only while play is waiting; render does nothing while it is null.
     */
    private static volatile BooleanSupplier until;
    /**
     * left, done and error are plain fields. play writes them before its volatile write of until,
     * and render reads until first, so the app thread sees them. render sets error before
     * releasing the latch that play waits on.
     */
    private static float left;
    private static CountDownLatch done;
    private static Throwable error;

    public static void start() throws Exception {
        final BaseEvent event = new BaseEvent();
        event.init(1280, 800, "l00en13");
        // From here on, lesson paths such as l00en13/ch6/page1.png are looked for under
        // src/test/lesson.
        event.setAbsPath(new File("src/test/lesson").getAbsolutePath() + "/");
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // Zero makes the headless loop call render again without sleeping.
        config.updatesPerSecond = 0;
        final CountDownLatch ready = new CountDownLatch(1);
        app = new HeadlessApplication(new StageHost() {
            @Override
            public void create() {
                // GL and audio are swapped in on the application's thread before BaseGame is
                // created, so everything made from here on uses the no-op GL and the logging
                // audio.
                Gdx.gl = Gdx.gl20 = Headless.gl();
                Gdx.audio = audio();
                new BaseGame(event).create();
                new Resource();
                ready.countDown();
            }
        }, config);
        ready.await(10, TimeUnit.SECONDS);
        BaseSpeech.init(new BaseSpeech() {
            @Override
            public void setWords(String words) {
                heard.add(words);
            }

            @Override
            public void start() {
                recordings++;
                // The listener is read when recognition starts, so the answer posted for the next
                // frame goes to that listener even if it is replaced meanwhile.
                final OnResult result = getOnResult();
                Gdx.app.postRunnable(() -> {
                    result.onPlayBackStart();
                    result.result(true, 90);
                });
            }
        });
    }

    public static void stop() {
        app.exit();
    }

    @Override
    public void render() {
        if (until == null) {
            return;
        }
        try {
            // A frame runs only while the condition is false and budget remains. Tracks tick
            // before the screen renders, so a music ending this frame has called its listener
            // before the stage acts. time advances after render, so sounds started during a frame
            // log that frame's start time.
            if (!until.getAsBoolean() && left > 0) {
                for (Track track : tracks) {
                    track.tick();
                }
                BaseScreen.getScreen().render(DT);
                time += DT;
                left -= DT;
                return;
            }
        } catch (Throwable e) {
            error = e;
        }
        until = null;
        done.countDown();
    }

    /** Plays frames until the condition holds (true) or the seconds have passed (false). */
    public static boolean play(float seconds, BooleanSupplier condition) throws Throwable {
        left = seconds;
        error = null;
        done = new CountDownLatch(1);
        until = condition;
        // Waits at most 60 s of real time; the result is the condition read once more on the test
        // thread after the frames have stopped.
        done.await(60, TimeUnit.SECONDS);
        if (error != null) {
            throw error;
        }
        return condition.getAsBoolean();
    }

    /** Runs on the application's thread and waits for it. */
    public static void onApp(final Runnable run) {
        Headless.run(() -> {
            run.run();
            return null;
        });
    }

    /**
     * Opens chapter n on the screen as MainScreen does (its PageLoader's pages, else its R class),
     * loads its stages and shows the first, whose finish sets finished.
     */
    public static BaseStage open(final int n, final BaseScreen screen) throws Throwable {
        // Each chapter starts with empty logs; time is not reset.
        played.clear();
        heard.clear();
        recordings = 0;
        finished = false;
        onApp(() -> {
            // A chapter with a PageLoader loads from its start page. Otherwise every path constant
            // of the Rl00en13 chapter class is queued by its binary name, for example
            // com.elrotro.R.Rl00en13$ch5.
            new ChapterManager().gotoChapter(n);
            PageLoader loader = screen.currentChapter().getPageLoader();
            if (loader != null) {
                loader.load(loader.getStartIndex());
            } else {
                Resource.getResource().addDir("com.elrotro.R.Rl00en13$ch" + n);
            }
            Resource.getResource().finishLoading();
        });
        final BaseChapter chapter = screen.currentChapter();
        final boolean[] loaded = new boolean[1];
        // loadStage is polled on the app thread until it reports true, at most 200 times 20 ms
        // apart, about 4 s in all; the sleep runs on the test thread.
        for (int i = 0; i < 200 && !loaded[0]; i++) {
            onApp(() -> loaded[0] = chapter.loadStage());
            Thread.sleep(20);
        }
        final BaseStage stage = chapter.getStages().first();
        onApp(() -> {
            stage.setOnfinish(() -> finished = true);
            screen.playStage(stage);
        });
        onApp(stage::show);
        return stage;
    }

    /** The first actor of that type under the group, depth first. */
    public static <T> T find(Group group, Class<T> type) {
        for (Actor actor : group.getChildren()) {
            // A matching actor wins over its own children. Otherwise a group is searched before
            // the next sibling, so the first match in child order is returned.
            T found = type.isInstance(actor) ? type.cast(actor) : actor instanceof Group ? find((Group) actor, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap at stage coordinates x, y on the actor. */
    public static void tap(Actor actor, float x, float y) {
        // touchDown and then touchUp at the same point, fired straight at the actor with no hit
        // test, so the actor and its ancestors get the event whatever lies on top.
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStageX(x);
            event.setStageY(y);
            actor.fire(event);
        }
    }

    /** The interface answered by the handler (method name, args); null is the return type's zero. */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, args) -> {
            Object r = handler.apply(m.getName(), args);
            Class<?> c = m.getReturnType();
            // A proxy that returns null from a method with a primitive return type throws
            // NullPointerException, so null becomes 0, 0L, 0f or false. Sound.play, which returns
            // a long, therefore yields 0.
            return r != null || !c.isPrimitive() || c == void.class ? r
                    : c == int.class ? 0 : c == long.class ? 0L : c == float.class ? 0f : (Object) false;
        });
    }

    private static Audio audio() {
        return new Audio() {
            public AudioDevice newAudioDevice(int rate, boolean mono) {
                return null;
            }

            public AudioRecorder newAudioRecorder(int rate, boolean mono) {
                return null;
            }

            public Sound newSound(final FileHandle file) {
                return proxy(Sound.class, (m, args) -> {
                    if (m.matches("play|loop")) {
                        played.add(file.name() + "@" + time);
                    }
                    return null;
                });
            }

            public Music newMusic(FileHandle file) {
                Track track = new Track();
                track.music = proxy(Music.class, (m, args) -> track.call(file.name(), m, args));
                tracks.add(track);
                return track.music;
            }
        };
    }

    /** A music's state: it ends 1 s of host time after it starts, unless it loops. */
    private static class Track {
        Music music;
        Music.OnCompletionListener listener;
        boolean playing, looping;
        float position;

        Object call(String name, String m, Object[] args) {
            // Logged only when play starts a stopped or paused track, not when the track is
            // already playing.
            if (m.equals("play") && !playing) {
                played.add(name + "@" + time);
            }
            // play sets playing; pause, stop and dispose clear it; any other call leaves it as it
            // was.
            playing = m.equals("play") || (playing && !m.matches("pause|stop|dispose"));
            // stop rewinds, but pause keeps the position, so a resumed track ends sooner than a
            // full second.
            position = m.equals("stop") ? 0 : position;
            looping = m.equals("setLooping") ? (Boolean) args[0] : looping;
            listener = m.equals("setOnCompletionListener") ? (Music.OnCompletionListener) args[0] : listener;
            // Only isPlaying and isLooping get answers; every other method returns null, which
            // proxy turns into a zero, such as 0f for getPosition.
            return m.equals("isPlaying") ? (Object) playing : m.equals("isLooping") ? (Object) looping : null;
        }

        void tick() {
            // Position grows by DT only on frames where the track plays and does not loop. On
            // completion it rewinds, so a later play lasts another second.
            if (playing && !looping && (position += DT) >= 1) {
                playing = false;
                position = 0;
                if (listener != null) {
                    listener.onCompletion(music);
                }
            }
        }
    }
}
