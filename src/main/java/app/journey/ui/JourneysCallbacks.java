package app.journey.ui;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ListAdapter;

import java.util.List;

import adapters.JourneysAdapter;
import app.geofence.OnResultCallback;
import app.tasks.ListAdapterHolder;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Journeys callbacks class.
 * This class handles the callbacks that are used by the journeys fragment:
 * <ul>
 *     <li>{@link #onResult(boolean)}: Used to handle the geofence query result.</li>
 *     <li>{@link #onRefresh()}: The swipe refresh view refresh callback.</li>
 *     <li>{@link #onChanged(Object)}: The view model observer callback.</li>
 * </ul>
 */
public final class JourneysCallbacks implements SwipeRefreshLayout.OnRefreshListener, Observer, OnResultCallback {
    /**
     * The journeys fragment.
     */
    public final JourneysFragment journeysFragment;

    /**
     * The fragment creates separate instances for the refresh listener, the observer and each
     * geofence query.
     */
    public JourneysCallbacks(JourneysFragment journeysFragment) {
        this.journeysFragment = journeysFragment;
    }

    /**
     * Update the list of journeys and show the empty view when there are none.
     */
    @Override
    public final void onChanged(Object data) {
       // A null or empty list shows the empty view and hides the list.
       List journeys = (List) data;
        JourneysFragment fragment = this.journeysFragment;
        ListAdapter adapter = (JourneysAdapter) fragment.journeysList.getAdapter();
        // Without an adapter the visibility is left unchanged.
        if (adapter != null) {
            adapter.submitList(journeys);
            if (journeys != null && !journeys.isEmpty()) {
                fragment.emptyView.setVisibility(View.GONE);
                fragment.journeysList.setVisibility(View.VISIBLE);
            } else {
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.journeysList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handle the result on the fragment.
     */
    @Override
    public final void onResult(boolean result) {
        // The result is handed to the fragment through runOnUi rather than handled on the calling
        // thread.
        ListAdapterHolder task = new ListAdapterHolder(3, this, result);
        this.journeysFragment.runOnUi(task);
    }

    /**
     * when the user pulls to refresh the journeys list.
     */
    @Override
    public final void onRefresh() {
        // Pull to refresh repeats the full load, including the collection query when no collection
        // id is known.
        this.journeysFragment.loadJourneys();
    }
}
