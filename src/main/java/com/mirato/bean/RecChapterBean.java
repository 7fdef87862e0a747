/*
 * Holds one chapter play as getters and setters. The rec_chapter rows checked in ProductDbTest
 * carry the same values.
 */
package com.mirato.bean;

/**
 * The record of one play of a chapter.
 */
public class RecChapterBean {
    private String uid;
    private String clsId;
    private String chId;
    /**
     * The id that also marks the RecWrongBean rows of this play; the test sums rec_wrong by it.
     */
    private String playId;
    /**
     * In milliseconds: a play timed at ten minutes ends 600000 after it starts in the test's
     * records.
     */
    private long chStartTime;
    private long chEndTime;
    /**
     * In the test's rows it is 1 for a play left mid-chapter, whose score, wrong count and coins
     * are then all 0, and 0 for a finished play.
     */
    private int chIsExist;
    private int chScore;
    /**
     * The sum over the play's stages: wrong counts 2, 1 and 3 give 6.
     */
    private int chWrongTimes;
    /**
     * The test's rows show the coins halving per play of the same chapter: 20, 10, then 5.
     */
    private int chCoin;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getClsId() {
        return clsId;
    }

    public void setClsId(String clsId) {
        this.clsId = clsId;
    }

    public String getChId() {
        return chId;
    }

    public void setChId(String chId) {
        this.chId = chId;
    }

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public long getChStartTime() {
        return chStartTime;
    }

    public void setChStartTime(long chStartTime) {
        this.chStartTime = chStartTime;
    }

    public long getChEndTime() {
        return chEndTime;
    }

    public void setChEndTime(long chEndTime) {
        this.chEndTime = chEndTime;
    }

    public int getChIsExist() {
        return chIsExist;
    }

    public void setChIsExist(int chIsExist) {
        this.chIsExist = chIsExist;
    }

    public int getChScore() {
        return chScore;
    }

    public void setChScore(int chScore) {
        this.chScore = chScore;
    }

    public int getChWrongTimes() {
        return chWrongTimes;
    }

    public void setChWrongTimes(int chWrongTimes) {
        this.chWrongTimes = chWrongTimes;
    }

    public int getChCoin() {
        return chCoin;
    }

    public void setChCoin(int chCoin) {
        this.chCoin = chCoin;
    }
}
