package com.elrotro.l00py01;

/** The PY example lesson's map is the EN example's, where every chapter is its own pinyin level. */
public class LessonConfig extends com.elrotro.l00en13.LessonConfig {
}
