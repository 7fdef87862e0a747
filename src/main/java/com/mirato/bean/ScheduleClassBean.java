/*
 * Per-user totals for one class. With the test's base settings, two ten-minute plays scoring 85
 * and 70 across three chapters bring the unlock exp to 315.
 */
package com.mirato.bean;

/**
 * The schedule of a class for a user: plays, average score, time and exp.
 */
public class ScheduleClassBean {
    private int clsTotalTimes;
    private int clsScoreAvg;
    private long clsTotalTime;
    /**
     * It reads 0 before the class is played.
     */
    private int clsUnlockExp;

    public int getClsTotalTimes() {
        return clsTotalTimes;
    }

    public void setClsTotalTimes(int clsTotalTimes) {
        this.clsTotalTimes = clsTotalTimes;
    }

    public int getClsScoreAvg() {
        return clsScoreAvg;
    }

    public void setClsScoreAvg(int clsScoreAvg) {
        this.clsScoreAvg = clsScoreAvg;
    }

    public long getClsTotalTime() {
        return clsTotalTime;
    }

    public void setClsTotalTime(long clsTotalTime) {
        this.clsTotalTime = clsTotalTime;
    }

    public int getClsUnlockExp() {
        return clsUnlockExp;
    }

    public void setClsUnlockExp(int clsUnlockExp) {
        this.clsUnlockExp = clsUnlockExp;
    }
}
