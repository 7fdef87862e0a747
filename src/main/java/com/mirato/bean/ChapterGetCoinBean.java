/*
 * Has setters and no getters, so the shown code can fill its fields but never read them back. Each
 * field keeps its default, null or 0, until it is set.
 */
package com.mirato.bean;

/**
 * The coins a play of a chapter gave. BaseChapter fills it and nothing reads it: the coins are
 * stored with the chapter record and the user's total.
 */
public class ChapterGetCoinBean {
    private String uid;
    private String classId;
    private String chId;
    private long getTime;
    private int chCoin;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setChId(String chId) {
        this.chId = chId;
    }

    public void setGetTime(long getTime) {
        this.getTime = getTime;
    }

    public void setChCoin(int chCoin) {
        this.chCoin = chCoin;
    }
}
