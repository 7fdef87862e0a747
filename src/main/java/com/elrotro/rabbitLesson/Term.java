/*
 * Plain data holder filled through its setters. Only offsets has a starting value, an empty list,
 * so a term with no nudges can be looped over without a null check until setOffsets replaces it.
 * Every other field stays null or 0 until it is set.
 */
package com.elrotro.rabbitLesson;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * One term of rabbit.json: its words (the name split at "_"), where they stand, when each is read,
 * an optional picture, and nudges for single words.
 */
public class Term {
    private String name;
    private Vector2 topCenter;
    private float width;
    /**
     * Null until setTimePoint is called; unlike offsets it has no empty default.
     */
    private List<Float> timePoint;
    private Vector2 imgVec;
    /**
     * Starts as an empty list so a term given no offsets has none; setOffsets swaps in the
     * caller's list itself.
     */
    private List<Offset> offsets = new ArrayList<Offset>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Vector2 getTopCenter() {
        return topCenter;
    }

    public void setTopCenter(Vector2 topCenter) {
        this.topCenter = topCenter;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public List<Float> getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(List<Float> timePoint) {
        this.timePoint = timePoint;
    }

    public Vector2 getImgVec() {
        return imgVec;
    }

    public void setImgVec(Vector2 imgVec) {
        this.imgVec = imgVec;
    }

    public List<Offset> getOffsets() {
        return offsets;
    }

    public void setOffsets(List<Offset> offsets) {
        this.offsets = offsets;
    }

    /** Moves the word at index by offset. */
    public static class Offset {
        /**
         * Position of the word to move among the term's words.
         */
        private int index;
        /**
         * The shift for that word; null until set.
         */
        private Vector2 offset;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public Vector2 getOffset() {
            return offset;
        }

        public void setOffset(Vector2 offset) {
            this.offset = offset;
        }
    }
}
