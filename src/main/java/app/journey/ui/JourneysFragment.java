package app.journey.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvolia.R;
import com.talvolia.view.NoResultsView;
import com.mivaren.apis.TLFleetManager;

import adapters.JourneysAdapter;
import app.core.Dispatcher;
import app.core.MultiTypeHandler;
import app.ui3.BaseFragment;
import app.geofence.GeoFenceCollectionListener;
import app.geofence.JourneyGeoFenceManager;
import app.service.ServiceFactory;
import viewmodel.JourneysViewModel;
import app.ui4.BottomSpacingDecoration;

/**
 * Journeys fragment.
 * This fragment uses the layout {@link R.layout#fragment_journeys} and displays a list
 * of the journeys of the user. The list can be refreshed by swiping and an empty view is shown
 * when there are no journeys.
 */
public class JourneysFragment extends BaseFragment {
    public static final int DEFAULT_INDEX = 0;

    // The list that displays the journeys.
    public RecyclerView journeysList;

    // This view is used when the list of journeys is empty.
    public NoResultsView emptyView;

    public JourneysViewModel viewModel;

    public SwipeRefreshLayout swipeRefresh;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_journeys;
    }

    /**
     * Initialize the components of this fragment.
     * @param view The view that is to be initialized.
     */
    @Override
    public final void bindViews(ServiceFactory serviceFactory, View view) {
        // The view empty.
        emptyView = view.findViewById(R.id.no_results_view);
        // Hidden until the first observed list chooses between the empty view and the list.
        emptyView.setVisibility(View.GONE);
        emptyView.setText(getString(R.string.no_journeys));
        // Journey view model.
        viewModel = (JourneysViewModel) new Dispatcher((ViewModelStoreOwner) this).getViewModel(JourneysViewModel.class);

        // Set the swipe refresh layout for the recycler view.
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // The swipe refresh view gray colors, to show the default progress bar
        swipeRefresh.setColorSchemeResources(R.color.gray);
        // Set the swipe refresh listener.
        swipeRefresh.setOnRefreshListener(new JourneysCallbacks(this));

        // The journey list view.
        journeysList = view.findViewById(R.id.recycler_view);
        // Set a linear layout manager.
        Context context = getActivity();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        journeysList.setLayoutManager(linearLayoutManager);

        // Add a spacing decoration to the recycler view.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;
        // 8 dp truncated to whole pixels: density 1.75 gives 14 px, density 2.625 gives 21 px.
        int bottomSpacing = (int) (density * 8.0F);
        journeysList.addItemDecoration(new BottomSpacingDecoration(bottomSpacing));
        // Set animator.
        journeysList.setItemAnimator(new AddressItemAnimator(this, 1));
        // Create new adapter.
        journeysList.setAdapter(new JourneysAdapter());
        // The items do not all have the same size.
        journeysList.setHasFixedSize(false);

        // Observe the journeys view model.
        viewModel.journeys.observe(this, new JourneysCallbacks(this));

        // Called last, once the adapter and the observer are in place.
        loadJourneys();
    }

    /**
     * Load the journeys.
     */
    public final void loadJourneys() {
        // Load the journeys.
        JourneysViewModel journeysViewModel = this.viewModel;
        // Get the context.
        Context context = getContext();
        // getContext may return null here; the value is passed on to the collection listener as
        // is.
        JourneyGeoFenceManager journeyGeoFenceManager = journeysViewModel.geoFenceManager;
        // With a known collection id the geofences are queried directly; otherwise the collections
        // are queried first, with the handler and a new callback given to the listener.
        if (journeyGeoFenceManager.collectionId != null) {
            // Query the geofences.
            journeyGeoFenceManager.queryGeoFences(new JourneysCallbacks(this));
        } else {
            // Query the geo fence collections first.
            int maxEntries = 10;
            // The same limit of 10 is given to this handler and to the collection query.
            MultiTypeHandler executor = new MultiTypeHandler(journeyGeoFenceManager, new JourneysCallbacks(this), 10);
            // Query the geo fence collections using the callback above.
            GeoFenceCollectionListener callback = new GeoFenceCollectionListener(journeyGeoFenceManager, context, executor, 0);
            TLFleetManager.QueryGeoFenceCollections(1, maxEntries, callback);
        }
    }

    /**
     * These lifecycle overrides only call super.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

}
