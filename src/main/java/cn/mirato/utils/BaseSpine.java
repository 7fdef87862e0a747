/*
 * Builds a skeleton and its animation state from data loaded by Resource, and drives track 0
 * through playAnim and setComplete. act advances the state and poses the skeleton unless paused.
 * draw briefly folds the actor's transform into the root bone, renders with the shared
 * SkeletonMeshRenderer, then restores the root. The static batch and renderer are made together in
 * getBatch, which BaseStage's constructor calls, so the renderer exists before any spine draws.
 */
package cn.mirato.utils;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonMeshRenderer;

/**
 * A spine skeleton as an actor, made from "x.atlas" or "x.json" with the other file beside it.
 * Track 0 carries the body animation. The actor's position, scale, rotation and colour apply to
 * the skeleton when it draws.
 */
public class BaseSpine extends Actor {
    /**
     * Shared by every stage and skeleton; getBatch makes both on first use.
     */
    private static PolygonSpriteBatch batch;
    private static SkeletonMeshRenderer renderer;

    private final Skeleton skeleton;
    private final AnimationStateData stateData;
    private final AnimationState state;
    /**
     * When set, act stops advancing the animation, while the actor's own actions keep running.
     */
    private boolean paused;
    /**
     * The stage-wide callback for track 0 completions, apart from the per-call listener that
     * playAnim sets.
     */
    private Runnable onComplete;
    private boolean completeOnce;

    public BaseSpine(String path) {
        // Either file name maps to the ".json" key, under which Resource must hold the loaded
        // SkeletonData.
        SkeletonData data = Resource.getResource().get(path.replace(".atlas", ".json"));
        skeleton = new Skeleton(data);
        stateData = new AnimationStateData(data);
        state = new AnimationState(stateData);
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getTrackIndex() == 0 && onComplete != null) {
                    // The callback is copied out and cleared before it runs, so a setComplete made
                    // inside it survives.
                    Runnable run = onComplete;
                    if (completeOnce) {
                        onComplete = null;
                    }
                    run.run();
                }
            }
        });
        // Gives the bones world positions before the first act, so a draw right after construction
        // is placed correctly.
        skeleton.updateWorldTransform();
    }

    /** The batch that every stage and skeleton shares; made on first use on the render thread. */
    public static PolygonSpriteBatch getBatch() {
        if (batch == null) {
            // Made lazily because GL objects need the render thread and a live context.
            batch = new PolygonSpriteBatch();
            renderer = new SkeletonMeshRenderer();
        }
        return batch;
    }

    public static void disposeBatch() {
        if (batch != null) {
            batch.dispose();
            // Clearing the field lets the next getBatch make a new batch.
            batch = null;
        }
    }

    public AnimationState getState() {
        return state;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public void setSkin(String name) {
        skeleton.setSkin(name);
        // Resetting the slots shows the new skin's attachments straight away rather than keeping
        // the old ones.
        skeleton.setSlotsToSetupPose();
    }

    public void playAnim(String name, boolean loop) {
        playAnim(name, loop, null);
    }

    public void playAnim(String name, boolean loop, Runnable complete) {
        playAnim(name, loop, stateData.getDefaultMix(), complete);
    }

    /** Plays on track 0, mixing from the current animation; complete runs once when it ends. */
    public void playAnim(String name, boolean loop, float mixTime, final Runnable complete) {
        // Replaces whatever is on track 0 and mixes from it over mixTime seconds.
        AnimationState.TrackEntry entry = state.setAnimation(0, name, loop);
        entry.setMixDuration(mixTime);
        if (complete != null) {
            entry.setListener(new AnimationState.AnimationStateAdapter() {
                // A looping animation completes on every loop, so this flag limits the callback to
                // the first completion.
                boolean done;

                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    if (!done) {
                        done = true;
                        complete.run();
                    }
                }
            });
        }
    }

    /**
     * Defers the call, for use as an action or callback that starts the animation later.
     */
    public Runnable animRun(String name, boolean loop) {
        return animRun(name, loop, null);
    }

    public Runnable animRun(final String name, final boolean loop, final Runnable complete) {
        return new Runnable() {
            @Override
            public void run() {
                playAnim(name, loop, complete);
            }
        };
    }

    public void setMixTime(float mixTime) {
        // Read by the two playAnim overloads that take no mix time.
        stateData.setDefaultMix(mixTime);
    }

    public void setMix(String from, String to, float mixTime) {
        stateData.setMix(from, to, mixTime);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setTimeScale(float timeScale) {
        state.setTimeScale(timeScale);
    }

    /** Runs on each completion of a track 0 animation, or on the first only when once is set. */
    public void setComplete(Runnable onComplete, boolean once) {
        this.onComplete = onComplete;
        this.completeOnce = once;
    }

    @Override
    public void act(float delta) {
        // Runs the actor's actions first, so positions they set this frame are used when drawing.
        super.act(delta);
        if (!paused) {
            state.update(delta);
            state.apply(skeleton);
            skeleton.updateWorldTransform();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Bone root = skeleton.getRootBone();
        float scaleX = root.getScaleX(), scaleY = root.getScaleY(), rotation = root.getRotation();
        // Composes the actor's scale and rotation onto the root bone's own values. The restore
        // below is needed because, without it, a scale of 0.5 would compound to 0.25 on the next
        // frame.
        root.setScale(scaleX * getScaleX(), scaleY * getScaleY());
        root.setRotation(rotation + getRotation());
        skeleton.setPosition(getX(), getY());
        // Multiplies the actor's alpha by the parent's, as other scene2d actors do.
        skeleton.getColor().set(getColor()).a *= parentAlpha;
        // Recomputes the world transform so the temporary root changes and position reach the
        // bones.
        skeleton.updateWorldTransform();
        // The cast holds because stages draw with getBatch's PolygonSpriteBatch.
        renderer.draw((PolygonSpriteBatch) batch, skeleton);
        // Resets the blend function, since slots may leave another one set, so later actors draw
        // with normal alpha blending.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        root.setScale(scaleX, scaleY);
        root.setRotation(rotation);
    }
}
