package com.elrotro.UI;

import cn.mirato.utils.BaseGroup;

import com.badlogic.gdx.math.Vector2;
import com.elrotro.access.MainStage;

/**
 * The exp bar on the chapter map. (Plain until issue 3.)
 */
public class ExpBar extends BaseGroup {

    public ExpBar(MainStage stage, int exp, int max) {
    }

    public void setExp(Vector2 fromStage, int exp) {
    }
}
