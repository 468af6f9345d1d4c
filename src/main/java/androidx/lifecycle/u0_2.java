package androidx.lifecycle;

import android.widget.Toast;

import com.talvolia.activities.DeepLinkActivity;
import com.talvolia.common.BWApplication;
import com.talvolia.journeys.db.JourneyDB;

import app.journeys.tasks.TaskRunnable;
import app.lifecycle.MonitorStartedListener;
import app.lifecycle.StartMonitoringTask;
import app.ui.CompletionCallback;
import app.ui.MultiCallback;
import app.ui4.NotificationMode;

/**
 * App code that the minifier placed in this library package: a Runnable chosen by kind.
 * <ul>
 * <li>2: TLKit was destroyed for a restart asked by a StartMonitoringTask (k); it is initialised
 * again in monitoring mode j (a NotificationMode), e being the forced-restart flag.</li>
 * <li>3: the same after a destroy asked through a CompletionCallback (k) whose owner is a
 * MultiCallback wrapping the MonitorStartedListener.</li>
 * <li>4: the JourneyDB (k) stores the journey points of the map j (e: steps only) in one
 * transaction (journeys TaskRunnable 2).</li>
 * <li>5: the deep-link screen (k) ends: its progress dialog goes, the message j is shown and it
 * finishes.</li>
 * </ul>
 */
public final class u0_2 implements Runnable {
    public final Object k;
    public final Object j;
    public final boolean e;
    public final int kind;

    public u0_2(Object k, Object j, boolean e, int kind) {
        this.k = k;
        this.j = j;
        this.e = e;
        this.kind = kind;
    }

    public u0_2(DeepLinkActivity activity, boolean success, String message) {
        this(activity, message, success, 5);
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                StartMonitoringTask task = (StartMonitoringTask) k;
                BWApplication.initTLKit(task.application, (NotificationMode) j, e);
                return;
            }
            case 3: {
                CompletionCallback response = (CompletionCallback) k;
                MonitorStartedListener listener = (MonitorStartedListener) ((MultiCallback) response.owner).target;
                BWApplication.initTLKit(listener.application, (NotificationMode) j, e);
                return;
            }
            case 4:
                ((JourneyDB) k).runInTransaction(new TaskRunnable(2, this));
                return;
            case 5: {
                DeepLinkActivity activity = (DeepLinkActivity) k;
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(activity, (String) j, Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }
            default:
                return;
        }
    }
}
