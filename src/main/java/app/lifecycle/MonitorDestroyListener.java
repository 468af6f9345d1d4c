/*
 * Runs when TLKit reports it has been destroyed: it logs, then posts a u0_2 runnable to the
 * application's main handler carrying the monitoring mode and the forceRestart flag. The stored
 * mode picks the target type and the code passed to u0_2, 2 for mode 0 and 3 otherwise.
 */
package app.lifecycle;

import androidx.lifecycle.u0_2;

import app.ui.MultiCallback;
import app.ui.CompletionCallback;
import app.ui4.NotificationMode;

import com.mivaren.apis.listeners.TLKitDestroyListener;
import com.mivaren.apis.util.TLDiag;

public final class MonitorDestroyListener implements TLKitDestroyListener {
    public final Object target;
    public final NotificationMode monitoringMode;
    public final boolean forceRestart;
    public final int mode;


    /**
     * The parameter named mode is the NotificationMode; the int stateMode becomes this.mode and
     * selects the branch in OnDestroyed.
     */
    public MonitorDestroyListener(final Object target, final NotificationMode mode, final boolean forceRestart, final int stateMode) {
        this.mode = stateMode;
        this.target = target;
        this.monitoringMode = mode;
        this.forceRestart = forceRestart;
    }


    @Override
    public void OnDestroyed()
    {
        // In mode 0, target must be a StartMonitoringTask. In any other mode it must be a
        // CompletionCallback whose owner is a MultiCallback wrapping a MonitorStartedListener.
        // Any other target makes the casts throw ClassCastException.
        switch (this.mode)
        {
            case 0:
            {
                final StartMonitoringTask task = (StartMonitoringTask) target;

                TLDiag.d("BWApplication", "TLKit Destroy OK");

                // StartMonitoringTask builds this listener with mode 0 and itself as target when a
                // running TLKit must be restarted for a new monitoring mode.
                task.application.mainHandler.post(new u0_2(task, monitoringMode, forceRestart, 2));

                break;
            }
            default:
            {
                final CompletionCallback response = (CompletionCallback) target;

                TLDiag.d("BWApplication", "TLKit Destroy OK");

                // The application is not held here, so it is reached through response.owner's
                // target. That makes the owner chain a hard precondition for this branch.
                final MonitorStartedListener listener = (MonitorStartedListener) ((MultiCallback) response.owner).target;

                listener.application.mainHandler.post(new u0_2(response, monitoringMode, forceRestart, 3));

                break;
            }
        }
    }
}
