package monitor;

import android.app.Activity;
import android.content.Context;

import app.core.DispatchTask;

/**
 * What the restart-time picker of a forced monitoring mode needs (TaggedCallback.setTimeMillis):
 * the DispatchTask (kind 7) that carries the chosen mode and its MonitorModeRunnable, the
 * application context and the settings screen that shows the errors.
 */
public final class MonitorHolder {
    public final DispatchTask dispatchTask;
    public final Context context;
    public final Activity activity;

    public MonitorHolder(DispatchTask dispatchTask, Context context, Activity activity) {
        this.dispatchTask = dispatchTask;
        this.context = context;
        this.activity = activity;
    }
}
