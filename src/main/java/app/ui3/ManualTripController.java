/*
 * Shows either the full trip list or one trip, depending on whether the arguments carry a trip id.
 * bindViews wires the list, adapter, optional score header, pull-to-refresh, empty-state views, a
 * cached-trip observer and a local broadcast receiver; onDestroy removes the observer and
 * receiver. onResume and pull-to-refresh call loadTrips, which hides the list and requests data
 * asynchronously. showTrips refills and sorts the adapter and makes the list visible again.
 */
package app.ui3;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvolia.R;
import com.talvolia.datamodel.BWTrip;
import com.talvolia.datamodel.ScoreType;
import com.google.android.gms.maps.SupportMapFragment;
import com.squareup.picasso.Picasso;

import app.countrycode.ScoreView;
import app.controls.IntentReceiver;
import app.monitor.MonitorSettings;
import app.service.ServiceFactory;
import app.service.ThemeStyler;
import app.service.TripService;
import app.ui.BaseFragmentActivity;
import app.ui4.AccountSession;
import app.ui4.Fonts;

import java.util.ArrayList;

public class ManualTripController extends BaseFragment {

	public static final int DEFAULT_STATE;

	static {
		DEFAULT_STATE = 0;
	}

	public ListView tripListView;
	public TripCardAdapter tripAdapter;
	public SwipeRefreshLayout refreshLayout;
	public LinearLayout noTripLayout;
	public ScoreView statusBanner;
	public Button startMonitoringButton;
	/**
	 * Null means list mode. It is read from the arguments on each bindViews and reused by onResume
	 * and pull-to-refresh.
	 */
	public String tripId;
	/**
	 * Created and registered once, because the null check in bindViews stops repeated view binding
	 * from adding a second observer; onDestroy removes it.
	 */
	public IdentifiedRef tripReceiver;
	/**
	 * True only in list mode when monitoring is manual; showTrips reads it to reveal the button
	 * and pad the list.
	 */
	public boolean showStartButton = false;

	@Override
	public final void bindViews(ServiceFactory serviceFactory, View view) {
		ThemeStyler style = getThemeService();
		Context ctx = getContext();

		// DECODE ARGS
		Bundle args = getArguments();
		tripId = (args != null) ? args.getString("KEY_TRIP_ID", null) : null;
		// -1 when absent; passed to the adapter as the event to scroll to.
		long eventIdToScroll = (args != null) ? args.getLong("KEY_EVENT_ID", -1L) : -1L;

		boolean singleTripMode = tripId != null;

		TripService tripService = getLocationService();
		if(tripReceiver == null) {
			tripReceiver = new IdentifiedRef(this);
			tripService.addCachedTripObserver(tripReceiver);
		}

		// BIND VIEWS
		showStartButton = !singleTripMode &&
				MonitorSettings.isManual(MonitorSettings.getMonitorMode(ctx));

		startMonitoringButton = view.findViewById(R.id.start_monitoring_button);
		if (showStartButton) {
			style.styleOutlineButton(startMonitoringButton);
			startMonitoringButton.setOnClickListener(new DispatchClickListener(8, this));
		}

		tripListView = view.findViewById(R.id.list_view_trips);
		tripListView.setItemsCanFocus(false);

		// BIND DATA
		tripAdapter = new TripCardAdapter(
				(BaseFragmentActivity)getActivity(), new ArrayList<>(), tripListView,
				singleTripMode, singleTripMode, eventIdToScroll);
		// The adapter starts empty; rows are added in showTrips.
		tripListView.setAdapter(tripAdapter);

		if (!singleTripMode) {
			if (getPreferenceService().showScores() && getCredentialService().isLoggedIn()) {
				AccountSession accountSession = AccountSession.getInstance(ctx);
				ScoreType scoreType = accountSession.getScoreType();
				// The header appears only in list mode, with scores enabled, when logged in, and
				// for SCORE_MIVAREN. Otherwise statusBanner stays null, and onResume checks for
				// that.
				if (scoreType == ScoreType.SCORE_MIVAREN) {
					statusBanner = new ScoreView(ctx);
					tripListView.addHeaderView(statusBanner);
					statusBanner.requestReportOnce();
				}
			}
		}

		refreshLayout = view.findViewById(R.id.refresh_trips_swipe);
		refreshLayout.setColorSchemeResources(R.color.gray);
		refreshLayout.setOnRefreshListener(new LoadTrips(tripService));
		// Disable pull-to-refresh for single trip mode
		refreshLayout.setEnabled(!singleTripMode);

		noTripLayout = view.findViewById(R.id.linear_layout_no_trip);

		Typeface tp = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");

		ImageView imageViewNoTrip = view.findViewById(R.id.image_view_no_trip);
		// Shows the bundled logo until the themed logo URL loads.
		Picasso.get().load(getThemeService().logoUrl)
				.placeholder(R.drawable.logo).into(imageViewNoTrip);

		TextView textViewNoTrip = view.findViewById(R.id.text_view_no_trip);
		textViewNoTrip.setTypeface(tp);
		textViewNoTrip.setText(getResources().getString(R.string.no_new_trips));

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talvolia.broadcast.TRIP_UPDATE");
		FragmentActivity act = getActivity();
		if(act != null) {
			// Registered only while attached to an activity; onDestroy unregisters under the same
			// check.
			LocalBroadcastManager.getInstance(act)
					.registerReceiver(tripUpdateReceiver, filter);
		}
	}

