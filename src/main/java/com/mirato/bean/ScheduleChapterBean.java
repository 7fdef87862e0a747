/*
 * Per-user totals for one chapter. After one ten-minute play scoring 85 against a lock score of
 * 80, ProductDbTest reads 1 play, best 85, 600000 ms, complete 1 and 10 coins still to get.
 */
package com.mirato.bean;

/**
 * The schedule of one chapter for a user: plays, best score, time and completion.
 */
public class ScheduleChapterBean {
    private String uid;
    private String chId;
    private int chTotalTimes;
    /**
     * Keeps the best score: plays of 95 then 30 leave 95.
     */
    private int chScoreHighest;
    private long chTotalTime;
    private int chIsComp;
    /**
     * Halves on each play with integer division: 20, 10, 5, then 2 after three plays, since 5 / 2
     * is 2.
     */
    private int chCanGetCoin;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChId() {
        return chId;
    }

    public void setChId(String chId) {
        this.chId = chId;
    }

    public int getChTotalTimes() {
        return chTotalTimes;
    }

    public void setChTotalTimes(int chTotalTimes) {
        this.chTotalTimes = chTotalTimes;
    }

    public int getChScoreHighest() {
        return chScoreHighest;
    }

    public void setChScoreHighest(int chScoreHighest) {
        this.chScoreHighest = chScoreHighest;
    }

    public long getChTotalTime() {
        return chTotalTime;
    }

    public void setChTotalTime(long chTotalTime) {
        this.chTotalTime = chTotalTime;
    }

    public int getChIsComp() {
        return chIsComp;
    }

    public void setChIsComp(int chIsComp) {
        this.chIsComp = chIsComp;
    }

    public int getChCanGetCoin() {
        return chCanGetCoin;
    }

    public void setChCanGetCoin(int chCanGetCoin) {
        this.chCanGetCoin = chCanGetCoin;
    }
}
