/*
 * Runs BackgroundTask work on one shared thread pool sized from the processor count, wrapping each
 * task in a FleetLoaderTask.
 */
package app.ui4;

import app.ui.FleetLoaderTask;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class Background {
    public static final ThreadPoolExecutor executor;

    static {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // For 8 processors the core size is max(2, min(7, 4)) = 4 and the maximum is 17; for 1
        // processor the core size is 2.
        executor = new ThreadPoolExecutor(Math.max(2, Math.min(availableProcessors - 1, 4)), (availableProcessors * 2) + 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Core threads also exit after 30 idle seconds.
        executor.allowCoreThreadTimeOut(true);
    }

    public static void runInBackground(BackgroundTask task) {
        new FleetLoaderTask(task).executeOnExecutor(executor, new Void[0]);
    }
}
