/*
 * Moves the StatusActivity schedule list one step back for kind 0 or forward for any other kind,
 * but only when mode is 1; any other mode makes run do nothing.
 */
package app.ui;

import com.talvolia.activities.StatusActivity;

import app.ui3.SchedulesFragment;

public final class StatusRefreshRunnable implements Runnable {

    public final int kind;
    public final StatusActivity activity;
    public final int mode;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                if (this.mode == 1) {
                    // scheduleListFragment may be null, and then the step is skipped.
                    final SchedulesFragment fragment = this.activity.scheduleListFragment;
                    if (fragment != null) {
                        fragment.showPrevious();
                    }
                }
                break;
            }
            default: {
                if (this.mode == 1) {
                    final SchedulesFragment fragment2 = this.activity.scheduleListFragment;
                    if (fragment2 != null) {
                        fragment2.showNext();
                    }
                }
                break;
            }
        }
    }

    /**
     * The parameter order is activity, mode, kind, unlike the kind-first constructors elsewhere in
     * this package.
     */
    public StatusRefreshRunnable(final StatusActivity activity, final int mode, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.mode = mode;
    }
}
