/*
 * Runs one chapter session: an optional logo video plays first, then a progress stage stays on
 * screen while the shared Resource loads assets, and a chapter at config.pyLevel + 1 is requested.
 * setChapter queues that chapter's assets, through its page loader or its asset directory, and
 * resets the loading flags. Each frame render polls loading; once assets report ready on two
 * qualifying frames in a row, the chapter builds its stages, which are chained so each plays when
 * the previous one finishes. The last stage either backs out (teacher mode) or shows a
 * FinishWindow with the chapter score. onBack and hide tear down stages, the window and the static
 * shared resources.
 */
package com.elrotro.access;

import cn.mirato.stageAnim.SpineAnim;
import cn.mirato.utils.BaseChapter;
import cn.mirato.utils.BaseGame;
import cn.mirato.utils.BaseScreen;
import cn.mirato.utils.BaseSpine;
import cn.mirato.utils.BaseStage;
import cn.mirato.utils.Resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.elrotro.R.R;
import com.elrotro.page.PageLoader;
import com.elrotro.widget.ChapterManager;
import com.elrotro.widget.FinishWindow;
import com.elrotro.widget.ProgressStage;
import com.elrotro.widget.TitleEffect;

import java.util.Locale;

public class MainScreen1 extends BaseScreen {

    private Resource mng;
    private Config config;

    private ProgressStage progressStage;

    private LogoStage logoStage;
    private float loadTime;


    public MainScreen1(Config cfg) {
        this.config = cfg;
        // Routes the platform back event into onBack without forcing, so the current stage can
        // still refuse it.
        BaseGame.EVENT.setOnBack(new Runnable() {
            @Override
            public void run() {
                onBack(false);
            }
        });
        mng = Resource.getResource();
        mng.addDir(R.common.ui.game.class);//把公共图集加进来吧
        mng.addDir(R.common.ui.progress.class);//把公共图集加进来吧
        progressStage = new ProgressStage();

        // With a logo video the logo stage plays first and progressStage waits until render swaps
        // it in; without one, the loading display shows at once.
        if (config.logoMp4Path != null) {
            logoStage = new LogoStage(config.logoMp4Path);
            playStage(logoStage);
        } else {
            playStage(progressStage);
        }

        // 0.81 already exceeds the 0.8 threshold in render, so the first load does not wait for a
        // minimum display time.
        loadTime = 0.81f;
    }

    @Override
    public void resume() {
    }

    @Override
    public void setChapter(BaseChapter chapter) {

        super.setChapter(chapter);
        finishLoading = false;

        if (finishWindow == null) {
            finishWindow = new FinishWindow();
        }

        PageLoader pageLoader = chapter.getPageLoader();
        if (pageLoader != null) {
            // A chapter with a page loader loads from its start index; otherwise its asset
            // directory is queued by name.
            pageLoader.load(pageLoader.getStartIndex());
        } else {
            // Builds a nested class name like com.elrotro.R.R<classid>$<chapterId>. Locale.ENGLISH
            // keeps the lowercasing the same on every device locale.
            mng.addDir("com.elrotro.R.R" + BaseGame.EVENT.getClassId().toLowerCase(Locale.ENGLISH) + "$" + currentChapter().getChapterId());
        }

        // Zeroing the timer makes render keep the loading display for at least 0.8 seconds before
        // building this chapter's stages.
        loadTime = 0;
    }

