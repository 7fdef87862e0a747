/*
 * Checks which screen MainGame picks for a class id and pyLevel, and how the one-chapter screens
 * MainScreen1 and MainScreen2 play and quit. It uses Flow's harness and ChapterTest's stage
 * helpers; each test starts its own app and tearDown's stop restores the real one.
 */
package com.elrotro.access;

import cn.mirato.utils.BaseGame;
import cn.mirato.utils.BaseScreen;

import com.elrotro.market.MainGame;

import com.elrotro.widget.FinishWindow;
import com.elrotro.widget.ProgressStage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elrotro.access.ChapterTest.*;
import static com.elrotro.access.Flow.*;
import static org.junit.Assert.*;

/** The screens of one chapter: MainScreen1 (EN with a pyLevel) and MainScreen2 (PY). */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void mainGameOpensTheScreenForTheClassTypeAndPyLevel() {
        // The chapters argument is null here; only the class of the screen MainGame made is
        // compared.
        assertEquals(MainScreen.class, gameScreen("l00en13", -1));
        assertEquals(MainScreen1.class, gameScreen("l00en13", 0));
        assertEquals(MainScreen2.class, gameScreen("l00py01", 0));
        // Without the lesson's classes there is no screen to show, and the app closes.
        assertNull(gameScreen("l00en99", -1));
        // The missing lesson makes the app call exit, which the proxy records.
        assertTrue(quits());
    }

    /** The class of the screen that MainGame opens with the lesson of that class id, or null. */
    private static Class<?> gameScreen(String classId, int pyLevel) {
        // Each call starts a new app, so the previous one is stopped first.
        if (screen != null) stop();
        start(classId, pyLevel, false, null, () -> {
            MainGame game = new MainGame(BaseGame.EVENT);
            game.create();
            return (BaseScreen) game.getScreen();
        });
        // screen is null when MainGame gave no screen.
        return screen == null ? null : screen.getClass();
    }

    @Test
    public void mainScreen1OpensChapterPyLevelPlusOneStraightAwayAndExitQuits() {
        // With pyLevel 2 the screen opens chapter 3 without the map, so ch3s0 is the first stage.
        start("l00en13", 2, false, new Chapters(new int[]{90}, new int[]{90}, new int[]{90}), () -> new MainScreen1(config(3)));
        frames(2);
        assertTrue(current() instanceof ProgressStage);
        finish(onStage("ch3s0"));
        FinishWindow window = windowShown();
        assertFalse(quits());
        assertTrue(tap(spine(window, "exit")));
        // Exit on the window quits the app instead of going to a map.
        until("quit", Flow::quits);
    }

    @Test
    public void mainScreen2PlaysItsChapterThenBackRecordsAndQuits() {
        // MainScreen2(2) plays chapter 2, two stages scoring 70 and 90.
        start("l00py01", 1, false, new Chapters(new int[]{90}, new int[]{70, 90}), () -> new MainScreen2(2));
        finish(onStage("ch2s0"));
        finish(onStage("ch2s1"));
        frames(10);
        // After its last stage this screen shows no finish window, and isPlay stays false until
        // Back.
        assertNull(screen.getFinishWindow());
        assertFalse(BaseGame.EVENT.isPlay());
        run(() -> screen.onBack(false));
        assertTrue(BaseGame.EVENT.isPlay());
        assertTrue(quits());
        // Back after the chapter's end quits without logging an exit.
        assertTrue(LOG.stream().noneMatch(l -> l.startsWith("UserActionUtil")));
        // Back before the chapter's end records the exit mid-way.
        stop();
        start("l00py01", 1, false, new Chapters(new int[]{90}, new int[]{70, 90}), () -> new MainScreen2(2));
        onStage("ch2s0");
        run(() -> screen.onBack(false));
        assertTrue(LOG.contains("UserActionUtil: l00py01 ch2 exit on mid"));
        assertTrue(quits());
    }
}
