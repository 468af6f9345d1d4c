package app.journey.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.c3_2;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.R;
import com.talvolia.common.BWApplication;
import com.talvolia.datamodel.JourneyAddress;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.mivaren.apis.TLFleetManager;

import adapters.AddressAdapter;
import adapters.SearchResultsAdapter;
import app.compat.ColorResolver;
import app.controls.ClickDispatcher;
import app.core.ListenerDispatcher;
import app.ui3.BaseFragment;
import app.monitor.MonitorSettings;
import app.service.ServiceFactory;
import app.services.TaskDispatcher;
import app.journeys.tasks.PointType;
import app.ui.BaseFragmentActivity;
import app.ui4.Fonts;

import java.util.ArrayList;

/**
 * Journey editing fragment.
 * This fragment allows the user to search for addresses, to arrange them as the stops of a route
 * that is displayed on the map and to save the resulting journey.
 * This fragment contains or interacts with several important widgets:
 * <ul>
 *     <li>{@link MapView} the map view that displays the stops of the journey and whose camera
 *     is moved so that all of them are visible.</li>
 *     <li>{@link RecyclerView} the directions list that displays the addresses that will be used
 *     to define the route.</li>
 *     <li>{@link LinearLayout} the search layout that hosts a search field and the list of its
 *     results. This layout is hidden with a fade animation.</li>
 *     <li>{@link RelativeLayout} the save layout that shows the distance and duration of the
 *     route and allows the user to save the journey.</li>
 * </ul>
 */
public final class AddJourneyFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback {

    // View base layout id.
    @Override
    public final int getLayoutId() {
        return R.layout.fragment_add_journey;
    }

    /**
     * Passed to the item animator of the directions list as its second argument.
     */
    public static final int DEFAULT_INDEX = 0;

    public AutocompleteSessionToken sessionToken;
    /**
     * Created in bindViews from the application, after Places is initialized with the maps key.
     */
    public PlacesClient placesClient;

    /**
     * Used only when location permission is granted, to request a high accuracy location.
     */
    public FusedLocationProviderClient locationClient;

    // Handler used to run tasks on the main thread.
    public Handler handler;


    /**
     * The save bar views; every call to toggleSaveBar hides the distance, duration and button and
     * shows the progress indicator.
     */
    public RelativeLayout saveLayout;
    public TextView saveDistanceText;
    public TextView saveDurationText;
    public ProgressBar saveProgress;
    public Button saveButton;

    // The map view hosted by this fragment.
    public MapView mapView;

    // The map, once it is ready.
    public GoogleMap map;

    // The last bounds the map camera was moved to.
    public LatLngBounds bounds;

    /**
     * Read from the "JobId" argument; -1 when the fragment has no arguments or the key is absent.
     */
    public int jobId;

    // Flag indicating if the application has location permissions.
    public boolean hasLocationPermission;

    // The last known location of the user, null if not acquired.
    public Location lastLocation;

    // The state of the route that is being computed.
    public final JourneyState routeState = new JourneyState();

    public String displayName;

    // The StyleSpan bold object used to set the bold property on a position in a char sequence.
    public StyleSpan boldSpan;

    // The layout that hosts the search field and its results.
    public LinearLayout searchLayout;

    // The searchEdit EditText that receives input from the user.
    public EditText searchEdit;

    // The recycler view that shows the search results.
    public RecyclerView searchResultsList;

    // The current search query.
    public String searchQuery;

    // A search that is queued on the handler; a newer query cancels it.
    public Runnable pendingSearch;

    // The selected position, -1 when no position is selected.
    public int selectedPosition;

    // The directions list with the addresses of the route.
    public RecyclerView directionsList;

    /**
     * Raw list whose elements are all JourneyAddress, since showRoute casts each one. bindViews
     * replaces it with two empty addresses.
     */
    public ArrayList addresses = new ArrayList();

