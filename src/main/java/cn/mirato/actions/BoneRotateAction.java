/*
 * Rotates a Spine bone linearly from the angle it had when the action was created to a target
 * angle, as a pooled scene2d action. One factory takes a fixed duration and the other derives the
 * duration from a speed.
 */
package cn.mirato.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.Bone;

class BoneRotateAction extends Action {
    private Bone bone;
    private float originRot;
    private float time, rotation, duration;
    private boolean complete;

    public static BoneRotateAction create(Bone bone, float rotation, float duration) {
        BoneRotateAction action = Actions.action(BoneRotateAction.class);
        action.bone = bone;
        action.originRot = bone.getRotation();
        action.rotation = rotation;
        action.duration = duration;
        return action;
    }

    public static BoneRotateAction create(Bone bone, float rotation, int speed) {
        BoneRotateAction action = Actions.action(BoneRotateAction.class);
        action.bone = bone;
        action.originRot = bone.getRotation();
        action.rotation = rotation;
        // The duration comes from the angle to cover. For example, going from 10 to 90 degrees at
        // speed 40 takes 80 / 40 = 2 seconds.
        action.duration = Math.abs(rotation - action.originRot) / speed;
        return action;
    }

    @Override
    public boolean act(float delta) {
        if (complete) return true;

        // The pool is detached while stepping, so the action is not freed mid-step. The finally
        // block puts it back even if setRotation throws.
        Pool pool = getPool();
        setPool(null);
        try {
            time += delta;
            // clamp progress so the bone never rotates past the target
            bone.setRotation(originRot + (rotation - originRot) * Math.min(time / duration, 1f));
            // Once time passes duration the flag is set, but this call still returns false.
            // Completion is reported as true on the next call.
            if (time > duration) complete = true;
        } finally {
            setPool(pool);
        }
        return false;
    }

    @Override
    public void restart() {
        super.restart();
        complete = false;
        time = 0;
    }
}
