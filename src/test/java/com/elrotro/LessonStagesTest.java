/*
 * Drives the example lesson through StageHost and reads the static logs and flags it keeps.
 * open(n, screen) resets those logs and puts chapter n's first stage on the screen. play then
 * advances 1/30 s frames on the application's thread until a condition holds or its seconds run
 * out, and onApp runs taps and other steps on that same thread. The checks read back when each
 * sound started, the words and recognitions given to speech, the count on the stage's GameBar, and
 * the score the chapter reports once finished is set.
 */
package com.elrotro;

import static com.elrotro.StageHost.*;
import static org.junit.Assert.*;

import cn.mirato.utils.BaseImage;
import cn.mirato.utils.BaseScreen;
import cn.mirato.utils.BaseStage;
import cn.mirato.utils.Resource;

import com.alibaba.fastjson.JSON;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.elrotro.R.Rl00en13;
import com.elrotro.UI.GameBar;
import com.elrotro.pinyin.teachStage.CanvasBean;
import com.elrotro.pinyin.teachStage.CanvasPY;
import com.elrotro.pinyin.teachStage.TeachBean;
import com.elrotro.pinyin.teachStage.TeachStage;
import com.elrotro.pinyin.teachStage.TeachStageTest;
import com.elrotro.widget.MonkeyClass;
import com.elrotro.widget.Ribbon;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Each chapter of the example lesson, one per stage type, played from its opening to its finish,
 * with the score its chapter reports, and the rules the stages rest on. Robolectric hosts it:
 * fastjson's Android build, which reads the lesson's json, looks up android.os.Build.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonStagesTest {
    /**
     * JUnit builds a new instance for each test, so every test opens its chapter on a fresh
     * screen.
     */
    private BaseScreen screen = new BaseScreen();

    @BeforeClass
    public static void up() throws Exception {
        start();
    }

    @AfterClass
    public static void down() {
        stop();
    }

    /** The host times at which the file started. */
    private static double[] times(String file) {
        return played.stream().filter(p -> p.startsWith(file + "@")).mapToDouble(p -> Double.parseDouble(p.substring(p.indexOf('@') + 1))).toArray();
    }

    private static int bar(BaseStage stage) {
        return find(stage.getRoot(), GameBar.class).getTimes();
    }

    /** TeachStage's skip: the image on the stage's root that takes taps. */
    private static BaseImage skip(BaseStage stage) {
        // Only the root's direct children are searched; the result is null when none of them is a
        // BaseImage with a listener.
        for (Actor actor : stage.getRoot().getChildren()) {
            if (actor instanceof BaseImage && actor.getListeners().size > 0) {
                return (BaseImage) actor;
            }
        }
        return null;
    }

    @Test
    public void rabbitReadsEachTermTwiceThenShowsRibbonAndPlaysEndMusic() throws Throwable {
        BaseStage stage = open(1, screen);
        assertTrue(play(40, () -> finished));
        // each term is read, then read again after its length (its last time point, 1 s) + 0.5 s
        for (String term : new String[]{"svo_red_apple.mp3", "svo_blue_ball.mp3"}) {
            double[] t = times(term);
            assertEquals(2, t.length);
            // The gap is 1 s + 0.5 s = 1.5 s, with two frames of slack because each start lands on
            // a 1/30 s frame boundary.
            assertEquals(1.5, t[1] - t[0], 2 * DT);
        }
        assertEquals(2, bar(stage));
        assertNotNull(find(stage.getRoot(), Ribbon.class));
        assertEquals(1, times("lvo_end.mp3").length);
        assertEquals(100, screen.currentChapter().getScore());
    }

    @Test
    public void recordPromptsRecordsAndScoresWordsThenSentences() throws Throwable {
        BaseStage stage = open(2, screen);
        // score = bar times * 100 / max: one of two words and one sentence gives 33
        assertTrue(play(30, () -> bar(stage) == 1));
        assertEquals(33, stage.getScore());
        assertTrue(play(60, () -> finished));
        // Speech is given the two words first, then the sentence; StageHost's speech answers each
        // of the three recognitions with a pass.
        assertEquals(Arrays.asList("apple", "ball", "I see"), heard);
        assertEquals(3, recordings);
        assertEquals(1, times("lvo_i_see_s.mp3").length);
        assertEquals(100, screen.currentChapter().getScore());
    }

    @Test
    public void teachPlaysThreeLevelsWithRecordingAndTheLessonsGroup() throws Throwable {
        BaseStage stage = open(3, screen);
        // With the plain screen the skip is hidden; the next test gets it shown by answering
        // queryChapterComp with true.
        assertFalse(skip(stage).isVisible());
        // score = 100 / 3 levels * levels done, as an int
        assertTrue(play(60, () -> bar(stage) == 1));
        assertEquals(33, stage.getScore());
        assertEquals(1, recordings);
        // Waits until the lesson's own PictureGroup is on the stage; meanwhile the bar still
        // counts only the first level.
        assertTrue(play(60, () -> find(stage.getRoot(), com.elrotro.l00en13.PictureGroup.class) != null));
        assertEquals(1, bar(stage));
        assertTrue(play(300, () -> finished));
        // level 1, level 2 and each of the 8 cards are recorded
        assertEquals(10, recordings);
        assertEquals(100, screen.currentChapter().getScore());
    }

    @Test
    public void teachSkipEndsTheLevelWhenTheChapterIsComplete() throws Throwable {
        BaseStage stage = open(3, new BaseScreen() {
            @Override
            public boolean queryChapterComp(String chId) {
                return true;
            }
        });
        BaseImage skip = skip(stage);
        assertTrue(skip.isVisible());
        // Three seconds of frames with a condition that never holds, just to run the level for a
        // while before the tap.
        play(3, () -> false);
        // The skip sits directly on the root, so its x and y are stage coordinates, and a point 5
        // units in lies inside it.
        onApp(() -> tap(skip, skip.getX() + 5, skip.getY() + 5));
        assertEquals(1, bar(stage));
        assertEquals(0, recordings);
        // level 2 follows and records
        assertTrue(play(30, () -> recordings == 1));
    }

    @Test
    public void teachTestPlaysThreeLevelsWithoutRecording() throws Throwable {
        BaseStage stage = open(4, screen);
        assertTrue(play(200, () -> finished));
        assertEquals(3, bar(stage));
        assertEquals(0, recordings);
        assertEquals(100, screen.currentChapter().getScore());
    }

    @Test
    public void monkeyClassShowsBoardsOnTheirTimelineAndFinishesAfterTheVoice() throws Throwable {
        BaseStage stage = open(5, screen);
        assertTrue(play(20, () -> finished));
        double voice = times("lvo_class.mp3")[0];
        double[] boards = times("sfx_blackboard_in.mp3");
        // The boards enter 0.5 s and 1.5 s after the voice starts, each within two frames.
        assertEquals(voice + 0.5, boards[0], 2 * DT);
        assertEquals(voice + 1.5, boards[1], 2 * DT);
        // the voice lasts 1 s here; the stage finishes 3 s after it, the first board gone
        assertEquals(voice + 4, time, 2 * DT);
        MonkeyClass monkey = find(stage.getRoot(), MonkeyClass.class);
        // its children: background, the two boards, the monkey
        assertEquals(0, monkey.getChildren().get(1).getColor().a, 0);
        assertEquals(1, monkey.getChildren().get(2).getColor().a, 0);
        assertEquals(100, screen.currentChapter().getScore());
    }

    @Test
    public void teachStagesGoOnWhenTheCanvasHasMoreLineDelaysThanLines() throws Throwable {
        for (int n : new int[]{3, 4}) {
            BaseStage stage = open(n, screen);
            // the lesson's canvas voice with three line delays and two line indices
            Field field = (n == 3 ? TeachStage.class : TeachStageTest.class).getDeclaredField("bean");
            field.setAccessible(true);
            TeachBean bean = (TeachBean) field.get(stage);
            // The bean is changed after open but before play runs any frame; reaching the first
            // bar step shows the stage got past the extra delay.
            bean.setCanvasLvo("l00en13/ch" + n + "/sound/py_a.mp3");
            bean.setCanvasLineDelay(new float[]{0.5f, 1, 1.5f});
            bean.setCanvasLineIndex(new int[]{1, 2});
            assertTrue(play(60, () -> bar(stage) == 1));
        }
    }

    @Test
    public void monkeyClassGoesRightUnderTheGameBar() throws Throwable {
        onApp(() -> {
            BaseStage stage = new BaseStage("bar");
            GameBar bar = new GameBar(stage, 0, 1);
            Actor above = new Actor();
            stage.addActors(bar, above);
            MonkeyClass.show(stage, Rl00en13.ch5.sound.LVO_CLASS_MP3, Rl00en13.ch5.img.BOARD1_PNG);
            // Actors draw in list order: the MonkeyClass must sit directly beneath the bar, which
            // is drawn last, while the other actor stays below both.
            assertEquals(Arrays.asList(above, find(stage.getRoot(), MonkeyClass.class), bar),
                    Arrays.asList(stage.getActors().toArray()));
        });
    }

    @Test
    public void pagesTurnForwardAndBackAndFinishPastTheLast() throws Throwable {
        BaseStage stage = open(6, screen);
        BaseImage page = find(stage.getRoot(), BaseImage.class);
        // taps right, left, left (already the first page: no turn), right, right
        int[] x = {1000, 200, 200, 1000, 1000}, shown = {2, 1, 1, 2, 3};
        for (int i = 0; i < x.length; i++) {
            int at = x[i];
            // On the 1280-wide stage set up by StageHost.start, x = 1000 lies in the right part
            // and x = 200 in the left.
            onApp(() -> tap(stage.getRoot(), at, 400));
            // Compares the Texture object itself, so the page must draw from the very instance
            // Resource holds.
            assertSame(Resource.getResource().get("l00en13/ch6/page" + shown[i] + ".png"), ((TextureRegionDrawable) page.getDrawable()).getRegion().getTexture());
        }
        // Five taps give only four turns, because the left tap on page 1 plays no turn sound.
        assertEquals(4, times("sfx_page_turn.mp3").length);
        assertFalse(finished);
        onApp(() -> tap(stage.getRoot(), 1000, 400));
        assertTrue(finished);
        assertEquals(100, screen.currentChapter().getScore());
    }

    @Test
    public void videoPlaysForItsLengthThenFinishes() throws Throwable {
        open(7, screen);
        float from = time;
        assertTrue(play(10, () -> finished));
        // the placeholder video is 3 s long
        assertEquals(3, time - from, 3 * DT);
        assertEquals(100, screen.currentChapter().getScore());
    }

    @Test
    public void canvasFinishesOnceAfterItsLastStroke() throws Throwable {
        // two strokes of 60 and 40 px, written at 100 px/s
        CanvasBean bean = JSON.parseObject("{width:100,height:100,lineWidth:10,color:'000000',speed:100,"
                + "strokes:[[{x:0,y:0},{x:60,y:0}],[{x:0,y:50},{x:0,y:90}]]}", CanvasBean.class);
        int[] done = new int[1];
        onApp(() -> {
            CanvasPY canvas = new CanvasPY(bean);
            canvas.setOnFinish(() -> done[0]++);
            // The two strokes total 100 px, which is one second at 100 px/s. Two seconds before
            // start draw nothing, start plus 0.5 s reaches 50 px, the paused 2 s add nothing, and
            // 0.45 s more gives 95 px, short of the end.
            canvas.act(2);
            canvas.start();
            canvas.act(0.5f);
            canvas.pause();
            canvas.act(2);
            canvas.start();
            canvas.act(0.45f);
            assertEquals(0, done[0]);
            // 0.1 s more passes 100 px and finishes the canvas; the extra second afterwards must
            // not call onFinish again.
            canvas.act(0.1f);
            canvas.act(1);
        });
        assertEquals(1, done[0]);
    }
}
