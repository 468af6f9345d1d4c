package app.ui3;

import android.view.View;

/**
 * Ends a trip load that found nothing to show: the spinner stops and the no-trip panel replaces
 * the list. Posted with kind 1 both for an empty result and when the last trip was removed.
 */
public final class RefreshStateRunnable implements Runnable {
    public final ManualTripController fragment;
    public final int kind;

    public RefreshStateRunnable(ManualTripController fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ManualTripController fragment = this.fragment;
        // Nothing to update before bindViews or after the views are gone.
        if (fragment.refreshLayout == null || fragment.getView() == null) {
            return;
        }
        if (fragment.tripAdapter != null && fragment.tripAdapter.getCount() > 0) {
            fragment.tripAdapter.clear();
            fragment.tripAdapter.notifyDataSetChanged();
        }
        fragment.refreshLayout.setRefreshing(false);
        fragment.refreshLayout.setVisibility(View.VISIBLE);
        fragment.tripListView.setVisibility(View.GONE);
        fragment.noTripLayout.setVisibility(View.VISIBLE);
        if (fragment.showStartButton) {
            fragment.startMonitoringButton.setVisibility(View.VISIBLE);
        }
    }
}
