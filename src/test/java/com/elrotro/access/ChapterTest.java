/*
 * Drives whole chapters through the shared headless app in Flow. Each test calls start with a
 * Chapters manager of fixed stage scores and a screen factory, waits for the map with MapTest.map,
 * taps a chapter button, then steps frames until each named ScoreStage is on screen and finishes
 * it. onStage, finish and windowShown are used in that order, and MainScreensTest reuses them
 * through a static import. tearDown's stop runs after every test and restores the real Gdx.app, so
 * each start begins from the same app.
 */
package com.elrotro.access;

import cn.mirato.stageAnim.SpineAnim;
import cn.mirato.stageAnim.StageAnim;
import cn.mirato.utils.BaseChapter;
import cn.mirato.utils.BaseGame;
import cn.mirato.utils.BaseScreen;
import cn.mirato.utils.BaseStage;
import cn.mirato.utils.Resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.elrotro.widget.BaseSplash;
import com.elrotro.widget.FinishWindow;
import com.elrotro.widget.ProgressStage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elrotro.access.Flow.*;
import static org.junit.Assert.*;

/** A chapter opened from the map: its stages, transitions, finish window, Back and scores. */
@RunWith(RobolectricTestRunner.class)
public class ChapterTest {

    /**
     * Runs after every test, failed or not, so the proxied Gdx.app, the logger and the market
     * preferences don't carry over into the next test.
     */
    @After
    public void tearDown() {
        stop();
    }

    /** Waits for the stage of that name to be on screen with its transition done. */
    static BaseStage onStage(String name) {
        // All three must hold: the root's name matches, the root has no actions left (its slide-in
        // is over), and lastStage is null (the outgoing stage is gone). Without them a stage could
        // be finished mid-transition.
        until(name, () -> screen.currentStage().getRoot().getName().equals(name)
                && !screen.currentStage().getRoot().hasActions() && screen.lastStage() == null);
        return current();
    }

    /**
     * Runs the stage's own onFinish on the app's thread, as the stage would at its end; the screen
     * then moves on to the next stage or to the finish window.
     */
    static void finish(BaseStage stage) {
        run(() -> stage.getOnFinish().run());
    }

    static FinishWindow windowShown() {
        // The window is fetched once before the wait. The wait ends only when it shows, is on a
        // stage and its "exit" skeleton is found, so its buttons can be tapped.
        FinishWindow window = screen.getFinishWindow();
        until("the finish window", () -> window.isShow() && window.getStage() != null && spine(window, "exit") != null);
        return window;
    }

    @Test
    public void tapOpensTheChapterBehindProgressAndPlaysItsStagesInOrderToTheWindow() {
        // config(2) makes two buttons, and the second score array gives chapters[1] three stages
        // scoring 70, -1 and 90.
        start("l00en13", -1, false, new Chapters(new int[]{90}, new int[]{70, -1, 90}), () -> new MainScreen(config(2)));
        MainStage map = MapTest.map();
        assertTrue(tap(map.chapters[1]));
        assertTrue(LOG.contains("play sfx_menu_select.mp3"));
        // The map stops taking touches at the tap, so a second tap during the transition reaches
        // nothing.
        assertEquals(Touchable.disabled, map.getRoot().getTouchable());
        frames(6);
        assertTrue("the map drops away", map.getRoot().getY() > 0);
        assertTrue(current() instanceof ProgressStage);
        assertEquals("ch2", screen.currentChapter().getChapterId());
        // The stages run ch2s0 to ch2s2. After each of the first two, a spine transition must
        // appear on the new or the outgoing stage; the last one leads to the window instead.
        for (int i = 0; i < 3; i++) {
            BaseStage stage = onStage("ch2s" + i);
            finish(stage);
            if (i < 2) until("a spine transition", () -> hasSpineAnim(screen.currentStage()) || screen.lastStage() != null && hasSpineAnim(screen.lastStage()));
        }
        // 70, -1 and 90 average 80, a win.
        FinishWindow window = windowShown();
        // spine returns the group holding the skeleton named "win", or null when there is none.
        assertNotNull(spine(window, "win"));
    }

    /** Plays chapter n of the map to its finish window; the stages are named chN s0, s1... */
    static FinishWindow playToWindow(MainStage map, int n) {
        // The map must be current and touchable again, because a tap while it is disabled would
        // not reach the button.
        until("the map back", () -> screen.currentStage() == map && map.getRoot().getTouchable() == Touchable.enabled);
        assertTrue(tap(map.chapters[n - 1]));
        // The stage count comes from the Chapters manager that start installed, so it matches what
        // gotoChapter builds, for example 3 for scores {70, -1, 90}.
        int stages = ((Chapters) com.elrotro.widget.ChapterManager.getInstance()).scores[n - 1].length;
        for (int i = 0; i < stages; i++) finish(onStage("ch" + n + "s" + i));
        return windowShown();
    }

