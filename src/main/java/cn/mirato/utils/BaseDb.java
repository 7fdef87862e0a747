/*
 * One SQLiteOpenHelper per launcher reaches the database. Every query runs through query, which
 * hands the open cursor to a Row callback and closes it afterwards. Reads of the algorithm tables
 * build beans that the AlgorithmOfPraise rules then consult. Writes go straight to the user
 * tables, and the schedule row is replaced whole. Most members take the class from BaseGame.EVENT,
 * so EVENT must be set before they are called.
 */
package cn.mirato.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrotro.androidGdx.BaseLauncher;
import com.mirato.bean.AlgorihmChBean;
import com.mirato.bean.AlgorihmSysBean;
import com.mirato.bean.RecChapterBean;
import com.mirato.bean.RecWrongBean;
import com.mirato.bean.ScheduleChapterBean;
import com.mirato.bean.ScheduleClassBean;

import java.util.List;

/**
 * The product database, in Android's SQLite (the file {@value #NAME} of the running launcher).
 * The product writes the algorithm tables: algorithm_sys (class_id, unlock_exp) and algorithm_ch
 * (class_id, ch_id, lock_score). This app writes a user's schedule_chapter, its records
 * rec_chapter and rec_wrong, and user_coin. Class ids are lower case, as BaseEvent keeps them;
 * the members that take no class id work on BaseGame.EVENT's class.
 * <p>
 * The rules take BaseEvent's constants:
 * <ul>
 * <li>Coins: a chapter's first play gives baseCoin, and each repeated play half of the one
 * before, rounded down (20, 10, 5, 2, 1, 0...). Plays left mid-way do not count.</li>
 * <li>Exp: baseTimeExp per whole minute of the class's time, plus baseCountExp per play, plus
 * baseScoreExp times the average score (the best scores summed over the class's chapters).</li>
 * <li>A chapter is complete once its best score reaches its lock score.</li>
 * </ul>
 * One member more than the code calls: getScheduleClassBean, with which the launcher reads the
 * class's schedule for BaseEvent.
 */
public class BaseDb {
    /**
     * The file name handed to SQLiteOpenHelper, which resolves it in the app's database directory.
     */
    static final String NAME = "product.db";
    /**
     * Tied to one launcher; getInstance replaces it when the running launcher differs.
     */
    private static BaseDb instance;

    private final BaseLauncher launcher;
    private final SQLiteOpenHelper helper;

