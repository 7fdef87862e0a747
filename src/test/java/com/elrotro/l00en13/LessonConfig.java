/*
 * Fills seven parallel slots in one loop, so index i holds chapter i + 1's atlas, skin name and
 * position.
 */
package com.elrotro.l00en13;

import com.badlogic.gdx.math.Vector2;
import com.elrotro.R.Rl00en13;
import com.elrotro.access.Config;

/**
 * The example lesson's map: a 1400 x 800 background, one button per chapter (one atlas, a skin
 * each), positions measured from the top, and every chapter its own pinyin level.
 */
public class LessonConfig extends Config {

    public LessonConfig() {
        bgPath = Rl00en13.map.BG_PNG;
        bgmPath = Rl00en13.map.BGM_MP3;
        buttonPath = new String[7];
        skinName = new String[7];
        chapterPos = new Vector2[7];
        for (int i = 0; i < 7; i++) {
            buttonPath[i] = Rl00en13.map.BUTTON_ATLAS;
            skinName[i] = "" + (i + 1);
            // x steps by 170 from 110 and y alternates: chapter 1 sits at (110, 560), chapter 2 at
            // (280, 340), chapter 7 at (1130, 560).
            chapterPos[i] = new Vector2(110 + i * 170, i % 2 == 0 ? 560 : 340);
        }
        pyChapters = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
    }
}
