package com.elrotro.access;

import cn.mirato.utils.BaseGroup;

/**
 * One chapter button on the map. (Plain until issue 3.)
 */
public class ChapterGroup extends BaseGroup {
    protected boolean locked;

    public ChapterGroup(int index, String buttonAtlas, String skinName, float scale) {
        setName("ch" + (index + 1));
    }

    public void setLock(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setCoin(int coin) {
    }

    public void playAnim() {
    }
}