    /***********************************************************************************************
     * Lifecycle methods.
     ***********************************************************************************************/
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);


    }

    /**
     * Initialize the visual components of the layout.
     * @param view The root view for this fragment.
     */
    @Override
    public final void bindViews(ServiceFactory serviceFactory, View view) {
        // Without a context nothing below runs, so every view field stays null.
        Context context = getContext();
        if (context == null) {
            return;
        }

        Bundle args = getArguments();
        this.jobId = args == null ? -1 : args.getInt("JobId", -1);

        boldSpan = new StyleSpan(Typeface.BOLD);


        // Request permissions from the user to use the location of the device.
        Context ctx = getContext();
        // Starts from the stored flag, so a null context keeps the previous value.
        boolean hasPermissions = hasLocationPermission;
        if (ctx != null) {
            if(ColorResolver.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                hasPermissions = false;
                String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION };
                // 1203 must match the request code checked in onRequestPermissionsResult.
                requestPermissions(permissions, 1203);
            } else {
                hasPermissions = true;
            }
        }
        // While a request is pending the flag is false; the permission result sets it again.
        hasLocationPermission = hasPermissions;

        // Initialize Places and create its client.
        Places.initializeWithNewPlacesApiEnabled((BWApplication) getActivity().getApplication(), getString(R.string.google_maps_key));
        // createClient requires Places to have been initialized by the call above.
        placesClient = Places.createClient((BWApplication) getActivity().getApplication());

        // Client used to request the location of the user.
        Context dcx = getContext();
        locationClient = LocationServices.getFusedLocationProviderClient(dcx);

        // Bound to the main looper, so queued searches run on the UI thread and can be cancelled
        // with removeCallbacks.
        handler = new Handler(Looper.getMainLooper());

        // Fonts that will be used by many labels.
        Typeface mediumFont = Fonts.loadTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        Typeface lightFont = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        // The map view must be created before the map is requested.
        mapView = (MapView) view.findViewById(R.id.mapView);
        // A MapView needs its lifecycle forwarded, starting with onCreate, before getMapAsync; no
        // saved state is passed here.
        mapView.onCreate(null);
        // onMapReady is called later; until then map is null and showRoute does nothing.
        mapView.getMapAsync(this);

        selectedPosition = -1;

        // Setup the search layout and its components.
        searchLayout = view.findViewById(R.id.layout_search);
        searchEdit = view.findViewById(R.id.edit_text_search);
        searchEdit.setOnKeyListener(new EnterKeyListener(this));
        searchEdit.addTextChangedListener(new c3_2(1, this));

        Button button = view.findViewById(R.id.button_cancel_search);
        button.setOnClickListener(new ClickDispatcher(3, this));


        searchResultsList = view.findViewById(R.id.recycler_view_search);
        Context localCtx = getActivity();
        searchResultsList.setLayoutManager(new LinearLayoutManager(localCtx, LinearLayoutManager.VERTICAL, false));
        SearchResultsAdapter searchResultsAdapter = new SearchResultsAdapter();
        searchResultsList.setAdapter(searchResultsAdapter);
        // All items have the same size.
        searchResultsList.setHasFixedSize(true);



        // The journey starts with two empty addresses as its first and last stop; showRoute skips
        // entries without coordinates.
        addresses = new ArrayList();
        addresses.add(new JourneyAddress());
        addresses.add(new JourneyAddress());

        // Create a recycler view for the directions
        directionsList = (RecyclerView) view.findViewById(R.id.recycler_view_direction);
        // Use a linear layout manager
        Context ctx3 = getActivity();
        directionsList.setLayoutManager(new LinearLayoutManager(ctx3, LinearLayoutManager.VERTICAL, false));
        // Resize the directions list to the number of addresses.
        resizeDirectionsList(addresses.size(), 0);
        // Create new adapter.
        AddressAdapter listAdapter = new AddressAdapter();
        directionsList.setAdapter(listAdapter);
        // All items have the same size.
        directionsList.setHasFixedSize(true);
        directionsList.setItemAnimator(new AddressItemAnimator(this, DEFAULT_INDEX));


        // The adapter is given the addresses list itself; ListAdapter does not diff when the same
        // list instance is submitted again.
        listAdapter.submitList(addresses);

        // Attach an item swipe/touch helper to the directions list.
        AddressViewHolder AddressViewHolder = new AddressViewHolder(this, listAdapter);
        ItemTouchHelper AddressTouchHelper = new ItemTouchHelper(AddressViewHolder);
        AddressTouchHelper.attachToRecyclerView(directionsList);

        // The adapter listener receives the touch helper together with this fragment.
        listAdapter.listener = new ListenerDispatcher(this, AddressTouchHelper, 13);

        // Register search tap listener.
        searchResultsAdapter.listener = new AdapterBinding(this, listAdapter);

        // The save layout.
        saveLayout = view.findViewById(R.id.layout_save);
        saveDistanceText = view.findViewById(R.id.text_view_save_distance);
        saveDistanceText.setTypeface(mediumFont);
        saveDurationText = view.findViewById(R.id.text_view_save_duration);
        saveDurationText.setTypeface(lightFont);
        saveProgress = view.findViewById(R.id.progress_save);
        saveButton = view.findViewById(R.id.button_save);
        saveButton.setOnClickListener(new androidx.appcompat.widget.c_2(4, this, context));
        // Setup the search layout.
        resetSearch();

    }

    /**
     * Show the addresses of the journey on the map, query the directions between them and move
     * the camera so that all of them are visible.
     */
    public final void showRoute() {
        // map is only set in onMapReady.
        if (map == null) {
            return;
        }
        Context ctx= getContext();
        if ( ctx == null) {
            return;
        }
        // The state of the previous route is cleared.
        routeState.duration = 0L;
        // The previous totals are cleared before the markers and the directions query are rebuilt.
        routeState.distance = 0.0;
        routeState.points.clear();
        routeState.addresses.clear();
        // The map needs to be cleared as well, to get rid of the existing markers.
        map.clear();
        // Objects that are used to calculate the bounds of the route.
        ArrayList<Pair<Double, Double>> coordinates = new ArrayList<>();
        // Each bound starts at the opposite extreme, so the first located address sets all four.
        double sLatitude = 90;
        double nLatitude = -90;
        double wLongitude = 180;
        double eLongitude = -180;

        int addressesSize = addresses.size();

        // Add the markers to the map.
        boolean validRoute = false;
        for(int i=0; i < addressesSize; i++) {
            // Every element must be a JourneyAddress or this cast throws.
            JourneyAddress Address = ((JourneyAddress) addresses.get(i));
            // Addresses without coordinates get no marker and are left out of the bounds and the
            // directions query.
            if(Address.getCoordinates() != null) {
                double latitude = Address.getCoordinates().latitude;
                double longitude = Address.getCoordinates().longitude;
                coordinates.add(new Pair<>(latitude, longitude));
                // Compute the information for the bounds of the map.
                if (latitude < sLatitude) {
                    sLatitude = latitude;
                }
                if (longitude < wLongitude) {
                    wLongitude = longitude;
                }
                if (latitude > nLatitude) {
                    nLatitude = latitude;
                }
                if (longitude > eLongitude) {
                    eLongitude = longitude;
                }
                // Add the Marker with the correct configuration.

                PointType roleType = i == 0 ? PointType.__step_start__
                                    : i == addressesSize - 1 ? PointType.__step_end__ : PointType.__step_stop__;

                // Number and role come from the list position, not from the count of located
                // addresses: with three addresses and the first empty, only marker 2 as a stop and
                // marker 3 as the end are added.
                map.addMarker(MonitorSettings.createMarker(ctx,new LatLng(latitude, longitude), i + 1, roleType));
                validRoute = true;
            }
        }
        // Without any address that has coordinates there is nothing to show.
        if (!validRoute) {
            // The bounds and camera keep their previous values and the save bar is not shown.
            return;
        }
        // Directions need at least two points; a single located address only gets its marker and
        // the camera move.
        if (coordinates.size() > 1) {
            // Each query gets the next version number, which is passed to its callback.
            long version = routeState.version + 1;
            routeState.version = version;
            // Show the save bar with its progress indicator.
            toggleSaveBar(true);
            // Query the directions between the addresses.

            TLFleetManager.QueryDirections(coordinates, new androidx.recyclerview.widget.j_2( this,version,2));

        }
        // Pad the bounds of the addresses so that the whole route is visible; the latitude gets a
        // larger margin than the longitude.
        double sLatitude01 = Math.max(0.2, (nLatitude - sLatitude) * 0.5);
        double sLongitude01 = Math.max(0.2, (eLongitude - wLongitude) * 0.1);
        // Example: stops spanning 1.0 degree of latitude and 1.0 of longitude get 0.5 added north
        // and south and 0.2 east and west, since 0.1 is below the floor; a single stop gets 0.2 on
        // every side. LatLng clamps latitude to -90..90.
        LatLng southwest = new LatLng(sLatitude - sLatitude01, wLongitude - sLongitude01);
        LatLng northeast = new LatLng(nLatitude + sLatitude01, eLongitude + sLongitude01);
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(northeast)
                .include(southwest)
                .build();
        // The camera is only moved when the bounds changed.
        if (bounds.equals(this.bounds)) {
            // This check comes after the directions query was sent, so unchanged bounds still
            // refresh the route.
            return;
        }
        this.bounds = bounds;
        CameraUpdate camera = CameraUpdateFactory.newLatLngBounds(bounds, 0);
        GoogleMap map = this.map;
        // Animate the camera to the new bounds.
        map.animateCamera(camera);
    }

    /**
     * Resize directions list to a specific size.
     * @param itemCount The number of item that will be displayed.
     * @param durationMillis The duration of the animation, if need to animate.
     */
    public final void resizeDirectionsList(int itemCount, long durationMillis) {
        // At most four items are shown at once.
        Resources res = getResources();
        float scaleFactor = res.getDisplayMetrics().density;
        // Example: density 2.0, three items and 8 px padding top and bottom give 3 * 2.0 * 46 + 16
        // = 292 px; five items give the same height as four, 384 px.
        int itemsBefore = Math.min(itemCount, 4);
        float viewSize = itemsBefore * scaleFactor * 46.0f;
        RecyclerView list = directionsList;
        int horizontalPadding = list.getPaddingBottom() + list.getPaddingTop();
        int viewNewSize = (int) (viewSize + horizontalPadding);
        // A zero or negative duration sets the height at once; bindViews uses this path, so later
        // animations start from a pixel height.
        if (durationMillis > 0) {
            // Create an animator to make the transition smooth.
            int currentSize = list.getLayoutParams().height;
            ValueAnimator animator = ValueAnimator.ofInt(currentSize, viewNewSize);
            animator.setDuration(durationMillis);
            animator.addUpdateListener(new ValueAnimationListener(this, 0));
            animator.start();
        } else {
            // Resize the view without animation.
            ViewGroup.LayoutParams params = list.getLayoutParams();
            params.height = viewNewSize;
            list.setLayoutParams(params);
        }
    }

    /**
     * Filter the search with the specified the query.
     */
    public final void filterSearch(String query) {
        searchQuery = query;

        // Make sure the pending search query is eliminated.
        Runnable pendingSearch = this.pendingSearch;
        // Only the newest query survives: a search queued less than 100 ms earlier is dropped.
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
            this.pendingSearch = null;
        }
        ListAdapter adapterObject = (SearchResultsAdapter) searchResultsList.getAdapter();
        if (adapterObject == null) {
            return;
        }
        // Create a new list of items.
        ArrayList locations = new ArrayList();
        // An empty query offers only the current location when one is known; an empty query
        // without a location queues a search for the empty string.
        if (query.isEmpty() && lastLocation != null) {
            // As the query is empty, add the current location of the user to the search results.
            locations.add(new JourneyAddress(JourneyAddress.Type.__currentLocation__));
        } else {
            // Queue the search task to be run shortly.
            Runnable task = new TaskDispatcher(3, this, query);
            this.pendingSearch = task;
            handler.postDelayed(task, 100L);
        }
        // Submit the list so that the views are updated.
        adapterObject.submitList(locations);
    }

    /**
     * This function resets the search layout: it clears the selection, hides the keyboard, fades
     * the layout out and empties the search results.
     */
    public final void resetSearch() {
        // Reset the Address selection.
        selectedPosition = -1;
        FragmentActivity activityObject = getActivity();
        if (activityObject instanceof BaseFragmentActivity) {
            // Hide the keyboard if it was visible.
            ((BaseFragmentActivity) activityObject).hideKeyboard();
        }
        // Fade the layout out.
        searchLayout.setAlpha(1);
        // Alpha is reset to 1 first, so the 150 ms fade always starts from fully opaque, even when
        // the layout is already hidden.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimationListener(this, 1));
        animator.start();
        // Without an adapter the fade still runs but the results are not cleared.
        ListAdapter adapterObject = (SearchResultsAdapter) searchResultsList.getAdapter();
        if (adapterObject == null) {
            return;
        }
        // Create a new list of items.
        ArrayList locations = new ArrayList();
        // Submit the list so that the views are updated.
        adapterObject.submitList(locations);
    }

    /**
     * Set the state of the save bar as a group. When true, the save bar is turned on, and it is
     * turned off when set to false.
     */
    public final void toggleSaveBar(boolean active) {
        // The save bar shows the progress indicator while it is animated.
        saveDistanceText.setVisibility(View.GONE);
        saveDurationText.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        saveProgress.setVisibility(View.VISIBLE);
        // Get the layout size once.
        float size = saveLayout.getLayoutParams().height;
        // A translationY of 0 means the bar is fully shown; a value equal to the layout height
        // means fully hidden.
        float offset = saveLayout.getTranslationY();
        // Already in the requested position: no animation, but the views above were still switched
        // to the progress indicator.
        if (active && offset == (0F)) {
            return;
        }
        // Compared after truncation to int, so an offset of 119.6 matches a height of 119.9.
        if (!active && (int) offset == (int) size) {
            return;
        }
        // The animation starts from the far end, not from the current offset, and lasts one
        // second.
        ValueAnimator animator = ValueAnimator.ofFloat(active ? size : 0, active ? 0 : size);
        animator.setDuration(1000L);
        animator.addUpdateListener(new ValueAnimationListener(this, 3));
        animator.start();
    }

    /**
     * Pass the state of the activity to the map view.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // MapView needs each lifecycle event forwarded; resume after super, pause and destroy
        // before it.
        mapView.onResume();
    }

    /**
     * Pass the state of the activity to the map view.
     */
    @Override
    public final void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /**
     * Pass the state of the activity to the map view.
     */
    @Override
    public final void onDestroy() {
        mapView.onDestroy();

        // The main thread handler is released here; filterSearch posts its searches to it.
        if (pendingSearch != null && handler != null) {
            handler.removeCallbacks(pendingSearch);
            pendingSearch = null;
        }
        handler = null;
        super.onDestroy();
    }

    /**
     * Pass the state of the activity to the map view.
     */
    @Override
    public final void onLowMemory() {
        // Send the event to the map view as well.
        mapView.onLowMemory();
        super.onLowMemory();
    }

    /**
     * Update the location permission flag and the location features of the map once the user
     * answered the permission request.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode,  String[] permissions,  int[] grantResults) {
        // Matches the request code used in bindViews.
        if (requestCode == 1203) {
            // An empty result array, as for a cancelled request, counts as denied.
            boolean hasPermissions = grantResults.length != 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            hasLocationPermission = hasPermissions;
            updateLocationEnabled();
        }
    }

    /**
     * The map is now ready for usage.
     * @param map The map object.
     */
    @Override
    public final void onMapReady(GoogleMap map) {
        // Set the internal map object so that the methods below can use it.
        this.map = map;
        map.getUiSettings().setCompassEnabled(true);
        map.resetMinMaxZoomPreference();
        map.stopAnimation();
        // Map events are delivered to this fragment as its OnMapLoadedCallback.
        map.setOnMapLoadedCallback(this);
        // Update the location features of the map.
        updateLocationEnabled();

    }

    /**
     * Applies the permission flag to the map; called from onMapReady and after the permission
     * result, so whichever comes last takes effect.
     */
    public final void updateLocationEnabled() {
        GoogleMap map = this.map;
        if (map == null) {
            return;
        }
        // setMyLocationEnabled throws SecurityException without the permission; it is caught and
        // the settings stay as far as they got.
        try {
            // Enable or disable the location features of the map depending on the permission.
            if (hasLocationPermission) {
                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(true);
                // Request the location of the user.
                FusedLocationProviderClient locationClient = this.locationClient;
                locationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null).addOnSuccessListener(new TripStartTask(this));
            } else {
                // Without permission the last location is dropped, so filterSearch no longer
                // offers the current location.
                lastLocation = null;
                map.setMyLocationEnabled(false);
                map.getUiSettings().setMyLocationButtonEnabled(false);
            }
        } catch (SecurityException exception) {
            exception.getMessage();
        }
    }

    /**
     * Once the map has loaded, the stops already chosen are drawn and framed.
     */
    @Override
    public final void onMapLoaded() {
        showRoute();
    }

    /**
     * While a journey is being saved the save button gives way to the progress indicator.
     */
    public final void setLoading(boolean loading) {
        if (saveButton == null) {
            return;
        }
        saveButton.setEnabled(!loading);
        saveButton.setVisibility(loading ? View.GONE : View.VISIBLE);
        saveProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * The journey is stored: the editor tells its activity so, before it is left.
     */
    public final void finishEditing() {
        setLoading(false);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setResult(android.app.Activity.RESULT_OK);
        }
        prepareExit();
    }

    /**
     * Gets the editor ready to be left: no pending search and no keyboard.
     */
    public final void prepareExit() {
        Runnable pendingSearch = this.pendingSearch;
        if (pendingSearch != null && handler != null) {
            handler.removeCallbacks(pendingSearch);
            this.pendingSearch = null;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).hideKeyboard();
        }
    }

    /**
     * Removes a stop while more than two are left, then draws the route again.
     */
    public final void removeAddress(int position) {
        if (addresses.size() <= 2 || position < 0 || position >= addresses.size()) {
            return;
        }
        addresses.remove(position);
        RecyclerView.Adapter adapter = directionsList.getAdapter();
        if (adapter != null) {
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(0, addresses.size());
        }
        if (selectedPosition == position) {
            resetSearch();
        }
        showRoute();
    }

    /**
     * Opens the address search for a stop: the search layout fades in with an empty query.
     */
    public final void showSearch(int position) {
        selectedPosition = position;
        searchLayout.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(searchLayout.getAlpha() == 1 ? 0 : searchLayout.getAlpha(), 1);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimationListener(this, 2));
        animator.start();
        searchEdit.setText("");
        searchEdit.requestFocus();
        filterSearch("");
    }
}
