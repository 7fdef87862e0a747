package com.elrotro.widget;

import cn.mirato.utils.BaseStage;

/**
 * The loading stage shown while assets load. (Plain until issue 3.)
 */
public class ProgressStage extends BaseStage {

    public ProgressStage() {
        super("progressStage");
    }
}
