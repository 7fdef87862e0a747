/*
 * Holds one int; a bean never set reads 0 as its lock score.
 */
package com.mirato.bean;

/**
 * A chapter's algorithm settings: the best score that completes it.
 */
public class AlgorihmChBean {
    private int sysChLockScore;

    public int getSysChLockScore() {
        return sysChLockScore;
    }

    public void setSysChLockScore(int sysChLockScore) {
        this.sysChLockScore = sysChLockScore;
    }
}
