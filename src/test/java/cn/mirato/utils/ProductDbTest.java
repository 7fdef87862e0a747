/*
 * launch starts the launcher under Robolectric in product mode for user u1 and class l00en13. It
 * sets the event's base coin and exp values and creates the tables through a first BaseDb query.
 * It then writes the algorithm rows directly, loads the class schedule into the event and builds
 * the screen, Resource and a Map3. Each test plays chapters by building a BaseChapter from Scored
 * stages and asking its score, then reads the results straight from SQLite or from the map.
 */
package cn.mirato.utils;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.elrotro.access.ChapterGroup;
import com.elrotro.access.MainStage;
import com.elrotro.androidGdx.BaseLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Product mode: the launcher (on Robolectric, with a headless libGDX) in product mode with a uid,
 * the algorithm tables filled with plain INSERTs, and chapters scored through BaseChapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ProductDbTest {

    /**
     * The launcher with a headless libGDX running a bare BaseGame in place of the GL surface, and a
     * GL that does nothing but compile shaders, so that stages can make their batch.
     */
    public static class HeadlessLauncher extends BaseLauncher {
        /**
         * Replaces the Android GL surface with a headless application running a BaseGame on
         * BaseGame.EVENT. The GL is installed first so anything built while the game starts finds
         * it.
         */
        @Override
        public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
            Gdx.gl = Gdx.gl20 = Headless.gl();
            new HeadlessApplication(new BaseGame(BaseGame.EVENT));
        }
    }

    /** A stage whose score and wrong answers the test sets. */
    static class Scored extends BaseStage {
        final int score;
        final Map<String, Integer> wrongs = new HashMap<String, Integer>();

        Scored(int score, Object... wrongs) {
            super("scored");
            this.score = score;
            // The varargs alternate study id and count: ("a", 2, "b", 1) gives {a=2, b=1}. A
            // repeated id keeps its last count. An odd-length list throws an index error, and a
            // wrong type throws a ClassCastException.
            for (int i = 0; i < wrongs.length; i += 2) {
                this.wrongs.put((String) wrongs[i], (Integer) wrongs[i + 1]);
            }
        }

        @Override
        public int getScore() {
            return score;
        }

        @Override
        public Map<String, Integer> getWrong() {
            return wrongs;
        }
    }

    /** The map, with plain chapter buttons; it keeps the last exp and coins it was given. */
    static class Map3 extends MainStage {
        /**
         * Stays -1 while setExp has never been called, which the exit test relies on.
         */
        int shownExp = -1;
        /**
         * Slot i holds the last coin value chapter i was given.
         */
        final int[] coins = new int[3];

        Map3() {
            super(null);
            // Three plain chapter buttons replace the map's own, each writing its coins into the
            // matching slot of coins.
            chapters = new ChapterGroup[3];
            for (int i = 0; i < 3; i++) {
                final int index = i;
                chapters[i] = new ChapterGroup(i, com.elrotro.R.R.common.stageAnim.aircraft.AIRCRAFT_ATLAS, null, 1) {
                    @Override
                    public void setCoin(int coin) {
                        coins[index] = coin;
                    }
                };
            }
        }

        void lock() {
            // Each chapter is acted for one second after setLock, before the tests read its lock
            // state.
            setLock();
            for (ChapterGroup chapter : chapters) {
                chapter.act(1);
            }
        }

        @Override
        public void setExp(int chIndex, int exp) {
            super.setExp(chIndex, exp);
            shownExp = exp;
        }
    }

    private SQLiteDatabase db;
    private Map3 map;

    @Before
    public void launch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeadlessLauncher.class);
        intent.putExtra(BaseLauncher.CLASS_ID, "l00en13");
        intent.putExtra(BaseLauncher.UID, "u1");
        intent.putExtra(BaseLauncher.PRODUCT, true);
        Robolectric.buildActivity(HeadlessLauncher.class, intent).create();
        BaseEvent event = BaseGame.EVENT;
        // The base values the tests' numbers come from. A first play pays 20 coins, and exp counts
        // 2 per minute, 10 per play and 5 per point of average score.
        event.setBaseCoin(20);
        event.setBaseTimeExp(2);
        event.setBaseCountExp(10);
        event.setBaseScoreExp(5);
        BaseDb.getInstance().getAlgorihmSysBean(); // creates the tables
        db = BaseLauncher.get().openOrCreateDatabase(BaseDb.NAME, 0, null);
        // Unlock exp 1000 for the class. The inserts must come after the query above has created
        // the tables.
        db.execSQL("INSERT INTO algorithm_sys VALUES ('l00en13', 1000)");
        // Lock scores: ch1 and ch3 need 80, ch2 needs 60.
        db.execSQL("INSERT INTO algorithm_ch VALUES ('l00en13', 'ch1', 80), ('l00en13', 'ch2', 60),"
                + " ('l00en13', 'ch3', 80)");
        // Loads the class schedule into the event; with no plays yet its exp is 0.
        event.setScheduleClassBean(BaseDb.getInstance().getScheduleClassBean("u1", "l00en13"));
        new BaseScreen();
        // Resource and the map are built on the application thread, where the framework's libGDX
        // work runs.
        onApp(() -> {
            new Resource();
            map = new Map3();
        });
    }

    @After
    public void exit() {
        // The counts below assume each test starts with empty record tables.
        db.close();
        Gdx.app.exit();
    }

    private static void onApp(Runnable run) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // If run throws, the latch is never counted down, so the test fails on the 10 s timeout
        // and not with the exception.
        Gdx.app.postRunnable(() -> {
            run.run();
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** A chapter holding the stages; nothing started its clock, so its time is ten minutes. */
    private static BaseChapter chapter(String id, BaseStage... stages) {
        BaseChapter chapter = new BaseChapter(id);
        chapter.getStages().addAll(stages);
        return chapter;
    }

    private static Scored stage(int score, Object... wrongs) throws InterruptedException {
        // A one-element array carries the stage out of the lambda, which can only capture final
        // locals.
        Scored[] stage = new Scored[1];
        onApp(() -> stage[0] = new Scored(score, wrongs));
        return stage[0];
    }

    private int play(String id, int score) throws InterruptedException {
        // Asking the chapter's score is what scores it and writes its records here; nothing else
        // runs between building the chapter and querying the tables.
        return chapter(id, stage(score)).getScore();
    }

    private long q(String sql) {
        // Reads the first column of the first row as a long.
        return DatabaseUtils.longForQuery(db, sql, null);
    }

    private String col(String sql) {
        return DatabaseUtils.stringForQuery(db, sql, null);
    }

    /**
     * ch1 is complete after 85 and 90, but ch2's 50 is under its 60, so ch3 stays locked. Coins
     * read 5 for ch1 after two halvings, 10 for ch2 after one and 20 for the unplayed ch3. Turning
     * on super user unlocks ch3 anyway.
     */
    @Test
    public void mapLocksChaptersUntilThePreviousIsCompleteAndShowsTheirCoins() throws Exception {
        play("ch1", 85);
        play("ch1", 90);
        play("ch2", 50);
        BaseGame.EVENT.setMTOS(true);
        map.lock();
        ChapterGroup[] chapters = map.getChapters();
        assertFalse(chapters[0].isLocked());
        assertFalse(chapters[1].isLocked());
        assertTrue("ch2 is below its lock score", chapters[2].isLocked());
        assertEquals("[5, 10, 20]", Arrays.toString(map.coins));
        assertEquals(1, map.getUnlockCursor());
        assertFalse(map.isComplete());
        assertFalse(BaseDb.getInstance().allChapterComplete("l00en13", "u1"));

        BaseGame.EVENT.setSuperUser(true);
        map.lock();
        assertFalse(chapters[2].isLocked());
    }

    /**
     * Scores 80, -1 and 90 give 85, so the -1 stage is left out of the average. The wrong counts
     * 2, 1 and 3 give 6 across three rec_wrong rows. The first play pays the full 20, and the
     * schedule then leaves 10 to get. Reaching ch1's lock score of 80 moves the map's unlock index
     * to 1.
     */
    @Test
    public void finishingStoresTheRecordWrongAnswersCoinsAndSchedule() throws Exception {
        BaseChapter chapter = chapter("ch1", stage(80, "a", 2, "b", 1), stage(-1), stage(90, "c", 3));
        assertEquals(85, chapter.getScore());

        assertEquals(1, q("SELECT COUNT(*) FROM rec_chapter WHERE uid = 'u1' AND class_id = 'l00en13'"
                + " AND ch_id = 'ch1' AND ch_is_exit = 0 AND ch_score = 85 AND ch_wrong_times = 6 AND ch_coin = 20"
                + " AND ch_end_time - ch_start_time = 600000"));
        assertEquals(3, q("SELECT COUNT(*) FROM rec_wrong"));
        assertEquals(6, q("SELECT SUM(ch_wrong_times) FROM rec_wrong WHERE play_id = (SELECT play_id FROM rec_chapter)"));
        assertEquals(3, q("SELECT ch_wrong_times FROM rec_wrong WHERE study_id = 'c'"));
        assertEquals(20, q("SELECT total_coin FROM user_coin WHERE uid = 'u1'"));
        assertEquals("1|85|600000|1|10", col("SELECT ch_total_times || '|' || ch_score_highest || '|' ||"
                + " ch_total_time || '|' || ch_is_comp || '|' || ch_can_get_coin FROM schedule_chapter"));
        assertEquals("the next chapter unlocks on the map", 1, map.getUnlockIndex());
    }

    /**
     * The coin halves per play whatever the score, even the 40 that misses ch2's lock score: 20 +
     * 10 + 5 is 35, and 2 is left. ch1, never played, still offers 20.
     */
    @Test
    public void coinsHalveAsPlaysOfAChapterRepeat() throws Exception {
        play("ch2", 70);
        play("ch2", 40);
        play("ch2", 100);
        assertEquals("20,10,5", col("SELECT GROUP_CONCAT(ch_coin) FROM rec_chapter"));
        assertEquals(35, q("SELECT total_coin FROM user_coin"));
        assertEquals(2, BaseDb.getInstance().getChCanGetCoin("u1", "ch2"));
        assertEquals(20, BaseDb.getInstance().getChCanGetCoin("u1", "ch1"));
    }

    /**
     * exitOnMid stores a record flagged as exited with score, wrong count and coins all 0. It
     * writes no wrong answers, coins or schedule, leaves the map's unlock index and exp alone, and
     * keeps the chapter's full 20 coins available.
     */
    @Test
    public void leavingMidChapterStoresAnExitedRecordWithoutCoins() throws Exception {
        chapter("ch1", stage(90, "a", 2)).exitOnMid();

        assertEquals(1, q("SELECT COUNT(*) FROM rec_chapter WHERE ch_is_exit = 1 AND ch_coin = 0"
                + " AND ch_score = 0 AND ch_wrong_times = 0"));
        assertEquals(0, q("SELECT COUNT(*) FROM rec_wrong") + q("SELECT COUNT(*) FROM user_coin")
                + q("SELECT COUNT(*) FROM schedule_chapter"));
        assertEquals(0, map.getUnlockIndex());
        assertEquals(-1, map.shownExp);
        assertEquals("an exit is no play", 20, BaseDb.getInstance().getChCanGetCoin("u1", "ch1"));
    }

    /**
     * 79 misses ch1's lock score of 80 and 80 meets it, which completes the chapter and unlocks
     * the next. With the index reset to 0, later plays of the completed chapter leave it at 0, and
     * the schedule keeps the best score of 95 over the later 30. ch2 at exactly 60 and ch3 at 80
     * then complete the class.
     */
    @Test
    public void chapterCompletesAtItsLockScoreAndUnlocksTheNextOnce() throws Exception {
        play("ch1", 79);
        assertEquals(0, BaseDb.getInstance().queryChapterComp("u1", "ch1"));
        assertFalse("TeachStage hides skip", BaseScreen.getScreen().queryChapterComp("ch1"));
        assertEquals(0, map.getUnlockIndex());

        play("ch1", 80);
        assertEquals(1, BaseDb.getInstance().queryChapterComp("u1", "ch1"));
        assertTrue("TeachStage shows skip", BaseScreen.getScreen().queryChapterComp("ch1"));
        assertEquals(1, map.getUnlockIndex());

        map.setUnlockIndex(0);
        play("ch1", 95);
        play("ch1", 30);
        assertEquals(0, map.getUnlockIndex());
        assertEquals(95, q("SELECT ch_score_highest FROM schedule_chapter WHERE ch_is_comp = 1"));

        play("ch2", 60);
        play("ch3", 80);
        assertTrue(BaseDb.getInstance().allChapterComplete("l00en13", "u1"));
    }

    /**
     * The class starts at 0 exp against the 1000 inserted in launch. Each play pushes the
     * recomputed exp to the map, and the reloaded class schedule holds the same 315.
     */
    @Test
    public void expCountsTheClassTimePlaysAndAverageScoreAcrossChapters() throws Exception {
        assertEquals(0, BaseGame.EVENT.getScheduleClassBean().getClsUnlockExp());
        assertEquals(1000, BaseDb.getInstance().getAlgorihmSysBean().getUnLockExp());

        play("ch1", 85);
        // 10 min * 2 + 1 play * 10 + (85 / 3 chapters) * 5
        assertEquals(20 + 10 + 28 * 5, map.shownExp);
        play("ch2", 70);
        // 20 min * 2 + 2 plays * 10 + (28 + 70 / 3) * 5
        assertEquals(40 + 20 + 51 * 5, map.shownExp);
        assertEquals("the bar of the next start", 315,
                BaseDb.getInstance().getScheduleClassBean("u1", "l00en13").getClsUnlockExp());
    }
}
