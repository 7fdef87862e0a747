/*
 * Runs the real launcher on a desktop, with Robolectric as the Android device and an LWJGL3 window
 * as the screen. The test builds the launcher's intent from system properties with defaults and
 * copies a kept product database in. It then creates WindowLauncher, whose initialize opens the
 * window and blocks until it closes, and copies the database back out.
 */
package com.elrotro.androidGdx;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host for a run on this machine: Robolectric is the Android device and libGDX's LWJGL3
 * window is the screen. System properties named like the launcher's extras become the intent's
 * extras; recordAudio=true grants RECORD_AUDIO, and productDb names the file that keeps the product
 * database between runs. Run it as README says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LauncherExample {

    /** The launcher with a desktop window in place of the Android GL surface. */
    public static class WindowLauncher extends BaseLauncher {
        @Override
        public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
            // The Lwjgl3Application constructor runs the game loop on this thread and returns only
            // when the window closes.
            Lwjgl3ApplicationConfiguration window = new Lwjgl3ApplicationConfiguration();
            window.setTitle("Lessons");
            window.setWindowedMode(1280, 800);
            new Lwjgl3Application(listener, window);
        }
    }

    @Test
    public void run() throws IOException {
        Application application = RuntimeEnvironment.getApplication();
        // True only when the system property recordAudio is "true".
        if (Boolean.getBoolean("recordAudio")) {
            shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        Intent intent = new Intent(application, WindowLauncher.class);
        // When the property is not set, the class id defaults to l00en13 and the path to
        // src/test/lesson.
        intent.putExtra(BaseLauncher.CLASS_ID, System.getProperty(BaseLauncher.CLASS_ID, "l00en13"));
        intent.putExtra(BaseLauncher.ABS_PATH, System.getProperty(BaseLauncher.ABS_PATH,
                new File("src/test/lesson").getAbsolutePath() + File.separator));
        // pyLevel defaults to -1; UID stays null when unset.
        intent.putExtra(BaseLauncher.PY_LEVEL, Integer.getInteger(BaseLauncher.PY_LEVEL, -1));
        intent.putExtra(BaseLauncher.UID, System.getProperty(BaseLauncher.UID));
        for (String flag : new String[]{BaseLauncher.PRODUCT, BaseLauncher.MARKET, BaseLauncher.TEACHER,
                BaseLauncher.SUPER_USER, BaseLauncher.MTOS}) {
            // Each flag is false unless its property is "true".
            intent.putExtra(flag, Boolean.getBoolean(flag));
        }
        for (String value : new String[]{BaseLauncher.BASE_COIN, BaseLauncher.BASE_TIME_EXP,
                BaseLauncher.BASE_COUNT_EXP, BaseLauncher.BASE_SCORE_EXP}) {
            // Each base value defaults to 0 when its property is not set or is not a number.
            intent.putExtra(value, Integer.getInteger(value, 0));
        }
        // Robolectric's data dir is new each run: the product database is copied in and back out.
        File appDb = application.getDatabasePath("product.db");
        String keep = System.getProperty("productDb");
        // Copied in only when the kept file exists, so a first run starts without one.
        if (keep != null && new File(keep).exists()) {
            appDb.getParentFile().mkdirs();
            Files.copy(Paths.get(keep), appDb.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Returns when the window closes.
        Robolectric.buildActivity(WindowLauncher.class, intent).create();
        // Copied back whenever productDb is set and the app made a database, which creates the
        // kept file on a first run.
        if (keep != null && appDb.exists()) {
            Files.copy(appDb.toPath(), Paths.get(keep), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
