/*
 * Holds, with plain accessors, one card's skin name and three sound entries; TeachBean keeps these
 * in its cardBean array.
 */
package com.elrotro.pinyin.teachStage;

/**
 * One word card of level 3: its skin on the card spine and its sounds.
 */
public class CardBean {
    /**
     * This is set on the card spine, one card at a time.
     */
    private String skinName;
    private String pySound;
    private String recordSound;
    private String wordSound;

    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public String getPySound() {
        return pySound;
    }

    public void setPySound(String pySound) {
        this.pySound = pySound;
    }

    public String getRecordSound() {
        return recordSound;
    }

    public void setRecordSound(String recordSound) {
        this.recordSound = recordSound;
    }

    public String getWordSound() {
        return wordSound;
    }

    public void setWordSound(String wordSound) {
        this.wordSound = wordSound;
    }
}
