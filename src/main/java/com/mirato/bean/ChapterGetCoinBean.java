package com.mirato.bean;

/**
 * The coins a play of a chapter gave.
 */
public class ChapterGetCoinBean {
    private String uid;
    private String classId;
    private String chId;
    private long getTime;
    private int chCoin;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getChId() {
        return chId;
    }

    public void setChId(String chId) {
        this.chId = chId;
    }

    public long getGetTime() {
        return getTime;
    }

    public void setGetTime(long getTime) {
        this.getTime = getTime;
    }

    public int getChCoin() {
        return chCoin;
    }

    public void setChCoin(int chCoin) {
        this.chCoin = chCoin;
    }
}