    @Override
    public void replay() {
        finishLoading = false;
        loadTime = 0.81f;

        // The old stages are copied so the chapter's list can be cleared at once for a rebuild,
        // while their disposal is deferred 3 seconds on the Timer.
        final Array<BaseStage> stages = new Array<BaseStage>(currentChapter().getStages());
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                for (BaseStage stage : stages) {
                    stage.dispose();
                }
                stages.clear();
            }
        }, 3f);
        currentChapter().getStages().clear();
    }

    @Override
    public void render(float delta) {

        /** 章节内容未加载完时 */
        if (!finishLoading) {
            loadTime += delta;

            // Acts only on the second consecutive frame where update returns true and loadTime
            // exceeds 0.8: frame one sets finishResource, frame two proceeds; any failing frame
            // resets it.
            if (mng.update() && loadTime > 0.8f) {
                if (finishResource) {
                    finishResource = false;//每渲染两次才能算真的加载完


                    if (currentChapter() != null) {
                        /**章节载入具体内容**/
                        if (currentChapter().loadStage()) {
                            setFinish();
                            playStage(currentChapter().getStages().first());
                            finishLoading = true;
                        }
                        // The finish window's assets load in the background during the chapter
                        // load if it is not yet initialised.
                        if (!finishWindow.initFinish()) {
                            finishWindow.asyncLoad();

                        }
                    } else {
                        // With no chapter yet, waits for the logo (if any) to finish, then
                        // switches to progressStage by assigning the fields directly and requests
                        // the chapter.
                        if (logoStage == null || logoStage.isFinish()) {
                            lastStage = logoStage;
                            currentStage = progressStage;
                            ChapterManager.getInstance().gotoChapter(config.pyLevel + 1);
                        }
                    }
                } else {
                    /**每渲染两次才能算真的加载完**/
                    finishResource = true;
                }
            } else {
                finishResource = false;
            }
        }


        super.render(delta);

    }

    /**
     * Chains the stages by finish callbacks: with three stages, stage 0 plays 1, stage 1 plays 2,
     * and stage 2 ends the chapter.
     */
    private void setFinish() {

        for (int i = 0; i < currentChapter().getStages().size; i++) {
            final BaseStage stage = currentChapter().getStages().get(i);
            if (i > 0) {
                final BaseStage last = currentChapter().getStages().get(i - 1);
                last.setOnfinish(new Runnable() {
                    @Override
                    public void run() {
                        playStage(stage);
                    }
                });
            }
            if (i == currentChapter().getStages().size - 1) { // 最后片段播完后
                stage.setOnfinish(new Runnable() {
                    @Override
                    public void run() {
                        // Only acts if the last stage is still the one on screen when it finishes.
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
        // Back is ignored while the current or previous stage root still has running actions, such
        // as a transition.
        if (currentStage().getRoot().getActions().size != 0) {
            return;
        }
        if (lastStage() != null && lastStage().getRoot().getActions().size != 0) {
            return;
        }

        // The current stage can veto back unless force is set.
        if (!currentStage().onBack() && !force) {
            return;
        }

        // On the loading display with no chapter the app exits directly; with a chapter, loading
        // is marked done so render stops polling.
        if (currentStage() instanceof ProgressStage) {
            if (currentChapter() == null) {
                Gdx.app.exit();
                return;
            }
            finishLoading = true;

        } else {
            // Leaving before the finish window shows reports a mid-chapter exit; otherwise the
            // visible window is hidden.
            if (finishWindow != null && !finishWindow.isShow()) {
                currentChapter().exitOnMid();
            } else {
                if (finishWindow != null) {
                    finishWindow.hide();
                }
            }
        }
        // Every accepted back request ends by exiting the application.
        Gdx.app.exit();

    }

    /**
     * A value above 0.8 lets the next qualifying frames skip the minimum loading time.
     */
    public void setLoadTime(float loadTime) {
        this.loadTime = loadTime;
    }

    @Override
    public void hide() {
        Gdx.app.log("MainScreen1", "hide");
        BaseGame.PREF.putBoolean("isShowPermission", false);
        BaseGame.PREF.flush();
        if (currentChapter != null) {
            currentChapter.dispose();
            currentChapter = null;
        }
        if (progressStage != null) {
            progressStage.dispose();
            progressStage = null;
        }
        if (logoStage != null) {
            // The isDispose check keeps the logo stage from being disposed twice.
            if (!logoStage.isDispose()) {
                logoStage.setDispose(true);
                logoStage.dispose();
            }
            logoStage = null;
        }
        if (finishWindow != null) {
            finishWindow.dispose();
            finishWindow = null;
        }
        // Static animation, title-effect, resource and batch state is released after the
        // per-instance stages and window.
        SpineAnim.disposeAll();
        TitleEffect.dispose();
        Resource.getResource().dispose();
        BaseSpine.disposeBatch();
        super.hide();
    }


}
