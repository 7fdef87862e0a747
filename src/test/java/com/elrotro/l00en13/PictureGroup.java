/*
 * init must run before show. It makes the picture, centred on the group's size at that moment and
 * fully transparent, so that show can fade it in. The sequence takes 0.3 + 2 + 0.3 = 2.6 s before
 * getOnFinish runs; show before init would meet a null picture.
 */
package com.elrotro.l00en13;

import cn.mirato.utils.BaseImage;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.elrotro.pinyin.teachStage.TeachGroup;

/**
 * The lesson's teaching view: a picture that fades in, stays 2 s, fades out and finishes.
 */
public class PictureGroup extends TeachGroup {
    private final String path;
    private BaseImage picture;

    public PictureGroup(String path) {
        this.path = path;
    }

    @Override
    public void init() {
        picture = new BaseImage(path);
        picture.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        picture.getColor().a = 0;
        addActor(picture);
    }

    @Override
    public void show() {
        picture.addAction(Actions.sequence(Actions.fadeIn(0.3f), Actions.delay(2), Actions.fadeOut(0.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                getOnFinish().run();
            }
        })));
    }
}
