/*
 * Shows a logo or intro video while resources load in the background, with act updating the
 * resource manager every frame. The shared finish runnable runs at most once, whether the video
 * ends or the skip button is pressed: it pauses the video, completes loading, clears the screen's
 * finished-loading flag and schedules disposal of this stage three seconds later. On Android the
 * video player is created only after about 0.3 s of frames; on other platforms it is created in
 * the constructor. The skip button exists only when a video path is given and becomes clickable
 * only after a 5 s delay.
 */
package com.elrotro.access;

import cn.mirato.utils.Base;
import cn.mirato.utils.BaseGame;
import cn.mirato.utils.BaseImage;
import cn.mirato.utils.BaseScreen;
import cn.mirato.utils.BaseStage;
import cn.mirato.utils.Resource;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.elrotro.videoPlayer.VideoPlayer;

public class LogoStage extends BaseStage {
    private Resource resource;
    private boolean isFinish;
    private boolean isDispose;
    private String path;
    private VideoPlayer vp;
    private Runnable onFinish;
    /**
     * Frame time summed before the delayed Android player creation.
     */
    private float deltaSum;
    private BaseImage next;

    public LogoStage(String path) {
        super("logoStage");
        this.path = path;
        resource = Resource.getResource();
        isDispose = false;
        onFinish = new Runnable() {
            @Override
            public void run() {
                // isFinish makes later calls no-ops, so the video end and a skip click cannot both
                // finish the stage.
                if (!isFinish) {
                    if (vp != null) {
                        vp.pause();
                    }
                    resource.finishLoading();
                    isFinish = true;
                    // Lets MainScreen.render resume its loading checks, which then move to the
                    // main stage once this stage reports isFinish.
                    BaseScreen.getScreen().setFinishLoading(false);
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            // isDispose guards against a second dispose, and setDispose lets
                            // outside code mark the stage as already disposed.
                            if (!isDispose) {
                                isDispose = true;
                                dispose();
                            }
                        }
                    }, 3);
                }
            }
        };
        if (Gdx.app.getType() != Application.ApplicationType.Android) {
            initVideoPlayer();
        }

        if (path != null) {
            next = new BaseImage("common/ui/game/next.png");
            next.setPosition(getOffset(Align.right) - 50, getHeight() - 50, Align.right | Align.top);
            addActor(next);
            // Untouchable and invisible until the delayed fade-in enables it, which prevents
            // skipping during the first 5 s.
            next.setTouchable(Touchable.disabled);
            next.setOrigin(Align.center);
            next.setScale(0.5f);
            next.setColor(1, 1, 1, 0);
            next.addAction(Actions.sequence(
                    Actions.delay(5),
                    Actions.parallel(
                            Actions.scaleTo(1, 1, 0.2f),
                            Actions.fadeIn(0.2f)
                    ),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            next.setTouchable(Touchable.enabled);
                        }
                    })
            ));
            next.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Only the first pointer (or the mouse) triggers a skip; the button is
                    // disabled at once so the skip runs once.
                    if (event.getPointer() <= 0) {
                        next.setTouchable(Touchable.disabled);
                        next.addAction(Actions.sequence(
                                Actions.scaleTo(1.2f, 1.2f, 0.1f),
                                Actions.scaleTo(1, 1, 0.1f),
                                Actions.run(onFinish)
                        ));
                    }
                }
            });
        }
    }

    public LogoStage() {
        this(null);
    }

    private void initVideoPlayer() {
        vp = BaseGame.EVENT.createVideoPlayer();
        addActor(vp);
        vp.toBack();
        vp.setOnPrepare(new Runnable() {
            @Override
            public void run() {
                vp.play();
            }
        });
        vp.setOnFinish(onFinish);
        if (path == null) {
            // The default logo fills the whole stage.
            vp.prepare(resource.file("common/logo/logo.mp4"));
            vp.setSize(getWidth(), getHeight());
        } else {
            vp.prepare(resource.file(path));
            float offsetX = getOffset(Align.left);
            float width = getWidth() - offsetX * 2;
            // A given video spans the stage width minus both side offsets at 16:9; for example a
            // width of 1920 with zero offset gives 1080 high, rounded up and centred.
            float height = width / 16 * 9;
            vp.setSize(MathUtils.ceil(width), MathUtils.ceil(height));
            vp.setOrigin(Align.center);
            Base.setPosInt(vp, getWidth() / 2, getHeight() / 2, Align.center);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // vp stays null until the player is created, so this branch runs only until the player
        // exists on Android.
        if (vp == null && Gdx.app.getType() == Application.ApplicationType.Android) {
            if (deltaSum >= 0.3f) {
                initVideoPlayer();
            } else {
                deltaSum += delta;
            }

        }
        resource.update();
    }

    public boolean isFinish() {
        return isFinish;
    }

    public boolean isDispose() {
        return isDispose;
    }

    public void setDispose(boolean dispose) {
        isDispose = dispose;
    }

    @Override
    public boolean onBack() {
        // Back on this stage always quits the application.
        Gdx.app.exit();
        return false;
    }
}
