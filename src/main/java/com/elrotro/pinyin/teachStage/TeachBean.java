/*
 * Holds one lesson's data with plain getters and setters and no logic. Each setter stores the
 * reference it is given, so arrays and Vector2 values are shared with whoever set or reads them,
 * and changing one changes the bean. Fields not present in the data stay null, 0 or false.
 */
package com.elrotro.pinyin.teachStage;

import com.badlogic.gdx.math.Vector2;

/**
 * A pinyin lesson's data, read from its teach json: the sounds, images and spines of its
 * three levels.
 */
public class TeachBean {
    private String beginLvo;
    private String pyImg;
    private String[] pySound;
    /**
     * Unlike the other values, this is a single float rather than a path or an array.
     */
    private float pySoundDelay;
    private String cardSpine1;
    private String cardLvo;
    /**
     * This is the bean CanvasPY is built from: its strokes, size, line width, colour and speed.
     */
    private CanvasBean canvasBean;
    /**
     * This Vector2 is stored as given, so moving it elsewhere also moves it here.
     */
    private Vector2 pyPos;
    private float[] canvasLineY;
    private String canvasLvo;
    /**
     * These three canvas arrays are stored independently; nothing here checks that their lengths
     * agree.
     */
    private float[] canvasLineDelay;
    private int[] canvasLineIndex;
    private String pySpine;
    /**
     * The skin names and the positions are two separate arrays, with no length check between them.
     */
    private String[] pySpineSkin;
    private Vector2[] pySpinePos;
    private boolean shengmu;
    private String cardSpine2;
    /**
     * These are the cards, one CardBean each, stored as given.
     */
    private CardBean[] cardBean;

    public String getBeginLvo() {
        return beginLvo;
    }

    public void setBeginLvo(String beginLvo) {
        this.beginLvo = beginLvo;
    }

    public String getPyImg() {
        return pyImg;
    }

    public void setPyImg(String pyImg) {
        this.pyImg = pyImg;
    }

    public String[] getPySound() {
        return pySound;
    }

    public void setPySound(String[] pySound) {
        this.pySound = pySound;
    }

    public float getPySoundDelay() {
        return pySoundDelay;
    }

    public void setPySoundDelay(float pySoundDelay) {
        this.pySoundDelay = pySoundDelay;
    }

    public String getCardSpine1() {
        return cardSpine1;
    }

    public void setCardSpine1(String cardSpine1) {
        this.cardSpine1 = cardSpine1;
    }

    public String getCardLvo() {
        return cardLvo;
    }

    public void setCardLvo(String cardLvo) {
        this.cardLvo = cardLvo;
    }

    public CanvasBean getCanvasBean() {
        return canvasBean;
    }

    public void setCanvasBean(CanvasBean canvasBean) {
        this.canvasBean = canvasBean;
    }

    public Vector2 getPyPos() {
        return pyPos;
    }

    public void setPyPos(Vector2 pyPos) {
        this.pyPos = pyPos;
    }

    public float[] getCanvasLineY() {
        return canvasLineY;
    }

    public void setCanvasLineY(float[] canvasLineY) {
        this.canvasLineY = canvasLineY;
    }

    public String getCanvasLvo() {
        return canvasLvo;
    }

    public void setCanvasLvo(String canvasLvo) {
        this.canvasLvo = canvasLvo;
    }

    public float[] getCanvasLineDelay() {
        return canvasLineDelay;
    }

    public void setCanvasLineDelay(float[] canvasLineDelay) {
        this.canvasLineDelay = canvasLineDelay;
    }

    public int[] getCanvasLineIndex() {
        return canvasLineIndex;
    }

    public void setCanvasLineIndex(int[] canvasLineIndex) {
        this.canvasLineIndex = canvasLineIndex;
    }

    public String getPySpine() {
        return pySpine;
    }

    public void setPySpine(String pySpine) {
        this.pySpine = pySpine;
    }

    public String[] getPySpineSkin() {
        return pySpineSkin;
    }

    public void setPySpineSkin(String[] pySpineSkin) {
        this.pySpineSkin = pySpineSkin;
    }

    public Vector2[] getPySpinePos() {
        return pySpinePos;
    }

    public void setPySpinePos(Vector2[] pySpinePos) {
        this.pySpinePos = pySpinePos;
    }

    public boolean isShengmu() {
        return shengmu;
    }

    public void setShengmu(boolean shengmu) {
        this.shengmu = shengmu;
    }

    public String getCardSpine2() {
        return cardSpine2;
    }

    public void setCardSpine2(String cardSpine2) {
        this.cardSpine2 = cardSpine2;
    }

    public CardBean[] getCardBean() {
        return cardBean;
    }

    public void setCardBean(CardBean[] cardBean) {
        this.cardBean = cardBean;
    }
}
