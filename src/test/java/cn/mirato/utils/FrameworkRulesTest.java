/*
 * JUnit checks that need only plain actors and no running application. AccelerateAction is stepped
 * frame by frame through run, and its y trace is inspected. TimeListener is fed act deltas
 * directly. BaseEvent.init is checked for the id it lower-cases, the subject type it reads, its
 * isNew flag and the screen size it keeps.
 */
package cn.mirato.utils;

import cn.mirato.actions.AccelerateAction;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Rules of the framework that need no assets: where AccelerateAction ends, TimeListener's count
 * down and BaseEvent.init's class-id rules.
 */
public class FrameworkRulesTest {

    /** Steps the actor's actions in 1/60 s frames and returns the y of every frame. */
    private static float[] run(Actor actor, float seconds) {
        // At 60 frames a second, 0.6 s gives 36 frames and 0.5 s gives 30.
        int frames = Math.round(seconds * 60);
        float[] ys = new float[frames];
        for (int i = 0; i < frames; i++) {
            actor.act(1 / 60f);
            // Recording y after every step lets the tests check the whole path, not just where it
            // ends.
            ys[i] = actor.getY();
        }
        return ys;
    }

    @Test
    public void accelerateActionFallsOntoTargetAndBounces() {
        Actor stage = new Actor();
        stage.setY(800);
        stage.addAction(AccelerateAction.create(new Vector2(0, 0), new Vector2(0, 0), 12, 3, 0.5f));
        float[] ys = run(stage, 0.6f);
        // The first frame whose y is above the frame before marks the first bounce.
        int landed = -1;
        for (int i = 0; i < ys.length; i++) {
            // The small tolerance allows for float rounding at the target.
            assertTrue("never under the target", ys[i] >= -0.01f);
            if (landed < 0 && i > 0 && ys[i] > ys[i - 1]) landed = i;
        }
        // The fall has to end within 20 frames, a third of a second.
        assertTrue("lands, then bounces", landed > 0 && landed < 20);
        float bounce = 0;
        // Scanning from the landing frame on finds the top of the bounce: 800 / 12 is about 66.7,
        // allowed within 8.
        for (int i = landed; i < ys.length; i++) bounce = Math.max(bounce, ys[i]);
        // The first bounce rises 1/12 of the fall.
        assertEquals(800 / 12f, bounce, 8);
        // After 0.6 s the actor rests exactly on the target, and the action has removed itself.
        assertEquals(0, stage.getY(), 0.001f);
        assertEquals(0, stage.getActions().size);
    }

    @Test
    public void accelerateActionThrowsUpAndComesBack() {
        Actor coin = new Actor();
        // The coin starts and ends at y 0, yet it must pass above 20 on the way.
        coin.addAction(AccelerateAction.create(new Vector2(0, 600), new Vector2(0, 0), 12, 3, 0.35f));
        float[] ys = run(coin, 0.4f);
        float top = 0;
        for (float y : ys) top = Math.max(top, y);
        assertTrue("rises first", top > 20);
        assertEquals(0, coin.getY(), 0.001f);
    }

    @Test
    public void accelerateActionWithoutBouncesDropsOutOfSight() {
        Actor stage = new Actor();
        stage.addAction(AccelerateAction.create(new Vector2(0, 0), new Vector2(0, 800), 12, 0, 0.5f));
        float[] ys = run(stage, 0.5f);
        // With 0 bounces y never goes down, and it ends exactly on 800 within 0.5 s.
        for (int i = 1; i < ys.length; i++) assertTrue("keeps rising", ys[i] >= ys[i - 1]);
        assertEquals(800, stage.getY(), 0.001f);
    }

    @Test
    public void timeListenerCallsOnceWhenTheTimeIsUpAndAgainAfterRestart() {
        // A one-element array, so the anonymous listener can count into a final local.
        final int[] calls = {0};
        TimeListener listener = new TimeListener(2) {
            @Override
            public void timeUp() {
                calls[0]++;
            }
        };
        // Acting before start counts nothing, even past the 2 s limit.
        listener.act(5);
        assertEquals("not started", 0, calls[0]);
        listener.start();
        listener.act(1.5f);
        assertEquals(0, calls[0]);
        // 1.5 + 0.6 is 2.1, past 2 s, so it fires here. The later 3 s adds no second call.
        listener.act(0.6f);
        listener.act(3);
        assertEquals(1, calls[0]);
        listener.setSeconds(1);
        // After setSeconds(1) and reStart, 1.1 s is enough for a second call.
        listener.reStart();
        listener.act(1.1f);
        assertEquals(2, calls[0]);
    }

    @Test
    public void eventInitReadsSubjectNumberAndType() {
        BaseEvent event = new BaseEvent();
        // The mixed-case id comes back lower-cased. A new class keeps the 1500 width it was given.
        event.init(1500, 800, "L00EN13");
        assertEquals("l00en13", event.getClassId());
        assertEquals(BaseEvent.ClassType.EN, event.getClassType());
        assertTrue(event.isNew());
        assertEquals(1500, event.getWidth(), 0);

        // Older classes of a subject keep 1280x800.
        event.init(1500, 900, "l00ma14");
        assertFalse(event.isNew());
        assertEquals(1280, event.getWidth(), 0);
        assertEquals(800, event.getHeight(), 0);
        assertEquals(BaseEvent.ClassType.MA, event.getClassType());

        // The type is the subject's, whatever letters the rest of the id holds.
        event.init(1280, 800, "enxpy3");
        // Both ids yield PY, whatever other letters they hold, and l00py01 counts as new.
        assertEquals(BaseEvent.ClassType.PY, event.getClassType());
        event.init(1280, 800, "l00py01");
        assertEquals(BaseEvent.ClassType.PY, event.getClassType());
        assertTrue(event.isNew());
    }

    @Test
    public void eventInitRejectsIdsWithoutANumber() {
        // An id with no number, or with a letter where the number should be, throws
        // NumberFormatException.
        for (String id : new String[]{"l00en", "l00enx1"}) {
            try {
                new BaseEvent().init(1280, 800, id);
                // fail throws an AssertionError, which the catch below does not take, so an id
                // that is accepted fails the test.
                fail(id);
            } catch (NumberFormatException expected) {
            }
        }
    }
}
