/*
 * Each music is created from its file with a volume and, when given a stage, added to that stage's
 * list so hide can pause it. Control calls are posted with Gdx.app.postRunnable, so they take
 * effect on a later frame in the order they were made.
 */
package cn.mirato.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;

/**
 * A long sound streamed from its file, registered in its stage's musics. Playing, pausing and
 * stopping run on the render thread in call order, so worker threads may call them too.
 */
public class BaseMusic {
    private final Music music;

    public BaseMusic(BaseStage stage, String path) {
        this(stage, path, 1f);
    }

    public BaseMusic(BaseStage stage, String path, float volume) {
        this(Resource.getFile(path), volume);
        // Registered only through the stage constructors; a music built from a FileHandle alone is
        // not paused by hide.
        stage.getMusics().add(music);
    }

    public BaseMusic(FileHandle file, float volume) {
        music = Gdx.audio.newMusic(file);
        music.setVolume(volume);
    }

    /** Plays once; onComplete runs on the render thread when it ends. */
    public void play(final Runnable onComplete) {
        // Each call replaces the listener, so only the latest onComplete runs.
        music.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                if (onComplete != null) {
                    // Posting moves the callback onto the render thread, whatever thread the
                    // backend reports completion on.
                    Gdx.app.postRunnable(onComplete);
                }
            }
        });
        play(false);
    }

    public void play(final boolean loop) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Looping is set right before play, so each play call decides the looping for that
                // run.
                music.setLooping(loop);
                music.play();
            }
        });
    }

    public void stop() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                music.stop();
            }
        });
    }

    public void pause() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                music.pause();
            }
        });
    }

    public Music getMusic() {
        return music;
    }
}
