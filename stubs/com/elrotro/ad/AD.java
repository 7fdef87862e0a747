/*
 * isShow always answers false; show and hide do nothing.
 */
package com.elrotro.ad;

import cn.mirato.utils.BaseStage;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad.
 */
public class AD {

    public void show(BaseStage stage) {
    }

    public boolean isShow() {
        return false;
    }

    public void hide() {
    }
}
