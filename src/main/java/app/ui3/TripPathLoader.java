/*
 * Works through the owner TripCardAdapter's queue of trip entries on a background thread, one
 * entry per run. An entry whose trip has no usable map points is skipped by starting another
 * loader. Otherwise a TripRunnable of kind 4 goes to the activity through runOnUiThreadIfResumed.
 * The adapter's loading flag is cleared when the queue is found empty or an entry without a trip
 * is met.
 */
package app.ui3;

import com.talvolia.datamodel.BWTrip;

import app.tasks.TripRunnable;
import app.ui.BaseFragmentActivity;
import app.ui4.Background;
import app.ui4.BackgroundTask;
import app.dialogs.DialogUtils;

import java.lang.ref.Reference;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TripPathLoader implements BackgroundTask {
    public final TripCardAdapter owner;

    @Override
    public final void execute() {
        TripCardAdapter tripCardAdapter = this.owner;
        // peek only decides between the empty and non-empty branches; poll then removes the entry.
        Object obj = tripCardAdapter.pendingTasks.peek();
        Reference weakRef = tripCardAdapter.activityRef;
        AtomicBoolean atomicBoolean = tripCardAdapter.loading;
        if (obj != null) {
            TripEntry entry = (TripEntry) tripCardAdapter.pendingTasks.poll();
            BWTrip bWTrip = entry.trip;
            // A null trip stops the whole run: all remaining entries are dropped as well as the
            // loading flag being cleared.
            if (bWTrip == null) {
                tripCardAdapter.pendingTasks.clear();
                atomicBoolean.set(false);
            } else if (DialogUtils.checkMapPoints(bWTrip.getMapPoints()).isEmpty()) {
                // A skipped entry starts a fresh loader for the next one, so the chain goes on
                // until the queue is empty or a trip can be shown.
                Background.runInBackground(new TripPathLoader(tripCardAdapter));
            } else {
                BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) weakRef.get();
                if (baseFragmentActivity == null) {
                    return;
                }
                baseFragmentActivity.runOnUiThreadIfResumed(new TripRunnable(this, bWTrip, baseFragmentActivity, entry, 4));
            }
        } else {
            // The loading flag is cleared before DeferredAction kind 9 is handed to the activity,
            // and it is cleared even if the activity is gone.
            atomicBoolean.set(false);
            BaseFragmentActivity baseFragmentActivity2 = (BaseFragmentActivity) weakRef.get();
            if (baseFragmentActivity2 == null) {
                return;
            }
            baseFragmentActivity2.runOnUiThreadIfResumed(new DeferredAction(9, this));
        }
    }

    public TripPathLoader(TripCardAdapter owner) {
        this.owner = owner;
    }
}