    @Test
    public void againReplaysTheChapterAndExitFallsBackToTheMapWithTheExp() {
        start("l00en13", -1, false, new Chapters(new int[]{85}), () -> new MainScreen(config(1)));
        MainStage map = MapTest.map();
        FinishWindow window = playToWindow(map, 1);
        // Keeps the first stage so the replay can be told apart: it has the same name, ch1s0, but
        // is a new instance.
        BaseStage first = screen.currentChapter().getStages().first();
        assertTrue(tap(spine(window, "again")));
        until("the chapter again", () -> screen.currentStage().getRoot().getName().equals("ch1s0") && screen.currentStage() != first);
        finish(onStage("ch1s0"));
        assertTrue(tap(spine(windowShown(), "exit")));
        // First the map is seen above its place (y over 100) as it falls in; then it must land at
        // y 0 and take touches.
        until("the map falls in", () -> screen.currentStage() == map && map.getRoot().getY() > 100);
        until("the map in place", () -> map.getRoot().getY() == 0 && map.getRoot().getTouchable() == Touchable.enabled);
        // Exp 85 x 10 (under a minute) flies to the bar: 850 of 2500.
        Actor fill = map.expBar.findActor("fill");
        // The fill's scaleX is the bar's fraction: 850 / 2500 = 0.34. The tolerance lets the
        // animated value settle to it.
        until("the bar filled", () -> Math.abs(fill.getScaleX() - 0.34f) < 0.001f);
        // A chapter never loaded scores 100 over the fallback ten minutes: 1000 + 100.
        run(() -> {
            // Run on the app's thread because it touches libGDX state; after show the bar must
            // read 1100 / 2500 = 0.44.
            assertEquals(100, new BaseChapter("ch1").getScore());
            map.show();
        });
        until("the bar refilled", () -> Math.abs(fill.getScaleX() - 0.44f) < 0.001f);
    }

    @Test
    public void backMidChapterRecordsTheExitAndOnTheWindowClosesIt() {
        // Market mode, with one chapter of two stages scoring 50 each.
        start("l00en13", -1, true, new Chapters(new int[]{50, 50}), () -> new MainScreen(config(1)));
        MainStage map = MapTest.map();
        assertTrue(tap(map.chapters[0]));
        onStage("ch1s0");
        // Back on a stage mid-chapter logs the exit and returns to the map, which playToWindow
        // then waits for.
        run(() -> screen.onBack(false));
        assertTrue(LOG.contains("UserActionUtil: l00en13 ch1 exit on mid"));
        FinishWindow window = playToWindow(map, 1);
        assertNotNull("a score under 80 loses", spine(window, "lose"));
        // Back on the window hides it and returns to the map. The single UserActionUtil line shows
        // this close logs no second exit.
        run(() -> screen.onBack(false));
        assertFalse(window.isShow());
        until("the map", () -> screen.currentStage() == map);
        assertEquals(1, LOG.stream().filter(l -> l.startsWith("UserActionUtil")).count());
    }

    @Test
    public void bagOpensOnceEveryChapterIsCompleteAndCloses() {
        start("l00en13", -1, false, new Chapters(new int[]{90}), () -> new MainScreen(config(1)));
        BaseGame.EVENT.setUid(null); // test mode has no user; the map asks the bag's state without one
        MainStage map = MapTest.map();
        // Before any chapter is played the bag is disabled, and a tap on its icon does not open
        // it.
        assertFalse(map.bag.isEnable());
        tap(map.bag.getIcon());
        assertFalse(map.bag.isShow());
        assertTrue(tap(map.chapters[0]));
        onStage("ch1s0");
        // With the only chapter entered and left by Back, the map comes back with the bag open by
        // itself and now enabled.
        run(() -> screen.onBack(false));
        until("the bag opens", () -> screen.currentStage() == map && map.bag.isShow());
        assertTrue(map.bag.isEnable());
        run(() -> screen.onBack(false));
        assertFalse(map.bag.isShow());
        // Ten frames pass before each tap, so the bag's previous open or close has frames to play
        // out.
        frames(10);
        assertTrue(tap(map.bag.getIcon()));
        assertTrue(map.bag.isShow());
        frames(10);
        // A tap on the bag's own panel closes it.
        assertTrue(tap(map.getRoot().findActor("bagPanel")));
        assertFalse(map.bag.isShow());
        // None of these Backs reach the exit proxy.
        assertFalse(quits());
    }

    @Test
    public void backOnProgressWithNoChapterQuits() {
        // No chapters and only the progress stage on screen: Back here calls Gdx.app.exit, which
        // the proxy records.
        start("l00en13", -1, false, new Chapters(), () -> new MainScreen(config(1)));
        frames(2);
        run(() -> screen.onBack(false));
        assertTrue(quits());
    }

