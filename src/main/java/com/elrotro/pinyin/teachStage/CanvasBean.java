/*
 * Holds the plain settings CanvasPY reads once in its constructor.
 */
package com.elrotro.pinyin.teachStage;

import com.badlogic.gdx.math.Vector2;

/**
 * How CanvasPY writes a pinyin: the canvas size, the strokes as point lists in canvas coordinates
 * (bottom-left origin), the line width, the colour as hex ("RRGGBB" or "RRGGBBAA") and the writing
 * speed in pixels per second.
 */
public class CanvasBean {
    private float width;
    private float height;
    /**
     * Each inner array is one stroke whose consecutive points are joined. A one-point stroke is
     * drawn only as a square.
     */
    private Vector2[][] strokes;
    private float lineWidth;
    /**
     * The colour is parsed with libGDX Color.valueOf.
     */
    private String color;
    /**
     * The whole writing takes total stroke length divided by speed; 600 px at 300 px/s takes 2 s.
     */
    private float speed;

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public Vector2[][] getStrokes() {
        return strokes;
    }

    public void setStrokes(Vector2[][] strokes) {
        this.strokes = strokes;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
