package app.monitor;

import android.os.Handler;

/**
 * State of a refresh that repeats every five minutes on handler: ActionRunnable kind 2 switches it
 * with the power state and re-queues refreshTask once it has started.
 */
public final class PeriodicRefresher {
    public final Handler handler;
    public final Runnable refreshTask;
    public boolean enabled = true;
    public boolean started;

    public PeriodicRefresher(Handler handler, Runnable refreshTask) {
        this.handler = handler;
        this.refreshTask = refreshTask;
    }
}
