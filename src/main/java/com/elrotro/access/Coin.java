/*
 * Draws a coin badge: a blank background, a coin icon and a two-digit number built from atlas
 * regions named by digit, with the icon bouncing each time the value is set.
 */
package com.elrotro.access;

import cn.mirato.actions.AccelerateAction;
import cn.mirato.utils.BaseGroup;
import cn.mirato.utils.BaseImage;
import cn.mirato.utils.Resource;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class Coin extends BaseGroup {
    private TextureAtlas atlas = Resource.getResource().get("common/mainStage/coins.atlas");
    private BaseImage blank = new BaseImage(atlas.findRegion("blank"));
    private BaseImage coin = new BaseImage(atlas.findRegion("coin"));
    private BaseImage ones;
    private BaseImage tens;

    public Coin() {
        setSize(blank.getWidth(), blank.getHeight());
    }

    /**
     * Only the last two digits are shown: 47 gives tens 4 and ones 7, and 123 gives 2 and 3. Every
     * call builds new digit images and rebuilds the children from the blank background upward.
     */
    public void setCoin(int coin) {
        int one = coin % 10;
        int ten = coin % 100 / 10;
        tens = new BaseImage(atlas.findRegion("" + ten));
        ones = new BaseImage(atlas.findRegion("" + one));
        tens.setPosition(this.coin.getX(Align.right) + 10, getHeight() * 0.5f, Align.left);
        ones.setPosition(tens.getX(Align.right) + 3, getHeight() * 0.5f, Align.left);
        clearChildren();
        addActor(blank);
        addActor(this.coin);
        addActor(tens);
        addActor(ones);
        jump();
    }

    public void jump() {
        this.coin.addAction(AccelerateAction.create(new Vector2(0, 600), new Vector2(0, 0), 12, 3, 0.35f));
    }
}
