/*
 * Owns the game's stage flow: startup shows a logo, intro video or progress stage while registered
 * resources load, then switches to the main stage or to a chapter's stages. render drives loading.
 * While finishLoading is false it waits until the resource manager reports done and at least 0.8 s
 * have passed on two frames in a row, then either starts the current chapter or creates the main
 * stage and later switches to it. setChapter and replay reset the flags that restart this loop,
 * setFinish chains a chapter's stages and ends with the finish window or a return for teachers,
 * and onBack routes back presses. hide disposes every stage, window and shared resource.
 */
package com.elrotro.access;

import cn.mirato.stageAnim.SpineAnim;
import cn.mirato.utils.BaseChapter;
import cn.mirato.utils.BaseGame;
import cn.mirato.utils.BaseScreen;
import cn.mirato.utils.BaseSpine;
import cn.mirato.utils.BaseStage;
import cn.mirato.utils.Resource;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.elrotro.R.R;
import com.elrotro.page.PageLoader;
import com.elrotro.videoStage.VideoStage;
import com.elrotro.widget.FinishWindow;
import com.elrotro.widget.ProgressStage;
import com.elrotro.widget.TitleEffect;

import java.util.Locale;

public class MainScreen extends BaseScreen {
    private MainStage mainStage;
    private Config config;
    private Resource mng;
    private float loadTime;
    private ProgressStage progressStage = new ProgressStage();

    public MainScreen(Config cfg) {
        // Without a user id outside desktop, the default logo plays and loading is paused
        // (finishLoading true) until the logo's finish handler clears the flag.
        if (BaseGame.EVENT.getUid() == null && Gdx.app.getType() != Application.ApplicationType.Desktop) {
            finishLoading = true;
            LogoStage logoStage = new LogoStage();
            playStage(logoStage);
        } else if (cfg.logoMp4Path != null) {
            LogoStage logoStage = new LogoStage(cfg.logoMp4Path);
            playStage(logoStage);
        } else {
            playStage(progressStage);
        }
        config = cfg;
        BaseGame.EVENT.setOnBack(new Runnable() {
            @Override
            public void run() {
                onBack(false);
            }
        });
        mng = Resource.getResource();
        mng.addDir(R.common.mainStage.class);
        mng.addDir(R.common.ui.game.class);
        mng.addDir(R.common.ui.progress.class);
        mng.addAll(config.loadPath());
    }

    @Override
    public void resume() {
    }

    @Override
    public void setChapter(BaseChapter chapter) {
        super.setChapter(chapter);
        if (finishWindow == null) {
            finishWindow = new FinishWindow();
        }
        playStage(progressStage);
        finishLoading = false;
        PageLoader pageLoader = chapter.getPageLoader();
        if (pageLoader != null) {
            // A chapter with a page loader loads its start page; otherwise the chapter's generated
            // resource class is queued.
            pageLoader.load(pageLoader.getStartIndex());
        } else {
            // The class name is built from the lowercased class id and the chapter id, e.g.
            // "com.elrotro.R.Rabc$" followed by the chapter id.
            mng.addDir("com.elrotro.R.R" + BaseGame.EVENT.getClassId().toLowerCase(Locale.ENGLISH) + "$" + currentChapter().getChapterId());
        }
        loadTime = 0;
    }

