/*
 * Keeps one process-wide manager set by init. getInstance returns null until init runs, and a
 * later init replaces the earlier one.
 */
package com.elrotro.widget;

/**
 * The lesson's chapters. A lesson's subclass builds BaseChapter("ch" + chapter), adds its stages
 * and hands it to BaseScreen.getScreen().setChapter. Chapter numbers start at 1.
 */
public abstract class ChapterManager {
    private static ChapterManager instance;

    public static void init(ChapterManager manager) {
        instance = manager;
    }

    public static ChapterManager getInstance() {
        return instance;
    }

    public abstract void gotoChapter(int chapter);
}
