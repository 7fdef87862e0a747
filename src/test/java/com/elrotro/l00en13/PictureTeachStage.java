/*
 * Only forwards its arguments to TeachStage; chapter 3 passes a name, a JSON path and a
 * PictureGroup, which match this constructor exactly.
 */
package com.elrotro.l00en13;

import com.elrotro.pinyin.teachStage.TeachStage;

/**
 * TeachStage with the lesson's picture between levels 2 and 3. BaseChapter finds a stage's
 * constructor by the exact classes of its args, so the group's own class is declared here.
 */
public class PictureTeachStage extends TeachStage {

    public PictureTeachStage(String name, String teachBeanPath, PictureGroup group) {
        super(name, teachBeanPath, group);
    }
}