    @Test
    public void marketKeepsTheHighScoreAndOpensTheNextChapter() {
        Chapters chapters = new Chapters(new int[]{60}, new int[]{90});
        start("l00en13", -1, true, chapters, () -> new MainScreen(config(2)));
        MainStage map = MapTest.map();
        // high[0] is the running maximum of the scores played so far.
        int[] high = new int[1];
        // Played in turn as 60, 90 and 50, the stored score becomes 60, 90 and 90. Chapter 2 is
        // locked after 60, then open after 90, and stays open after 50.
        for (int score : new int[]{60, 90, 50}) {
            // gotoChapter reads the array at tap time, so replacing it changes the next play's
            // score.
            chapters.scores[0] = new int[]{score};
            playToWindow(map, 1);
            run(() -> screen.onBack(false));
            until("the map", () -> screen.currentStage() == map && map.getRoot().getTouchable() == Touchable.enabled);
            frames(20);
            high[0] = Math.max(high[0], score);
            // Read on the app's thread; the preference is expected to hold the best score so far,
            // never a lower later one.
            assertEquals(high[0], (int) on(() -> Gdx.app.getPreferences("elrotro_market_l00en13").getInteger("ch1")));
            assertEquals(high[0] < 80, map.chapters[1].isLocked());
        }
    }

    @Test
    public void transitionsFlyIntoASplashAndEachSpineAnimationRunsInAndOut() {
        start("l00en13", -1, false, new Chapters(), () -> new MainScreen(config(1)));
        // Built on the app's thread; anim places the splash's root one screen width (x 1280) to
        // the right.
        BaseStage splash = on(() -> {
            BaseStage s = new BaseSplash("splash");
            StageAnim.anim(new ProgressStage(), s);
            return s;
        });
        assertEquals(1280, splash.getRoot().getX(), 0.1f);
        // One act of a whole second brings it to x 0.
        run(() -> splash.act(1));
        assertEquals(0, splash.getRoot().getX(), 0.1f);
        // Every SpineType must create its own class and run in, then out.
        for (SpineAnim.SpineType type : SpineAnim.SpineType.values()) {
            boolean[] done = new boolean[2];
            BaseStage last = on(() -> new BaseStage("last")), next = on(() -> new BaseStage("next"));
            SpineAnim anim = on(() -> SpineAnim.create(type));
            // each type has its own animation
            assertTrue(type + "", anim.getClass().getSimpleName().equalsIgnoreCase(type.name()));
            // out is only started from in's callback, so done[1] being true also proves that in
            // ended first.
            run(() -> anim.in(last, () -> {
                done[0] = true;
                anim.out(next, () -> done[1] = true);
            }));
            // Up to 150 frames of 1/30 s (5 s), acting both stages because the animation moves
            // from one to the other.
            run(() -> {
                for (int i = 0; i < 150 && !done[1]; i++) {
                    last.act(1 / 30f);
                    next.act(1 / 30f);
                }
            });
            // After out the animation must be off every stage.
            assertTrue(type + " in and out", done[0] && done[1] && anim.getStage() == null);
        }
    }

    @Test
    public void finishWindowWinsFromEightyInTheArtOfTheClassType() {
        // BaseScreen::new gives a screen with no map; the window is built by hand for each class
        // id.
        start("l00en13", -1, false, new Chapters(), BaseScreen::new);
        String[][] types = {{"l00en13", "en_fox"}, {"l00lo19", "lo_cat"}, {"l00rz13", "rz_rabbit"}, {"l00ma15", "ma_dog"},
                {"l00py01", "ma_dog"}};
        for (String[] type : types) {
            FinishWindow window = on(() -> {
                // The event is re-initialised for each class id before the window is made, so the
                // window takes its art from that id.
                BaseGame.EVENT.init(1280, 800, type[0]);
                FinishWindow w = new FinishWindow();
                // finishLoading blocks until the queued assets are in, then asyncLoad builds the
                // window; it is ready at four children.
                Resource.getResource().finishLoading();
                w.asyncLoad();
                return w;
            });
            until("the window built", () -> window.getChildren().size == 4);
            // 80 is the lowest winning score and 79 the highest losing one.
            for (int score : new int[]{80, 79}) {
                // Losing art carries a "_lose" suffix. For en_fox the skeletons are en_fox and
                // en_fg at 80, and en_fox_lose and en_fg_lose at 79.
                String end = score >= 80 ? "" : "_lose";
                run(() -> {
                    window.show(score);
                    // 30 frames of 1/30 s: one second of the window's animation.
                    for (int i = 0; i < 30; i++) window.act(1 / 30f);
                });
                assertNotNull(type[0] + " " + score, spine(window, type[1] + end));
                assertNotNull(spine(window, type[1].substring(0, 2) + "_fg" + end));
                assertNotNull(spine(window, score >= 80 ? "win" : "lose"));
                assertNull(spine(window, score >= 80 ? "lose" : "win"));
                // Hidden before the next score, so each show starts from a hidden window.
                run(window::hide);
            }
        }
    }

    /**
     * Only the stage's top-level actors are checked, not those nested in groups.
     */
    static boolean hasSpineAnim(BaseStage stage) {
        for (Actor a : stage.getActors()) if (a instanceof SpineAnim) return true;
        return false;
    }
}
