/*
 * Holds the lesson-wide state as static fields that the rest of the code reads directly. The
 * constructor stores the session, and create fills the size and preferences and makes the shared
 * white pixel, so anything that reads WIDTH, HEIGHT or PREF must run after create. getLessonLoader
 * falls back to this class's loader until a lesson loader is set.
 */
package cn.mirato.utils;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The game under every lesson. EVENT carries the session, WIDTH and HEIGHT the world size and PREF
 * the app's preferences. On Android, Back is not caught here: the launcher runs the Runnable that
 * the screens hand to EVENT.setOnBack.
 */
public class BaseGame extends Game {
    public static BaseEvent EVENT;
    public static Preferences PREF;
    public static float WIDTH;
    public static float HEIGHT;
    /** The loader of the lesson's classes; MainGame sets it. */
    protected static ClassLoader lessonLoader;

    public BaseGame(BaseEvent event) {
        // Set before create, so code that runs in between can already read EVENT.
        EVENT = event;
    }

    /** The lesson's loader, or BaseGame's own before one is set. */
    public static ClassLoader getLessonLoader() {
        return lessonLoader != null ? lessonLoader : BaseGame.class.getClassLoader();
    }

    @Override
    public void create() {
        // WIDTH and HEIGHT stay 0 until here, so a BaseStage built earlier would get a viewport of
        // size 0.
        WIDTH = EVENT.getWidth();
        HEIGHT = EVENT.getHeight();
        // The preferences file is named per class, so each class keeps its own settings.
        PREF = Gdx.app.getPreferences("elrotro_" + EVENT.getClassId());
        // Textures are made on the render thread only; worker threads reuse this pixel.
        BaseImage.initWhite();
    }
}
