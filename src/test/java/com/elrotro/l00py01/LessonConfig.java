/*
 * The EN constructor runs first, so only the logo path differs from it.
 */
package com.elrotro.l00py01;

import com.elrotro.R.Rl00py01;

/**
 * The PY example lesson's map is the EN example's, where every chapter is its own pinyin level,
 * with its logo video as the intro.
 */
public class LessonConfig extends com.elrotro.l00en13.LessonConfig {

    public LessonConfig() {
        logoMp4Path = Rl00py01.LOGO_MP4;
    }
}
