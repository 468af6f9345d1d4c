package app.monitor;

import android.view.View;

/**
 * The control that switches monitoring; ActionRunnable kind 1 enables or disables it on the UI
 * thread.
 */
public final class MonitorBinding {
    public final View monitor;

    public MonitorBinding(View monitor) {
        this.monitor = monitor;
    }
}
