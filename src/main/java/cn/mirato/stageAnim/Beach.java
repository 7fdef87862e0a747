/*
 * Plays a beach transition in which a background fades in, a wave image slides up from the lower
 * left and a shell Spine is inserted under the wave to play its entry animation. The in method
 * ends with the finish callback once the background is opaque. The out method plays the shell's
 * exit animation, slides the wave back out and fades the background. It then removes the group and
 * calls its callback.
 */
package cn.mirato.stageAnim;

import cn.mirato.utils.BaseImage;
import cn.mirato.utils.BaseSpine;
import cn.mirato.utils.BaseStage;

import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Beach extends SpineAnim {
    private BaseImage bg, wave;
    private BaseSpine shell;

    protected Beach() {
        bg = new BaseImage("common/stageAnim/beach/rgb888_bg.png");
        wave = new BaseImage("common/stageAnim/beach/wave.png");
        shell = new BaseSpine("common/stageAnim/beach/beach.atlas");
        shell.setPosition(450, -150);

        // The background is stretched to the group's size as it is when the constructor runs.
        bg.setScale(getWidth() / bg.getWidth(), getHeight() / bg.getHeight());
        addActor(bg);
        addActor(wave);

        sounds.add("pass", "common/stageAnim/beach/sfx_pass_beach.mp3", 1f);
    }

    @Override
    public void in(BaseStage stage, Runnable finish) {
        sounds.play("pass", false);
        bg.setColor(1, 1, 1, 0);
        SequenceAction sequence = sequence();
        sequence.addAction(delay(0.8f, alpha(1, 0.3f)));
        // Finish runs after the 0.8 s delay and 0.3 s fade, about 1.1 s into the transition.
        sequence.addAction(run(finish));
        bg.addAction(sequence);
        wave.setColor(1, 1, 1, 0);
        // The wave starts one full group size down and left, so it is out of view before sliding
        // to (-50, 0).
        wave.setPosition(-getWidth(), -getHeight());

        ParallelAction para = parallel();
        para.addAction(moveTo(-50, 0, 1.2f));
        para.addAction(delay(0.2f, alpha(0.8f, 0.8f)));
        para.addAction(delay(0.8f, run(new Runnable() {
            @Override
            public void run() {
                // The shell is inserted just before the wave in draw order, so the wave covers it.
                // addActorBefore detaches the shell from any earlier slot first, so repeating in
                // does not add it twice.
                addActorBefore(wave, shell);
                shell.playAnim("in", false);
                // A zero-length update applies the freshly set animation before the next draw.
                shell.act(0);
            }
        })));
        wave.addAction(para);
        stage.addActor(this);
    }

    @Override
    public void out(BaseStage stage, Runnable finish) {
        // The background fades from 2 s to 2.5 s, after which the group is removed and finish
        // runs.
        bg.addAction(sequence(delay(2f, alpha(0f, 0.5f)), run(new Runnable() {
            @Override
            public void run() {
                remove();
                finish.run();
            }
        })));

        ParallelAction para = parallel();
        // The wave starts its slide back out at 0.55 s in total: the outer 0.1 s delay plus the
        // inner 0.45 s delay. It fades between 0.3 s and 1.8 s.
        para.addAction(delay(0.45f, moveTo(-getWidth(), -getHeight(), 1)));
        para.addAction(sequence(delay(0.2f), alpha(0, 1.5f)));
        wave.addAction(delay(0.1f, para));
        shell.addAction(delay(0.8f, run(new Runnable() {
            @Override
            public void run() {
                shell.playAnim("out", false);
            }
        })));
        stage.addActor(this);
    }

    @Override
    public void loading(BaseStage stage, Runnable finish) {

    }
}
