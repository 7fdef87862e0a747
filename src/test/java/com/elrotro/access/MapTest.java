/*
 * Drives the start of MainScreen, from the optional logo and the progress stage to the chapter
 * map. The tests check lock states and coins in test mode and in market mode, the map's scroll and
 * hint toward the first open chapter, the logo's delayed skip, and Back. map() is the shared wait
 * used here and by ChapterTest before any tap on the map.
 */
package com.elrotro.access;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.elrotro.widget.ProgressStage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elrotro.access.Flow.*;
import static org.junit.Assert.*;

/** The intro and the chapter map: lock states per mode, coins, scrolling, hints and Back. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @After
    public void tearDown() {
        stop();
    }

    /** Waits for the map with its chapters, its exp bar and their lock states in. */
    static MainStage map() {
        // Waits for the map to be current, then for the exp bar and the last chapter button to be
        // on a stage, then steps 30 frames (1 s).
        until("the map", () -> screen.currentStage() instanceof MainStage);
        MainStage map = MainStage.getInstance();
        until("chapters and bar in", () -> map.expBar.getStage() != null
                && map.chapters[map.chapters.length - 1].getStage() != null);
        frames(30);
        return map;
    }

    @Test
    public void withoutLogoProgressShowsThenTestModeOpensEveryChapterWithCoins() {
        // Market off: every chapter opens and shows coins.
        start("l00en13", -1, false, new Chapters(), () -> new MainScreen(config(4)));
        frames(2);
        assertTrue(current() instanceof ProgressStage);
        MainStage map = map();
        for (ChapterGroup ch : map.chapters) {
            assertFalse(ch.isLocked());
            assertTrue(((Group) ch.findActor("coin")).hasChildren());
        }
    }

    @Test
    public void logoPlaysAndItsSkipButtonWorksAfterFiveSeconds() {
        start("l00en13", -1, false, new Chapters(), () -> {
            Config c = config(4);
            // With a logo path, a LogoStage comes before the map.
            c.logoMp4Path = "l00py01/logo.mp4";
            return new MainScreen(c);
        });
        frames(2);
        LogoStage logo = (LogoStage) current();
        // The skip button is the last child of the logo's root.
        com.badlogic.gdx.scenes.scene2d.Actor skip = logo.getRoot().getChildren().peek();
        // 140 frames are about 4.67 s, so the tap is refused; 20 more bring it to about 5.33 s.
        frames(140);
        assertFalse("not before 5 s", tap(skip));
        frames(20);
        assertTrue(tap(skip));
        frames(10);
        assertTrue(logo.isFinish());
        map();
    }

    @Test
    public void marketOpensAChapterOnceThePreviousScoredEightyAndScrollsAndHintsThere() {
        start("l00en13", -1, true, new Chapters(), () -> new MainScreen(config(4)));
        // Set after start cleared the preferences and before the map reads them.
        run(() -> {
            Preferences p = Gdx.app.getPreferences("elrotro_market_l00en13");
            p.putInteger("ch1", 95);
            p.putInteger("ch2", 80);
            p.putInteger("ch3", 79);
            p.flush();
        });
        MainStage map = map();
        boolean[] locked = new boolean[4];
        for (int i = 0; i < 4; i++) {
            locked[i] = map.chapters[i].isLocked();
            assertFalse("no coins in market mode", ((Group) map.chapters[i].findActor("coin")).hasChildren());
        }
        // ch1 is always open; ch2 opens on ch1's 95, ch3 on ch2's 80, and ch4 stays locked because
        // ch3 has 79, under 80.
        assertArrayEquals(new boolean[]{false, false, false, true}, locked);
        // Cursor 2 is the index of ch3, the last open chapter.
        assertEquals(2, map.getUnlockCursor());
        ScrollPane scroll = null;
        for (com.badlogic.gdx.scenes.scene2d.Actor a : map.getActors()) if (a instanceof ScrollPane) scroll = (ScrollPane) a;
        final ScrollPane pane = scroll;
        until("scrolled to ch3", () -> pane.getScrollX() > 0);
        until("ch3 hints", () -> map.chapters[2].getChild(0).hasActions());
        assertFalse(map.chapters[1].getChild(0).hasActions());
        // A tap on a locked chapter reaches it but only plays the locked sound and opens no
        // chapter.
        assertTrue(tap(map.chapters[3]));
        assertTrue(LOG.contains("play svo_locked.mp3"));
        assertNull(screen.currentChapter());
    }

    @Test
    public void backOnTheMapTwiceQuits() {
        start("l00en13", -1, false, new Chapters(), () -> new MainScreen(config(4)));
        map();
        // The first Back does not quit; a second one does.
        run(() -> screen.onBack(false));
        assertFalse(quits());
        run(() -> screen.onBack(false));
        assertTrue(quits());
    }
}
