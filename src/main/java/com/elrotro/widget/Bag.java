/*
 * Bag hangs off a MainStage, and init must run before any other call, because setEnable, show and
 * hide all use the icon, panel or reward that init builds. The panel is built once and reused.
 * show adds it to a stage and fades it in while the reward pops in. hide fades it out and detaches
 * it. The show flag tracks which of the two ran last, so callers such as a Back handler can ask
 * isShow before closing.
 */
package com.elrotro.widget;

import cn.mirato.utils.BaseGroup;
import cn.mirato.utils.BaseImage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.elrotro.access.MainStage;

/**
 * The reward bag on the chapter map (outside market builds). Its icon sits in the top right
 * corner, greyed while disabled; a tap on the enabled icon opens the bag. The open bag dims the map
 * and shows its panel, on which the reward at the given index (counted in reward widths from the
 * panel's left) pops in. A tap on it, or Back, closes it.
 */
public class Bag {
    private final MainStage stage;
    private BaseImage icon;
    private BaseGroup panel;
    private SpineGroup reward;
    private boolean enable;
    private boolean show;

    public Bag(MainStage stage) {
        this.stage = stage;
    }

    public void init() {
        icon = new BaseImage("common/mainStage/bag.png");
        // Anchored by its top-right corner, 30 in from the stage's right offset and 20 down from
        // its top offset.
        icon.setPosition(stage.getOffset(Align.right) - 30, stage.getOffset(Align.top) - 20, Align.topRight);
        icon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A disabled icon swallows the tap. An enabled one always opens the bag at reward
                // index 0 on the bag's own stage.
                if (enable) {
                    show(0, stage);
                }
            }
        });

        panel = new BaseGroup();
        panel.setName("bagPanel");
        panel.setSize(stage.getWidth(), stage.getHeight());
        // A 1x1 image scaled by the stage's width and height covers the whole stage. The colour
        // below tints it to 60% opaque black.
        BaseImage shade = new BaseImage(1, 1);
        shade.setScale(stage.getWidth(), stage.getHeight());
        shade.setColor(0, 0, 0, 0.6f);
        BaseImage board = new BaseImage("common/mainStage/bag_panel.png");
        board.setPosition(stage.getWidth() / 2, stage.getHeight() / 2, Align.center);
        reward = new SpineGroup("common/ui/progress/star.atlas");
        reward.setSizeToSpine();
        // Scaling is done about the centre, so the pop in show grows the reward in place.
        reward.setOrigin(Align.center);
        // The order fixes the child indices: shade 0, board 1, reward 2. show reads the board as
        // child 1, so it must stay second.
        panel.addActors(shade, board, reward);
        // A tap anywhere on the panel closes it, the shade and the board included.
        panel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        // The bag starts disabled and grey until a caller enables it.
        setEnable(false);
    }

    public Actor getIcon() {
        return icon;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        icon.setColor(enable ? Color.WHITE : Color.GRAY);
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * The panel goes onto the stage passed in, which may differ from the stage given to the
     * constructor.
     */
    public void show(int index, MainStage stage) {
        show = true;
        Actor board = panel.getChild(1);
        // The reward's centre sits (index + 0.5) reward widths plus 20 right of the board's left
        // edge, on the board's middle line. For a 100-wide reward, index 0 lands at board x + 70
        // and index 1 at board x + 170.
        reward.setPosition(board.getX() + reward.getWidth() * (index + 0.5f) + 20, board.getY(Align.center), Align.center);
        reward.setScale(0);
        reward.clearActions();
        // It waits for the panel's 0.2 s fade, then overshoots to 1.2 in 0.2 s and settles at 1 in
        // 0.1 s.
        reward.addAction(Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(1.2f, 1.2f, 0.2f), Actions.scaleTo(1, 1, 0.1f)));
        reward.playAnim("idle", true);
        // Alpha is zeroed so the fade-in always starts from clear, even when the panel was left
        // half faded.
        panel.getColor().a = 0;
        // Clearing first drops a pending hide sequence, whose removeActor would otherwise take the
        // panel off the stage just after it reappears.
        panel.clearActions();
        panel.addAction(Actions.fadeIn(0.2f));
        stage.addActor(panel);
    }

    public boolean isShow() {
        return show;
    }

    public void hide() {
        show = false;
        panel.clearActions();
        // After the 0.2 s fade the panel detaches from its parent; show adds it back the next
        // time.
        panel.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
    }
}
