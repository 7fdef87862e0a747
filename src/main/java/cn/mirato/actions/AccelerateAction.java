/*
 * begin fits the motion once the actor is known. It records the start, then repeatedly adjusts the
 * first flight's length until the flight and all the bounces fill the duration, and leaves
 * acceleration and arrival for update. update finds the elapsed time on the parabola of the flight
 * or of the current bounce; all of them share one acceleration. Instances come from the action
 * pool through create, and begin recomputes every derived field, so a reused instance carries
 * nothing over from an earlier run.
 */
package cn.mirato.actions;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Moves an actor to a target within a duration, as a thrown body under constant acceleration.
 * It leaves its start with the given velocity (px/s), accelerates toward the target so that it
 * reaches it, then bounces back from the target bounces times. Each bounce leaves with 1/sqrt(k)
 * of the speed it arrived with, so each bounce rises 1/k as high as the fall before it. The first
 * flight and the bounces share the duration, and the actor ends on the target.
 * Coin.jump throws a coin up from its rest and lets it bounce; StageAnim.drop pulls a stage from
 * rest to one screen up; StageAnim.fall drops a stage from one screen up onto its place with three
 * bounces.
 */
public class AccelerateAction extends TemporalAction {
    /**
     * The start velocity and the target position, copied from create's arguments so the caller's
     * vectors stay free.
     */
    private final Vector2 velocity = new Vector2();
    private final Vector2 target = new Vector2();
    /**
     * The actor's position when begin runs, together with the fitted acceleration and the velocity
     * at the first touch of the target.
     */
    private final Vector2 start = new Vector2();
    private final Vector2 acceleration = new Vector2();
    private final Vector2 arrival = new Vector2();
    private float k;
    private int bounces;
    /**
     * Seconds of the first flight from start to target; the rest of the duration goes to the
     * bounces.
     */
    private float flight;

    public static AccelerateAction create(Vector2 velocity, Vector2 target, float k, int bounces, float duration) {
        // Pooled through Actions, so every field that create does not set must be rebuilt in
        // begin.
        AccelerateAction action = Actions.action(AccelerateAction.class);
        action.velocity.set(velocity);
        action.target.set(target);
        action.k = k;
        action.bounces = bounces;
        action.setDuration(duration);
        return action;
    }

    @Override
    protected void begin() {
        start.set(getTarget().getX(), getTarget().getY());
        Vector2 distance = new Vector2(target).sub(start);
        float restitution = (float) (1 / Math.sqrt(k));
        // The first flight takes flight seconds; a bounce that leaves at speed u lasts 2u/|a|.
        // Both scale with the flight, so a few rounds find the flight that fills the duration.
        flight = getDuration();
        // Example with velocity 0, k = 4 (restitution 0.5), one bounce and a duration of 1 s: the
        // bounce lasts 2 * 0.5 * flight = flight, so flight becomes 1 * f / 2f = 0.5. With a
        // nonzero start velocity the bounce time is no longer proportional to the flight, so eight
        // rounds are needed to settle it.
        for (int i = 0; i < 8; i++) {
            accelerate(distance);
            float bounceTime = 0;
            float speed = arrival.len() * restitution;
            float a = acceleration.len();
            // The a > 0 test skips the bounce sum when the flight needs no acceleration, which
            // avoids dividing by zero.
            for (int b = 0; b < bounces && a > 0; b++) {
                bounceTime += 2 * speed / a;
                speed *= restitution;
            }
            flight = getDuration() * flight / (flight + bounceTime);
        }
        // The last round changed flight after its own accelerate, so acceleration and arrival must
        // be refitted to the final value.
        accelerate(distance);
    }

    private void accelerate(Vector2 distance) {
        // start + v t + a t^2 / 2 = target at t = flight.
        acceleration.set(distance).mulAdd(velocity, -flight).scl(2 / (flight * flight));
        // The velocity at the target, v + a t, from which every bounce speed is derived.
        arrival.set(velocity).mulAdd(acceleration, flight);
    }

    @Override
    protected void update(float percent) {
        float time = percent * getDuration();
        // Ends exactly on the target at percent 1, so float error in the sums below cannot leave
        // the actor off by a fraction.
        if (percent >= 1) {
            getTarget().setPosition(target.x, target.y);
            return;
        }
        if (time <= flight) {
            getTarget().setPosition(start.x + velocity.x * time + acceleration.x * time * time / 2,
                    start.y + velocity.y * time + acceleration.y * time * time / 2);
            return;
        }
        time -= flight;
        float restitution = (float) (1 / Math.sqrt(k));
        // A bounce leaves along the reverse of the arrival velocity, slowed by the restitution
        // factor.
        Vector2 leave = new Vector2(arrival).scl(-restitution);
        float a = acceleration.len();
        for (int b = 0; b < bounces; b++) {
            // The time to fall back to the target, 2u/|a|; this is the same sum begin used, so the
            // bounces end where the duration does.
            float length = 2 * leave.len() / a;
            if (time <= length) {
                getTarget().setPosition(target.x + leave.x * time + acceleration.x * time * time / 2,
                        target.y + leave.y * time + acceleration.y * time * time / 2);
                return;
            }
            time -= length;
            // Each later bounce leaves slower by the same factor, matching the speed *=
            // restitution step in begin.
            leave.scl(restitution);
        }
        // Any time left after the last bounce keeps the actor on the target.
        getTarget().setPosition(target.x, target.y);
    }
}