    @Override
    public void replay() {
        finishLoading = false;
        // Just above the 0.8 s threshold, so a replay skips the minimum wait.
        loadTime = 0.81f;
        // The old stages are copied, then the chapter's list is cleared so loadStage builds new
        // ones. The copies are disposed three seconds later, after the switch away from them.
        final Array<BaseStage> stages = new Array<BaseStage>(currentChapter().getStages());
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                for (BaseStage stage : stages) {
                    stage.dispose();
                }
                stages.clear();
            }
        }, 3);
        currentChapter().getStages().clear();
    }

    @Override
    public void render(float delta) {
        if (!finishLoading) {
            loadTime += delta;
            // finishResource needs two consecutive ready frames: the first only arms it, and any
            // frame that is not ready disarms it.
            if (mng.update() && loadTime > 0.8f) {
                if (finishResource) {
                    finishResource = false;
                    if (currentChapter() != null) {
                        // setFinish and the switch happen only when loadStage reports success;
                        // otherwise the loop tries again on a later ready pair of frames.
                        if (currentChapter().loadStage()) {
                            setFinish();
                            playStage(currentChapter().getStages().first());
                            finishLoading = true;
                        }
                        if (!finishWindow.initFinish()) {
                            finishWindow.asyncLoad();
                        }
                    } else if (mainStage == null) {
                        // Created on one ready pass; the switch below needs a later pass once the
                        // main stage has finished its async load.
                        mainStage = new MainStage(config);
                        mainStage.asyncLoad();
                    } else if (mainStage.loadFinish() && (!(currentStage instanceof LogoStage)
                            || ((LogoStage) currentStage).isFinish())) {
                        lastStage = currentStage;
                        currentStage = mainStage;
                        Gdx.input.setInputProcessor(mainStage);
                        finishLoading = true;
                    }
                } else {
                    finishResource = true;
                }
            } else {
                finishResource = false;
            }
        }
        super.render(delta);
    }

    private void setFinish() {
        // Each stage's finish handler plays the next stage, so control walks the list in order;
        // the last stage's handler ends the chapter.
        for (int i = 0; i < currentChapter().getStages().size; i++) {
            final BaseStage stage = currentChapter().getStages().get(i);
            if (i > 0) {
                BaseStage last = currentChapter().getStages().get(i - 1);
                last.setOnfinish(new Runnable() {
                    @Override
                    public void run() {
                        playStage(stage);
                    }
                });
            }
            if (i == currentChapter().getStages().size - 1) {
                stage.setOnfinish(new Runnable() {
                    @Override
                    public void run() {
                        // Ignored unless the last stage is still showing, so a late callback does
                        // not pop the finish window over another stage.
                        if (currentStage() == stage) {
                            if (BaseGame.EVENT.isTeacher()) {
                                onBack(true);
                            } else {
                                currentStage().addActor(finishWindow);
                                finishWindow.show(currentChapter().getScore());
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBack(boolean force) {
        // Back is ignored while the current or the previous stage still has root actions running,
        // such as a transition.
        if (currentStage().getRoot().getActions().size == 0 &&
                (lastStage() == null || lastStage().getRoot().getActions().size == 0)) {
            if (currentStage().onBack() || force) {
                // Backing out of a video before the main stage has loaded leaves nowhere to go, so
                // the app quits.
                if (currentStage instanceof VideoStage && (mainStage == null || !mainStage.loadFinish())) {
                    currentStage.dispose();
                    Gdx.app.exit();
                } else {
                    if (currentStage() instanceof ProgressStage) {
                        if (currentChapter() == null) {
                            Gdx.app.exit();
                            return;
                        }
                        // Stops the loading loop so a chapter does not start after the player has
                        // left.
                        finishLoading = true;
                    } else {
                        // An unfinished chapter is exited mid-way; with the finish window showing,
                        // it is hidden instead.
                        if (finishWindow != null && !finishWindow.isShow()) {
                            currentChapter().exitOnMid();
                        } else if (finishWindow != null) {
                            finishWindow.hide();
                        }
                    }
                    playStage(mainStage);
                }
            }

        }
    }

    public void setLoadTime(float loadTime) {
        this.loadTime = loadTime;
    }

    @Override
    public void hide() {
        Gdx.app.log("MainScreen", "hide");
        // Stores the permission flag as false before the shared resources are released.
        BaseGame.PREF.putBoolean("isShowPermission", false);
        BaseGame.PREF.flush();
        if (currentChapter != null) {
            currentChapter.dispose();
            currentChapter = null;
        }
        if (mainStage != null) {
            mainStage.dispose();
            mainStage = null;
        }

        if (progressStage != null) {
            progressStage.dispose();
            progressStage = null;
        }

        if (finishWindow != null) {
            finishWindow.dispose();
            finishWindow = null;
        }
        // Shared Spine animations, title effects, the resource manager and the Spine batch are
        // released after the stages that use them.
        SpineAnim.disposeAll();
        TitleEffect.dispose();
        Resource.getResource().dispose();
        BaseSpine.disposeBatch();
        super.hide();
    }
}
