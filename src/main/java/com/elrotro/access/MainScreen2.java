/*
 * Shows a progress stage, requests the chapter at the given index, and in setChapter queues that
 * chapter's asset directory in the shared Resource. render polls loading each frame and, once
 * assets report ready on two consecutive frames with at least 0.8 seconds elapsed, builds the
 * chapter's stages, chains them by finish callbacks and plays the first. Finishing the last stage
 * only sets chapterComplete, or backs out in teacher mode. onBack reads that flag to choose
 * between marking play and reporting a mid-chapter exit, then exits the app.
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
import com.elrotro.videoStage.VideoStage;
import com.elrotro.widget.ChapterManager;
import com.elrotro.widget.ProgressStage;
import com.elrotro.widget.TitleEffect;

import java.util.Locale;

public class  MainScreen2 extends BaseScreen {

    private Resource mng;

    private ProgressStage progressStage = new ProgressStage();

    private float loadTime;
    /**
     * Set only by the last stage's finish callback and reset in setChapter; onBack uses it to
     * decide how leaving is reported.
     */
    private boolean chapterComplete;
    /**
     * This screen's own loading flag, read and written by setChapter, replay, render and onBack.
     */
    private boolean finishLoading;

    public MainScreen2(final int chapterIndex) {

        // The loading animation is put on screen before the chapter is requested, so it shows
        // while assets queue.
        playStage(progressStage);// 显示loading 动画
        BaseGame.EVENT.setOnBack(new Runnable() {
            @Override
            public void run() {
                onBack(false);
            }
        });


        mng = Resource.getResource();
        mng.addDir(R.common.ui.game.class);//把公共图集加进来吧
        mng.addDir(R.common.ui.progress.class);//把公共图集加进来吧


        // The chapter is requested last, after the back handler and common asset directories are
        // in place.
        ChapterManager.getInstance().gotoChapter(chapterIndex);
    }


    @Override
    public void resume() {
    }

    @Override
    public void setChapter(BaseChapter chapter) {

        super.setChapter(chapter);
        chapterComplete = false;
        finishLoading = false;

        // The asset directory is a nested class name built from the lowercased class id and the
        // chapter id.
        mng.addDir("com.elrotro.R.R" + BaseGame.EVENT.getClassId().toLowerCase(Locale.ENGLISH) + "$" + currentChapter().getChapterId());

        // Zeroing the timer keeps the loading display up for at least 0.8 seconds before the
        // stages are built.
        loadTime = 0;

    }


    @Override
    public void replay() {
        finishLoading = false;

        // 0.81 is already past the 0.8 threshold, so a replay rebuilds without the minimum delay.
        loadTime = 0.81f;
        // The chapter's list is cleared now so loadStage can rebuild it, while the copied old
        // stages are disposed 3 seconds later.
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


            // Proceeds only on the second consecutive frame where update returns true and loadTime
            // exceeds 0.8; any failing frame clears finishResource.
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
     * Stage i-1's finish callback plays stage i; the last stage's callback ends the chapter, e.g.
     * 0 to 1, 1 to 2, 2 ends.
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
            if (i == currentChapter().getStages().size - 1) {
                stage.setOnfinish(new Runnable() {
                    @Override
                    public void run() {
                        // The guard ignores the callback unless the last stage is still on screen.
                        if (currentStage() == stage) {
                            if (BaseGame.EVENT.isTeacher()) {
                                onBack(true);
                            } else {
                                // No window is shown; the flag only changes what onBack does
                                // later.
                                chapterComplete = true;

                            }
                        }

                    }
                });
            }
        }
    }

    @Override
    public void onBack(boolean force) {

        //有动作未完成时不响应返回
        if (currentStage().getRoot().getActions().size != 0) {
            return;
        }

        if (lastStage() != null && lastStage().getRoot().getActions().size != 0) {
            return;
        }

        // The current stage can refuse back unless force is set.
        if (!currentStage().onBack() && !force) {
            return;
        }

        // A video stage is disposed explicitly before exiting.
        if (currentStage instanceof VideoStage) {
            currentStage.dispose();//强制释放stage
            Gdx.app.exit();
        } else {
            if (currentStage() instanceof ProgressStage) {
                if (currentChapter() != null) {
                    // With no chapter loaded the flag is left alone, but the app still exits
                    // below.
                    finishLoading = true;
                }
            } else {
                // A completed chapter asks for its score and marks play; an unfinished one reports
                // a mid-chapter exit.
                if (chapterComplete) {
                    currentChapter().getScore();

                    BaseGame.EVENT.setPlay(true);
                } else {
                    currentChapter().exitOnMid();
                }
            }
            Gdx.app.exit();
        }

    }

    @Override
    public void hide() {
        Gdx.app.log("MainScreen2", "hide");

        if (currentChapter != null) {
            currentChapter.dispose();
            currentChapter = null;
        }

        if (progressStage != null) {
            progressStage.dispose();
            progressStage = null;
        }

        // Static shared state is released after the chapter and progress stage.
        SpineAnim.disposeAll();
        TitleEffect.dispose();
        Resource.getResource().dispose();
        BaseSpine.disposeBatch();
        super.hide();
    }


}
