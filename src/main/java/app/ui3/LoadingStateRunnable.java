/*
 * Switches the job log screen between its loading and empty states using the host fragment's
 * views. Action 0 starts the refresh spinner and shows the list. Any other action stops the
 * spinner and shows the empty layout in place of the list.
 */
package app.ui3;

import android.view.View;

public final class LoadingStateRunnable implements Runnable {
    public final int action;
    public final JobLogsFragment host;

    public LoadingStateRunnable(JobLogsFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void run() {
        // It touches views, so it must run on the main thread.
        int i = this.action;
        JobLogsFragment mvInstance = this.host;
        switch (i) {
            case 0: {
                mvInstance.swipeRefresh.setRefreshing(true);
                mvInstance.recyclerView.setVisibility(View.VISIBLE);
                mvInstance.emptyLayout.setVisibility(View.GONE);
                return;
            }
            default: {
                int i2 = JobLogsFragment.DEFAULT_OFFSET;
                mvInstance.swipeRefresh.setRefreshing(false);
                mvInstance.recyclerView.setVisibility(View.GONE);
                mvInstance.emptyLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
    }
}
