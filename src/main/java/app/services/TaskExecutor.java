package app.services;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the load tasks one after another on a background pool (LoadTask.EXECUTOR), so two loads
 * never touch the local store at the same time.
 */
public final class TaskExecutor implements Executor {
    /** The pool the queued tasks run on. */
    public static final Executor POOL = new ThreadPoolExecutor(1, 4, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Runnable active;

    @Override
    public synchronized void execute(final Runnable command) {
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        if (active == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            POOL.execute(active);
        }
    }
}
