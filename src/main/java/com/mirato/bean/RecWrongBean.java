/*
 * Holds one study item's wrong-answer count for one play; a play with three items answered wrongly
 * yields three of these. playId ties them to that play's RecChapterBean.
 */
package com.mirato.bean;

/**
 * The wrong answers to one study item in a play of a chapter.
 */
public class RecWrongBean {
    private String uid;
    private String classId;
    private String chId;
    private String playId;
    private String studyId;
    /**
     * This item's count alone, such as 3 for item c, not the chapter's total.
     */
    private int chWrongTimes;
    private long wrongTime;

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

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public int getChWrongTimes() {
        return chWrongTimes;
    }

    public void setChWrongTimes(int chWrongTimes) {
        this.chWrongTimes = chWrongTimes;
    }

    public long getWrongTime() {
        return wrongTime;
    }

    public void setWrongTime(long wrongTime) {
        this.wrongTime = wrongTime;
    }
}
