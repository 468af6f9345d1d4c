/*
 * Runnable that pages the trips schedule list: kind 0 calls showPrevious and any other kind calls
 * showNext. Both act only when value is 1 and the activity's scheduleListFragment is set; any
 * other value does nothing.
 */
package app.ui;

import app.ui3.SchedulesFragment;

import com.talvolia.activities.TripsActivity;

public final class TripsRunnable implements Runnable {
    public final int kind;
    public final TripsActivity activity;
    public final int value;

    public TripsRunnable(final TripsActivity activity, final int value, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final int id = this.value;
                final TripsActivity activity = this.activity;
                if (id == 1) {
                    final SchedulesFragment fragment = activity.scheduleListFragment;
                    // With no schedule list fragment present, the step is skipped.
                    if (fragment != null) {
                        fragment.showPrevious();
                    }
                }
                return;
            }
            default: {
                final int id = this.value;
                final TripsActivity activity = this.activity;
                if (id == 1) {
                    final SchedulesFragment fragment = activity.scheduleListFragment;
                    if (fragment != null) {
                        fragment.showNext();
                    }
                }
                return;
            }
        }
    }
}
