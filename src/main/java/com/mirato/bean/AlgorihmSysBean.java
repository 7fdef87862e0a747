/*
 * The chapter map starts empty and has only a getter, so callers fill the map in place. The unlock
 * exp reads 0 until set.
 */
package com.mirato.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The class's algorithm settings: the exp that unlocks it, and each chapter's settings by chapter
 * id.
 */
public class AlgorihmSysBean {
    private int unLockExp;
    private Map<String, AlgorihmChBean> chMap = new HashMap<String, AlgorihmChBean>();

    public int getUnLockExp() {
        return unLockExp;
    }

    public void setUnLockExp(int unLockExp) {
        this.unLockExp = unLockExp;
    }

    public Map<String, AlgorihmChBean> getChMap() {
        return chMap;
    }
}
