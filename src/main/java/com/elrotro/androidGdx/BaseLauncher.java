/*
 * Acts as the Android entry activity. onCreate builds an anonymous BaseEvent and fills it from the
 * intent's extras, falling back to -1, false or 0 when an extra is absent. It then sizes the world
 * from the screen, wires BaseSpeech to SpeechUtil and starts MainGame through libGDX. The event
 * links back to the activity: setOnBack stores the Runnable that onBackPressed posts to the render
 * thread, and wake and showText reach the window and Toast on the UI thread.
 */
package com.elrotro.androidGdx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import cn.mirato.utils.BaseDb;
import cn.mirato.utils.BaseEvent;
import cn.mirato.utils.BaseSpeech;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.elrotro.market.MainGame;

/**
 * The start. It reads the lesson, the mode and the product's coin and exp constants from the
 * intent's extras into a BaseEvent (in product mode with the class's schedule from BaseDb), joins
 * speech to SpeechUtil and hands MainGame to libGDX. Back runs the Runnable that the screens hand
 * to the event.
 */
public class BaseLauncher extends AndroidApplication {
    /**
     * These are the intent extra keys read in onCreate.
     */
    public static final String CLASS_ID = "classId";
    public static final String ABS_PATH = "absPath";
    public static final String PY_LEVEL = "pyLevel";
    public static final String UID = "uid";
    public static final String PRODUCT = "product";
    public static final String MARKET = "market";
    public static final String TEACHER = "teacher";
    public static final String SUPER_USER = "superUser";
    public static final String MTOS = "MTOS";
    public static final String BASE_COIN = "baseCoin";
    public static final String BASE_TIME_EXP = "baseTimeExp";
    public static final String BASE_COUNT_EXP = "baseCountExp";
    public static final String BASE_SCORE_EXP = "baseScoreExp";

    /**
     * This is set in onCreate, so get returns null before the first activity is created and the
     * newest one afterwards.
     */
    private static BaseLauncher launcher;
    private Runnable onBack;

    public static BaseLauncher get() {
        return launcher;
    }

    public Activity app() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launcher = this;
        Intent intent = getIntent();
        BaseEvent event = new BaseEvent() {
            @Override
            public void setOnBack(Runnable run) {
                onBack = run;
            }

            @Override
            public void wake(boolean isFirst) {
                BaseLauncher.this.wake(isFirst);
            }

            @Override
            public void showText(final String text, final int duration) {
                super.showText(text, duration);
                // A Toast must be made on the UI thread, while showText is called from the game's
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The duration is in milliseconds: 3000 gives a long toast, and 2000 or
                        // less gives a short one.
                        Toast.makeText(BaseLauncher.this, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        String classId = intent.getStringExtra(CLASS_ID);
        // absPath is only set when the extra exists, so the event otherwise keeps its own value.
        if (intent.hasExtra(ABS_PATH)) {
            event.setAbsPath(intent.getStringExtra(ABS_PATH));
        }
        event.setPyLevel(intent.getIntExtra(PY_LEVEL, -1));
        event.setUid(intent.getStringExtra(UID));
        event.setProduct(intent.getBooleanExtra(PRODUCT, false));
        event.setMarket(intent.getBooleanExtra(MARKET, false));
        event.setTeacher(intent.getBooleanExtra(TEACHER, false));
        event.setSuperUser(intent.getBooleanExtra(SUPER_USER, false));
        event.setMTOS(intent.getBooleanExtra(MTOS, false));
        event.setBaseCoin(intent.getIntExtra(BASE_COIN, 0));
        event.setBaseTimeExp(intent.getIntExtra(BASE_TIME_EXP, 0));
        event.setBaseCountExp(intent.getIntExtra(BASE_COUNT_EXP, 0));
        event.setBaseScoreExp(intent.getIntExtra(BASE_SCORE_EXP, 0));
        // The world is 800 high and as wide as the screen's aspect.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // On a 1920x1080 screen the world is 800 * 1920 / 1080 ≈ 1422 wide by 800 high.
        event.init(800f * metrics.widthPixels / metrics.heightPixels, 800, classId);

        // SpeechUtil is set up before the adapter below, whose methods all go through
        // SpeechUtil.getInstance.
        SpeechUtil.init(this);
        BaseSpeech.init(new BaseSpeech() {
            @Override
            public void setWords(String words) {
                SpeechUtil.getInstance().setWords(words);
            }

            @Override
            public void setOnResult(OnResult onResult) {
                // super keeps the callback in BaseSpeech as well, so both sides hold the same
                // OnResult.
                super.setOnResult(onResult);
                SpeechUtil.getInstance().setOnResult(onResult);
            }

            @Override
            public void start() {
                SpeechUtil.getInstance().startSpeechWithOutUI();
            }
        });
        MainGame game = new MainGame(event);
        // The schedule is attached before initialize hands the game to libGDX, so it is there
        // before the game starts.
        if (event.isProduct()) {
            // The exp rule reads the class's schedule from the event.
            event.setScheduleClassBean(BaseDb.getInstance().getScheduleClassBean(event.getUid(), event.getClassId()));
        }
        initialize(game, new AndroidApplicationConfiguration());
    }

    @Override
    public void onBackPressed() {
        // With no Runnable set, back does nothing and the activity is not finished. Otherwise the
        // Runnable runs on the render thread, where the game's state lives.
        if (onBack != null) {
            Gdx.app.postRunnable(onBack);
        }
    }

    /** Keeps the screen on, or lets it sleep again. */
    public void wake(final boolean wake) {
        // Window flags must be changed on the UI thread, so the change is posted there from
        // whatever thread calls wake.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (wake) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }
}
