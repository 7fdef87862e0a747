/*
 * Subclasses supply init and show. The finish runnable is only stored here, so a subclass has to
 * fetch it through getOnFinish and run it itself.
 */
package com.elrotro.pinyin.teachStage;

import cn.mirato.utils.BaseGroup;

/**
 * A lesson's own teaching view, shown by TeachStage between levels 2 and 3. It calls the runnable
 * given to setOnFinish when it is done.
 */
public abstract class TeachGroup extends BaseGroup {
    private Runnable onFinish;

    public abstract void init();

    public abstract void show();

    public void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    public Runnable getOnFinish() {
        return onFinish;
    }
}
