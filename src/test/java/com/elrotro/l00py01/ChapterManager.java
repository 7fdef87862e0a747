package com.elrotro.l00py01;

/** The PY example lesson: the EN example's chapters, from the same folder. */
public class ChapterManager extends com.elrotro.l00en13.ChapterManager {
}