	@Override
	public final void onDestroy() {
		FragmentActivity act = getActivity();
		if(act != null) {
			LocalBroadcastManager.getInstance(act).unregisterReceiver(tripUpdateReceiver);
		}

		if(tripReceiver != null) {
			TripService tripService = getLocationService();
			tripService.removeCachedTripObserver(tripReceiver);
		}

		super.onDestroy();
	}

	/**
	 * Created with the fragment, so it already exists when bindViews registers it.
	 */
	public final IntentReceiver tripUpdateReceiver = new IntentReceiver(9, this);

	// LIFECYCLE
	@Override
	public final int getLayoutId() {
		return R.layout.fragment_trips;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Reloads on every resume; the banner, which exists only in list mode with scores, asks
		// for its report again.
		loadTrips(tripId);

		if (statusBanner != null) {
			statusBanner.requestReportOnce();
		}
	}

	@Override
	public final void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public final void onPause() {
		super.onPause();
	}


	// Helpers
	private class LoadTrips implements SwipeRefreshLayout.OnRefreshListener {

		private TripService service;
		LoadTrips(TripService service) {
			this.service = service;
		}

		@Override
		public void onRefresh() {
			// Uses the fragment's tripId field, so a refresh reloads in whichever mode bindViews
			// set up.
			loadTrips(tripId);
		}
	}

	public final void loadTrips(String tripId) {
		// Hides the whole refresh layout while loading; showTrips makes it visible again.
		runOnUi(() -> {
			refreshLayout.setRefreshing(true);
			refreshLayout.setVisibility(View.GONE);
		});

		// The parameter shadows the tripId field. A non-null id fetches that one trip; otherwise
		// the trip list is requested.
		if(tripId != null) {
			TripService service = getLocationService();
			TripListCallback onResult = new TripListCallback(this, 1);
			service.getTripAsync(tripId, onResult);
		}
		else {
			TripService service = getLocationService();
			TripListCallback onResult = new TripListCallback(this, 2);
			service.getTripsAsync(30, onResult);
		}
	}

	// RESULT HANDLERS
	public final void showTrips(ArrayList<BWTrip> trips) {

		// A null list leaves the current rows in place, yet the list is still shown below.
		if (trips != null) {
			tripAdapter.clear();
			tripAdapter.addAll(trips);
			tripAdapter.sort(BWTrip.COMPARATOR_REVERSED);
		}

		SupportMapFragment mapView = (SupportMapFragment) getChildFragmentManager()
				.findFragmentById(R.id.fragment_map);

		// mapView is null when the layout has no map fragment, and then no callback is set.
		if (!tripAdapter.showMap && mapView != null) {
			mapView.getMapAsync(new MapViewReadyCallback(tripAdapter, mapView));
		}

		// Undoes the hiding done in loadTrips.
		refreshLayout.setRefreshing(false);
		refreshLayout.setVisibility(View.VISIBLE);
		tripListView.setVisibility(View.VISIBLE);
		// The empty-state layout is hidden whenever this runs, even if the adapter ends up with no
		// rows.
		noTripLayout.setVisibility(View.GONE);

		if (showStartButton) {
			startMonitoringButton.setVisibility(View.VISIBLE);

			// Adjust refreshLayout padding to avoid overlap
			ViewGroup.MarginLayoutParams startButtonParams =
					(ViewGroup.MarginLayoutParams) startMonitoringButton.getLayoutParams();
			ViewGroup.MarginLayoutParams refreshParams =
					(ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();

			int topMargin = startButtonParams.topMargin;
			int bottomMargin = startButtonParams.bottomMargin;
			int buttonHeight = startButtonParams.height;

			// E.g. a 48 px button with 8 px top and bottom margins and no refresh bottom margin
			// gives 64 px of padding, keeping the last rows above the button. The height is the
			// layout-params value, which is a pixel size only when the layout fixes it.
			int bottomPadding = buttonHeight + topMargin + bottomMargin + refreshParams.bottomMargin;

			refreshLayout.setPadding(0, 0, 0, bottomPadding);
			// Lets rows scroll through the padded area instead of being clipped at its edge.
			refreshLayout.setClipToPadding(false);
		}
	}
}
