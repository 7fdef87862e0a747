/*
 * Plays an underwater transition in which the whole group fades in, a background rises from below,
 * seven fish swim sideways and a diver Spine enters from the right while two bubble Spines loop.
 * The in method resets each fish to its stored start point and ends with the finish callback after
 * the background settles. The out method sends the fish and diver away and fades the group. It
 * then removes the group and calls the callback. The clActions method clears the per-actor actions
 * that in and out add.
 */
package cn.mirato.stageAnim;

import cn.mirato.utils.BaseImage;
import cn.mirato.utils.BaseStage;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.elrotro.widget.SpineGroup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Diving extends SpineAnim {

    private Fish fishes[];
    private Vector2 points[];
    private BaseImage bg = new BaseImage("common/stageAnim/diving/BG.png");
    private SpineGroup bubble, bubble1, rabbit;

    public Diving() {
        // Height is divided by the image height less 50. The scaled background is therefore taller
        // than the group, so its top row sits above the visible area.
        bg.setScale(getWidth() / bg.getWidth(), getHeight() / (bg.getHeight() - 50));
        addActor(bg);

        bubble = new SpineGroup("common/stageAnim/diving/bubble.atlas");
        bubble.setPosition(100, 0);
        bubble.setScale(2);
        bubble.playAnim("bubble", true);
        addActor(bubble);

        bubble1 = new SpineGroup("common/stageAnim/diving/bubble.atlas");
        bubble1.setPosition(900, 100);
        bubble1.playAnim("bubble", true);
        addActor(bubble1);
        //fish init
        initFish();

        rabbit = new SpineGroup("common/stageAnim/diving/qianshui.atlas");
        rabbit.playAnim("idle", true);
        addActor(rabbit);


        sounds.add("pass", "common/stageAnim/diving/sfx_pass_underwater.mp3", 1f);
    }

    private void initFish() {
        //fish0~2: direction0
        //3~6: direction1;
        fishes = new Fish[7];
        String path[] = {"common/stageAnim/diving/s3.png", "common/stageAnim/diving/s5.png",
                "common/stageAnim/diving/s6.png", "common/stageAnim/diving/s1.png",
                "common/stageAnim/diving/s2.png", "common/stageAnim/diving/s4.png", "common/stageAnim/diving/s1.png"};
        int direction[] = {0, 0, 0, 1, 1, 1, 1};
        // These are the start points for each fish, shared with in. Some lie outside the screen,
        // at -100 and 1300 on x.
        points = new Vector2[]{
                new Vector2(100, 500),
                new Vector2(-100, 350),
                new Vector2(250, 200),
                new Vector2(1100, 550),
                new Vector2(1300, 450),
                new Vector2(900, 400),
                new Vector2(1200, 100)
        };
        float scaleXY[] = {1f, 0.8f, 0.5f, 0.5f, 1f, 1f, 0.8f};

        for (int i = 0; i < fishes.length; i++) {
            fishes[i] = new Fish(path[i], direction[i], points[i], scaleXY[i]);
            addActor(fishes[i]);
        }
    }

    @Override
    public void in(BaseStage stage, Runnable finish) {
        sounds.play("pass", false);
        clActions();

        // The whole group, children included, fades in over 1.5 s through its own colour alpha.
        setColor(1, 1, 1, 0);
        addAction(alpha(1f, 1.5f));

        //bg
        bg.setPosition(0, -getHeight());
        // The background rises for 1 s and then holds for 0.5 s, so finish runs at 1.5 s.
        SequenceAction sequence = sequence();
        sequence.addAction(moveTo(0, 0, 1f));
        sequence.addAction(delay(0.5f));
        sequence.addAction(run(finish));
        bg.addAction(sequence);

        //fish
        for (int i = 0; i < fishes.length; i++) {
            // Each fish returns to its start point so the moveBy offsets from earlier runs do not
            // accumulate.
            fishes[i].setPoint(points[i]);
            if (fishes[i].getDirection() == 0) {
                fishes[i].addAction(Actions.moveBy(300, 0, 1.5f));
            } else {
                fishes[i].addAction(Actions.moveBy(-300, 0, 1.5f));
            }
        }

        //rabbit
        rabbit.setPosition(getWidth() + 100, 100);
        rabbit.addAction(sequence(moveTo(900, 200, 1.5f)));

        stage.addActor(this);
    }

    @Override
    public void out(BaseStage stage, Runnable finish) {
        clActions();

        // The group fades from 2 s to 2.5 s, and only then is it removed and finish called.
        addAction(sequence(delay(2f, alpha(0f, 0.5f)), run(new Runnable() {
            @Override
            public void run() {
                remove();
                finish.run();
            }
        })));
        for (Fish f : fishes) {
            if (f.getDirection() == 0) {
                // The fish swim 1000 pixels further in their own direction over 2.5 s, enough to
                // carry them out of view.
                f.addAction(Actions.moveBy(1000, 0, 2.5f));
            } else {
                f.addAction(Actions.moveBy(-1000, 0, 2.5f));
            }
        }
        // The diver rises to (300, 400) and then exits to (-300, 300), one second per leg.
        rabbit.addAction(sequence(moveTo(300, 400, 1f), moveTo(-300, 300, 1f)));

        stage.addActor(this);


    }

    @Override
    public void loading(BaseStage stage, Runnable finish) {

    }

    public void clActions() {
        rabbit.clearActions();
        bg.clearActions();
        for (Fish f : fishes) {
            f.clearActions();
        }
    }

    /**
     * A fish image with a swim direction: 0 moves right and 1 moves left. setPoint is used to
     * reset it between runs.
     */
    private class Fish extends BaseImage {
        private int direction;

        public Fish(String path, int direction, Vector2 point, float scaleXY) {
            setDrawable(path);
            this.direction = direction;
            setPosition(point.x, point.y);
            setScale(scaleXY);
        }

        public int getDirection() {
            return direction;
        }

        public void setPoint(Vector2 point) {
            setPosition(point.x, point.y);
        }
    }
}
