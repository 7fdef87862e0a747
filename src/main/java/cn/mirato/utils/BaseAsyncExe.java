/*
 * Wraps a fixed thread pool that runs libGDX AsyncTasks and discards their results.
 */
package cn.mirato.utils;

import com.badlogic.gdx.utils.async.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on worker threads. dispose does not wait for them, so a task may dispose its own
 * executor.
 */
public class BaseAsyncExe {
    private final ExecutorService executor;

    public BaseAsyncExe(int threads) {
        executor = Executors.newFixedThreadPool(threads, r -> {
            Thread thread = new Thread(r, "BaseAsyncExe");
            // Daemon threads do not keep the process alive after the app ends.
            thread.setDaemon(true);
            return thread;
        });
    }

    public <T> void submit(final AsyncTask<T> task) {
        executor.submit(() -> {
            try {
                // A failing task only prints its stack trace; the future is dropped, so the caller
                // never sees the exception.
                task.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void dispose() {
        // shutdown lets queued tasks finish and makes later submit calls be rejected.
        executor.shutdown();
    }
}