    private BaseDb(BaseLauncher launcher) {
        this.launcher = launcher;
        // Schema version 1. onCreate runs only when the file is created, and onUpgrade does
        // nothing.
        helper = new SQLiteOpenHelper(launcher.app(), NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The product may have made its algorithm tables already.
                db.execSQL("CREATE TABLE IF NOT EXISTS algorithm_sys (class_id TEXT PRIMARY KEY, unlock_exp INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS algorithm_ch (class_id TEXT NOT NULL, ch_id TEXT NOT NULL,"
                        + " lock_score INTEGER NOT NULL, PRIMARY KEY (class_id, ch_id))");
                // The key (uid, class_id, ch_id) gives one row per user and chapter, which the
                // INSERT OR REPLACE in update relies on.
                db.execSQL("CREATE TABLE schedule_chapter (uid TEXT NOT NULL, class_id TEXT NOT NULL,"
                        + " ch_id TEXT NOT NULL, ch_total_times INTEGER, ch_score_highest INTEGER,"
                        + " ch_total_time INTEGER, ch_is_comp INTEGER, ch_can_get_coin INTEGER,"
                        + " PRIMARY KEY (uid, class_id, ch_id))");
                // One row per play; the autoincrement id means rows are only ever added.
                db.execSQL("CREATE TABLE rec_chapter (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT,"
                        + " class_id TEXT, ch_id TEXT, play_id TEXT, ch_start_time INTEGER,"
                        + " ch_end_time INTEGER, ch_is_exit INTEGER, ch_score INTEGER,"
                        + " ch_wrong_times INTEGER, ch_coin INTEGER)");
                db.execSQL("CREATE TABLE rec_wrong (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT,"
                        + " class_id TEXT, ch_id TEXT, play_id TEXT, study_id TEXT,"
                        + " ch_wrong_times INTEGER, wrong_time INTEGER)");
                // uid is the key, so the INSERT OR IGNORE in updateTotalCoin creates at most one
                // row per user.
                db.execSQL("CREATE TABLE user_coin (uid TEXT PRIMARY KEY, total_coin INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The database of the running launcher; a launcher started again opens it anew. */
    public static synchronized BaseDb getInstance() {
        BaseLauncher launcher = BaseLauncher.get();
        // Compares launchers by identity; the old helper is closed before it is replaced so its
        // connection is not left open.
        if (instance == null || instance.launcher != launcher) {
            if (instance != null) {
                instance.helper.close();
            }
            instance = new BaseDb(launcher);
        }
        return instance;
    }

    /** Reads a query's cursor with row, then closes it. */
    private interface Row<T> {
        T read(Cursor c);
    }

    /**
     * try-with-resources closes the cursor even if row throws, so row must finish reading inside
     * the call and return only values it copied out.
     */
    private <T> T query(String sql, Row<T> row, String... args) {
        try (Cursor c = helper.getReadableDatabase().rawQuery(sql, args)) {
            return row.read(c);
        }
    }

    private AlgorihmSysBean algorithm(String classId) {
        final AlgorihmSysBean sys = new AlgorihmSysBean();
        query("SELECT unlock_exp FROM algorithm_sys WHERE class_id = ?", c -> {
            // With no algorithm_sys row the unlock exp keeps the bean's default.
            if (c.moveToFirst()) {
                sys.setUnLockExp(c.getInt(0));
            }
            return null;
        }, classId);
        query("SELECT ch_id, lock_score FROM algorithm_ch WHERE class_id = ?", c -> {
            // One map entry per chapter, keyed by ch_id; a chapter absent from algorithm_ch has no
            // entry.
            while (c.moveToNext()) {
                AlgorihmChBean ch = new AlgorihmChBean();
                ch.setSysChLockScore(c.getInt(1));
                sys.getChMap().put(c.getString(0), ch);
            }
            return null;
        }, classId);
        return sys;
    }

    /** The settings of EVENT's class. */
    public AlgorihmSysBean getAlgorihmSysBean() {
        return algorithm(BaseGame.EVENT.getClassId());
    }

    /** Whether the class has chapters, and the user has completed every one of them. */
    public boolean allChapterComplete(String classId, String uid) {
        // The LEFT JOIN keeps chapters with no schedule row, where ch_is_comp is NULL and adds
        // nothing to SUM. For example, 3 chapters with 2 completed give 3 and 2, so the result is
        // false; a class with no chapters gives 0, which also yields false.
        return query("SELECT COUNT(*), SUM(s.ch_is_comp = 1) FROM algorithm_ch a LEFT JOIN schedule_chapter s"
                + " ON s.uid = ? AND s.class_id = a.class_id AND s.ch_id = a.ch_id WHERE a.class_id = ?",
                c -> {
                    c.moveToFirst();
                    return c.getInt(0) > 0 && c.getInt(0) == c.getInt(1);
                }, uid == null ? "" : uid, classId); // the map asks this with no user outside product mode
    }

    /** The coins the user's next play of the chapter gives. */
    public int getChCanGetCoin(String uid, String chId) {
        return getChCanGetCoin(getScheduleChapterBean(uid, chId).getChTotalTimes(), chId);
    }

    /** The coins a play gives after times plays of the chapter. */
    public int getChCanGetCoin(int times, String chId) {
        // Each shift halves and rounds down: with baseCoin 20 and times 2, 20 >> 2 = 5. The cap at
        // 31 is needed because Java masks an int shift count to 5 bits, so 20 >> 32 would give 20
        // again.
        return BaseGame.EVENT.getBaseCoin() >> Math.min(times, 31);
    }

    /** 1 if the user has completed the chapter, else 0. */
    public int queryChapterComp(String uid, String chId) {
        return getScheduleChapterBean(uid, chId).getChIsComp();
    }

    /** The user's schedule of the chapter; all zero before the first play. */
    public ScheduleChapterBean getScheduleChapterBean(String uid, String chId) {
        return query("SELECT ch_total_times, ch_score_highest, ch_total_time, ch_is_comp, ch_can_get_coin"
                + " FROM schedule_chapter WHERE uid = ? AND class_id = ? AND ch_id = ?", c -> {
                    ScheduleChapterBean bean = new ScheduleChapterBean();
                    bean.setUid(uid);
                    bean.setChId(chId);
                    if (c.moveToFirst()) {
                        bean.setChTotalTimes(c.getInt(0));
                        bean.setChScoreHighest(c.getInt(1));
                        bean.setChTotalTime(c.getLong(2));
                        bean.setChIsComp(c.getInt(3));
                        bean.setChCanGetCoin(c.getInt(4));
                    }
                    return bean;
                }, uid, BaseGame.EVENT.getClassId(), chId);
    }

    /** The class's plays, time and average score, summed from its chapters, and its exp. */
    public ScheduleClassBean getScheduleClassBean(String uid, String classId) {
        final ScheduleClassBean bean = new ScheduleClassBean();
        // The divisor is the number of chapters in algorithm_ch, so unplayed chapters pull the
        // average down.
        final int chapters = algorithm(classId).getChMap().size();
        query("SELECT SUM(ch_total_times), SUM(ch_total_time), SUM(ch_score_highest) FROM schedule_chapter"
                + " WHERE uid = ? AND class_id = ?", c -> {
                    c.moveToFirst();
                    bean.setClsTotalTimes(c.getInt(0));
                    bean.setClsTotalTime(c.getLong(1));
                    // Integer division: best scores 90 + 80 with 3 chapters give 170 / 3 = 56.
                    bean.setClsScoreAvg(chapters == 0 ? 0 : c.getInt(2) / chapters);
                    return null;
                }, uid, classId);
        // The exp rule uses EVENT's constants even when classId names another class.
        bean.setClsUnlockExp(getAlgorithmOfPraise().getCurrentTotalExp(bean));
        return bean;
    }

    /** Adds coin to the user's total. */
    public void updateTotalCoin(String uid, int coin) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        // Both statements commit together, so a missing row is created at 0 and the coin is added
        // in one step.
        try {
            db.execSQL("INSERT OR IGNORE INTO user_coin (uid, total_coin) VALUES (?, 0)", new Object[]{uid});
            db.execSQL("UPDATE user_coin SET total_coin = total_coin + ? WHERE uid = ?", new Object[]{coin, uid});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void update(ScheduleChapterBean bean) {
        // REPLACE rewrites the whole row, so the bean must carry every field, not just the changed
        // ones. The class comes from EVENT, not from the bean.
        helper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO schedule_chapter (uid, class_id, ch_id,"
                + " ch_total_times, ch_score_highest, ch_total_time, ch_is_comp, ch_can_get_coin)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{bean.getUid(), BaseGame.EVENT.getClassId(),
                bean.getChId(), bean.getChTotalTimes(), bean.getChScoreHighest(), bean.getChTotalTime(),
                bean.getChIsComp(), bean.getChCanGetCoin()});
    }

    /** Stores the record of one play. */
    public void update(RecChapterBean bean) {
        // Unlike the schedule row, the class id here comes from the bean.
        helper.getWritableDatabase().execSQL("INSERT INTO rec_chapter (uid, class_id, ch_id, play_id,"
                + " ch_start_time, ch_end_time, ch_is_exit, ch_score, ch_wrong_times, ch_coin)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{bean.getUid(), bean.getClsId(),
                bean.getChId(), bean.getPlayId(), bean.getChStartTime(), bean.getChEndTime(),
                bean.getChIsExist(), bean.getChScore(), bean.getChWrongTimes(), bean.getChCoin()});
    }

    /** Stores the wrong answers of one play, a row per study item. */
    public void updateWrongBean(List<RecWrongBean> beans) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        // A single transaction makes all the rows land, or none of them if one insert throws.
        try {
            for (RecWrongBean bean : beans) {
                db.execSQL("INSERT INTO rec_wrong (uid, class_id, ch_id, play_id, study_id, ch_wrong_times,"
                        + " wrong_time) VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[]{bean.getUid(),
                        bean.getClassId(), bean.getChId(), bean.getPlayId(), bean.getStudyId(),
                        bean.getChWrongTimes(), bean.getWrongTime()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public AlgorithmOfPraise getAlgorithmOfPraise() {
        // A new instance on every call; as an inner class it reads settings through this BaseDb.
        return new AlgorithmOfPraise();
    }

    /** The rules of completion and exp (see the class comment). */
    public class AlgorithmOfPraise {
        /** 1 once the chapter's best score reaches its lock score, else 0. */
        public int getChapterComp(ScheduleChapterBean bean) {
            // Queries algorithm_ch afresh on each call. With lock score 60, a best of 60 counts as
            // complete.
            int lockScore = getAlgorihmSysBean().getChMap().get(bean.getChId()).getSysChLockScore();
            return bean.getChScoreHighest() >= lockScore ? 1 : 0;
        }

        public int getCurrentTotalExp(ScheduleClassBean bean) {
            BaseEvent event = BaseGame.EVENT;
            // Total time is in milliseconds, cut down to whole minutes: 150000 ms gives 2. With
            // baseTimeExp 2, baseCountExp 3 for 4 plays, baseScoreExp 1 and an average of 56, the
            // result is 4 + 12 + 56 = 72.
            return event.getBaseTimeExp() * (int) (bean.getClsTotalTime() / 1000 / 60)
                    + event.getBaseCountExp() * bean.getClsTotalTimes()
                    + event.getBaseScoreExp() * bean.getClsScoreAvg();
        }
    }
}
