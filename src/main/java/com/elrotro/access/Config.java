/*
 * Holds the asset paths and layout for the main stage, and builds the list of files to preload
 * from them.
 */
package com.elrotro.access;

import cn.mirato.utils.BaseGame;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class Config {
    public int pyLevel = BaseGame.EVENT.getPyLevel();
    public String logoMp4Path = null;
    public String coinPath = "common/mainStage/coins.atlas";
    public String bgPath;
    public int[] pyChapters;
    public Vector2[] chapterPos;
    public String[] buttonPath;
    public float[] scale;
    public String bgmPath;
    public String[] skinName;

    /**
     * Each button atlas path is changed to its .json sibling, so "a/b.atlas" becomes "a/b.json".
     * The background and coin atlas paths follow. buttonPath must be set.
     */
    public String[] loadPath() {
        Array<String> paths = new Array<String>();
        for (String path : buttonPath) {
            paths.add(path.replace(".atlas", ".json"));
        }
        paths.addAll(bgPath, coinPath);
        return paths.toArray(String.class);
    }

}
