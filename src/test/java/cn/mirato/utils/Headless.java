/*
 * start builds the HeadlessApplication once per JVM, guarded by the static app field and the
 * synchronized modifier. It then swaps in the do-nothing GL from gl. Every call to start rebuilds
 * the event, BaseGame and Resource for the given class id on the application thread. run is how
 * that and any other work reaches that thread. It posts the call, blocks until it finishes and
 * passes back its result or its failure.
 */
package cn.mirato.utils;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Test helper: one headless libGDX application per test JVM, with a GL that does nothing but compile
 * shaders, so that the framework can load and build everything without a display.
 */
public final class Headless {
    private static HeadlessApplication app;

    private Headless() {
    }

    /** Starts the application once, then sets up the lesson classId anew: event, game and Resource. */
    public static synchronized void start(final String classId) {
        if (app == null) {
            app = new HeadlessApplication(new ApplicationAdapter() {
            });
            // Set once the application exists, so this GL is the one everything built afterwards
            // finds.
            Gdx.gl = Gdx.gl20 = gl();
        }
        run(() -> {
            BaseEvent event = new BaseEvent();
            // The size is always 1280x800, whatever the class.
            event.init(1280, 800, classId);
            new BaseGame(event).create();
            new Resource();
            return null;
        });
    }

    /** A GL that does nothing, except that shaders compile and link, so that stages can make their batch. */
    public static GL20 gl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (p, m, a) -> {
            // Shader and program queries write 1 into the result buffer, so every compile and link
            // status check reads as success.
            if (m.getName().matches("glGet(Shader|Program)iv")) ((IntBuffer) a[2]).put(0, 1);
            Class<?> r = m.getReturnType();
            // Create and gen calls hand back handle 1. Other int calls give 0, booleans false,
            // floats 0, strings empty, and void or object calls null.
            return r == int.class ? (m.getName().matches("glCreate.*|glGen.*") ? 1 : 0)
                    : r == boolean.class ? false : r == float.class ? 0f : r == String.class ? "" : null;
        });
    }

    /** Runs the call on the application's thread and waits for it. */
    public static <T> T run(final Callable<T> call) {
        // The latch lets the test thread wait for the posted call. The AtomicReference carries the
        // result or exception back across threads.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Object> result = new AtomicReference<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.set(call.call());
            } catch (Throwable e) {
                // The exception is caught on the application thread so the latch still counts down
                // and the waiting thread can rethrow it.
                result.set(e);
            }
            done.countDown();
        });
        try {
            // Calling run from the application thread itself would block that thread for the full
            // 30 s, because the posted call cannot run meanwhile.
            if (!done.await(30, TimeUnit.SECONDS)) throw new AssertionError("timed out");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (result.get() instanceof Throwable) {
            Throwable t = (Throwable) result.get();
            // Errors, assertion failures included, pass through unchanged; checked and runtime
            // exceptions are wrapped in an AssertionError.
            throw t instanceof Error ? (Error) t : new AssertionError(t);
        }
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }
}
