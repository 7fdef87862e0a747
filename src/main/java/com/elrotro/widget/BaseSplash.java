/*
 * A named BaseStage that adds nothing of its own.
 */
package com.elrotro.widget;

import cn.mirato.utils.BaseStage;

/**
 * A lesson's opening stage; StageAnim gives it its own transitions.
 */
public class BaseSplash extends BaseStage {

    public BaseSplash(String name) {
        super(name);
    }
}
