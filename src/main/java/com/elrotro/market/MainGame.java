/*
 * Starts the game by loading a lesson's classes at runtime from a dex file named after the event's
 * class id, then chooses the first screen from that lesson's config. The same loader becomes
 * fastjson's default class loader, so JSON parsing can resolve lesson classes. A pyLevel of -1
 * always opens MainScreen; otherwise English lessons open MainScreen1, and pinyin lessons open
 * MainScreen2 when their level covers a single chapter and MainScreen when it covers more; any
 * other class type sets no screen here.
 */
package com.elrotro.market;

import cn.mirato.utils.BaseEvent;
import cn.mirato.utils.BaseGame;
import cn.mirato.utils.Resource;

import com.alibaba.fastjson.parser.ParserConfig;
import com.badlogic.gdx.Gdx;
import com.elrotro.access.Config;
import com.elrotro.access.MainScreen;
import com.elrotro.access.MainScreen1;
import com.elrotro.access.MainScreen2;
import com.elrotro.androidGdx.BaseLauncher;
import com.elrotro.widget.ChapterManager;

import dalvik.system.DexClassLoader;

public class MainGame extends BaseGame {


    public MainGame(BaseEvent event) {
        super(event);
    }

    @Override
    public void create() {
        super.create();

        new Resource();

        try {
            String classId = EVENT.getClassId();      //课程包名
            // The dex path for classId "abc" under absPath "/x/" is "/x/abc/abc.dex"; optimized
            // output goes to the app cache dir, and MainGame's loader is the parent, so
            // ChapterManager and Config resolve to the app's own classes and the casts hold.
            DexClassLoader lessonLoader = new DexClassLoader(BaseGame.EVENT.getAbsPath() + classId + "/" + classId + ".dex",
                    BaseLauncher.get().app().getCacheDir().getAbsolutePath(), null, MainGame.class.getClassLoader());
            this.lessonLoader = lessonLoader;
            ParserConfig.global.defaultClassLoader = lessonLoader;
            // Lesson classes must sit in the package com.elrotro.<classId> and have public no-arg
            // constructors.
            Class<ChapterManager> chapterManagerClass = (Class<ChapterManager>) lessonLoader.loadClass("com.elrotro." + classId + ".ChapterManager");
            ChapterManager.init(chapterManagerClass.newInstance());
            Class<Config> configClass = (Class<Config>) lessonLoader.loadClass("com.elrotro." + classId + ".LessonConfig");
            Config config = configClass.newInstance();
            if (config.pyLevel == -1) {
                setScreen(new MainScreen(config));
            } else {
                if (EVENT.getClassType() == BaseEvent.ClassType.EN) {
                    setScreen(new MainScreen1(config));
                } else if (EVENT.getClassType() == BaseEvent.ClassType.PY) {
                    // pyChapters holds chapter boundaries: with {0, 3, 4}, pyLevel 1 gives 4 - 3 =
                    // 1 and opens MainScreen2(4), while pyLevel 0 gives 3 and opens MainScreen.
                    // pyLevel + 1 must be a valid index.
                    if (config.pyChapters[config.pyLevel + 1] - config.pyChapters[config.pyLevel] == 1) {
                        setScreen(new MainScreen2(config.pyChapters[config.pyLevel + 1]));
                    } else {
                        setScreen(new MainScreen(config));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Without its lesson there is no screen to show, so the app closes.
            Gdx.app.exit();
        }
    }
}
