/*
 * After the base show, hands this stage, the class voice and two board images, each paired with
 * its own float, to MonkeyClass.
 */
package com.elrotro.l00en13;

import cn.mirato.utils.BaseStage;

import com.elrotro.R.Rl00en13;
import com.elrotro.widget.MonkeyClass;

/**
 * Shows the monkey class with two blackboard items; MonkeyClass finishes the stage 3 s after the
 * voice.
 */
public class MonkeyStage extends BaseStage {

    public MonkeyStage(String name) {
        super(name);
    }

    @Override
    public void show() {
        super.show();
        MonkeyClass.show(this, Rl00en13.ch5.sound.LVO_CLASS_MP3, new String[]{Rl00en13.ch5.img.BOARD1_PNG, Rl00en13.ch5.img.BOARD2_PNG},
                new float[]{0.5f, 1.5f});
    }
}
