/*
 * Plays a stage transition in which a background disc grows from the centre, an aircraft Spine
 * flies in from the left and five clouds drift and fade. The in method resets every child's
 * actions and start state, adds the group to the stage, and runs the callback when the aircraft
 * reaches the centre. The out method shrinks and fades the same actors, then removes the group
 * before calling its callback. Both methods read the group's current width and height, so the
 * layout follows its size at call time.
 */
package cn.mirato.stageAnim;

import cn.mirato.utils.BaseImage;
import cn.mirato.utils.BaseStage;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.utils.Align;
import com.elrotro.widget.SpineGroup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class AirCraft extends SpineAnim {
    private BaseImage bg, clouds[];
    private SpineGroup aircraft;

    protected AirCraft() {
        bg = new BaseImage("common/stageAnim/aircraft/bg.png");
        bg.setOrigin(Align.center);

        aircraft = new SpineGroup("common/stageAnim/aircraft/aircraft.atlas");
        aircraft.setSizeToSpine();
        aircraft.playAnim("idle", true);

        addActor(bg);
        clouds = new BaseImage[5];
        for (int i = 0; i < clouds.length; i++) {
            clouds[i] = new BaseImage("common/stageAnim/aircraft/cloud.png");
            clouds[i].setOrigin(Align.center);
            // The user object is a per-cloud mirror vector: (1,1), (-1,1), (1,-1), (-1,1), (1,1)
            // for indices 0 to 4. Later scales multiply by it, so some clouds are drawn flipped.
            clouds[i].setUserObject(new Vector2(i % 2 == 0 ? 1 : -1, i % 3 == 2 ? -1 : 1));
            addActor(clouds[i]);
        }
        addActor(aircraft);

        sounds.add("in", "common/stageAnim/aircraft/sfx_zoom_in.mp3");
        sounds.add("out", "common/stageAnim/aircraft/sfx_zoom_out.mp3");
        sounds.add("pass", "common/stageAnim/aircraft/sfx_pass_plane.mp3");
    }

    @Override
    public void in(BaseStage stage, Runnable finish) {
        sounds.play("in", false);
        sounds.play("pass", false);
        // Leftover actions from an earlier in or out are dropped first, so they cannot keep
        // fighting the new ones.
        clActions();
        bg.setPosition(getWidth() * 0.5f, getHeight() * 0.5f, Align.center);
        bg.setScale(0);
        bg.addAction(delay(0.1f, scaleTo(3, 3, 0.8f)));

        // The aircraft's right edge is placed at x = 0, so it starts fully off the left side.
        aircraft.setPosition(0, getHeight() * 0.45f, Align.right);
        aircraft.addAction(sequence(moveToAligned(getWidth() * 0.5f, aircraft.getY(Align.center), Align.center, 1),
                run(finish)));

        for (int i = 0; i < clouds.length; i++) {
            Vector2 v = randomPos(i);
            Vector2 flip = (Vector2) clouds[i].getUserObject();
            clouds[i].setScale(flip.x * 0.5f, flip.y * 0.5f);
            clouds[i].setPosition(v.x, v.y, Align.center);
            clouds[i].setColor(1, 1, 1, 0);
            // Higher clouds get smaller. y = 0 gives 1 and y = height gives 0.5, so a cloud at
            // 0.65 of the height gets 1 - 0.325 = 0.675. That value also sets its alpha and its
            // drift of -600 * 0.675 = -405 pixels.
            float maxScale = 1f - (v.y / getHeight()) * 0.5f;
            ParallelAction pa = new ParallelAction();
            pa.addAction(scaleTo(flip.x * maxScale, flip.y * maxScale, 0.8f));
            pa.addAction(alpha(maxScale, 0.8f));
            // The drift lasts 5 seconds, well past the 0.8-second grow and fade, so clouds keep
            // sliding left after the callback fires.
            pa.addAction(Actions.moveBy(-600 * maxScale, 0, 5f));
            clouds[i].addAction(pa);
        }
        stage.addActor(this);
    }

    private void clActions() {
        bg.clearActions();
        aircraft.clearActions();
        for (int i = 0; i < clouds.length; i++) {
            clouds[i].clearActions();
        }
    }

    @Override
    public void out(BaseStage stage, Runnable finish) {
        sounds.play("out", false);
        stage.addActor(this);
        // The background waits 0.7 s, shrinks for 0.4 s and waits 0.5 s more. The group is removed
        // and finish runs about 1.6 s after out starts.
        bg.addAction(sequence(
                delay(0.7f, scaleTo(0, 0, 0.4f)),
                delay(0.5f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                        finish.run();
                    }
                })
        ));
        // The aircraft's left edge is moved to the right edge of the group, which carries it fully
        // out of view.
        aircraft.addAction(moveToAligned(getWidth(), aircraft.getY(Align.left), Align.left, 1f));

        for (int i = 0; i < clouds.length; i++) {
            Vector2 flip = (Vector2) clouds[i].getUserObject();
            ParallelAction para = parallel();
            para.addAction(scaleTo(flip.x * 0.5f, flip.y * 0.5f, 1f));
            para.addAction(alpha(0, 1f));
            // After 0.5 s each cloud returns to half size, keeping its mirror signs, while fading
            // to zero.
            clouds[i].addAction(sequence(delay(0.5f), para));
        }
    }

    @Override
    public void loading(BaseStage stage, Runnable finish) {

    }

    /**
     * Picks a random cloud centre around a fixed anchor per index, jittered by ±80 horizontally
     * and ±50 vertically. Indices without a case use the group's centre, and index 5 widens the
     * jitter to half the group's size.
     */
    private Vector2 randomPos(int index) {
        float x = getWidth() * 0.5f, y = getHeight() * 0.5f, deltaX = 80, deltaY = 50;
        switch (index) {
            case 0:
                x = getWidth() * 0.3f;
                y = getHeight() * 0.65f;
                break;
            case 1:
                x = getWidth() * 0.25f;
                y = getHeight() * 0.25f;
                break;
            case 2:
                x = getWidth() * 0.8f;
                y = getHeight() * 0.85f;
                break;
            case 3:
                // Anchored on the right edge itself, so part of this cloud's random range lies
                // outside the group.
                x = getWidth() * 1f;
                y = getHeight() * 0.5f;
                break;
            case 4:
                x = getWidth() * 0.95f;
                y = getHeight() * 0.1f;
                break;
            case 5:
                deltaX = getWidth() * 0.5f;
                deltaY = getHeight() * 0.5f;
                break;
        }
        return new Vector2(MathUtils.random(x - deltaX, x + deltaX), MathUtils.random(y - deltaY, y + deltaY));
    }
}
