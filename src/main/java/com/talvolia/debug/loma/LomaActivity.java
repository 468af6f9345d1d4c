/*
 * Keeps a list of locations for a debug screen. The list is created in onCreate, and a query from
 * the epoch to now is started on every fragment resume. Location events are listened for through
 * locationListener between onResume and onPause. upsertLocation is the merge step: it replaces an
 * entry that has the same timestamp, or appends the new entry and re-sorts the list. Under low
 * memory the list is cut to ten entries and a refresh is posted. locations is null after
 * onDestroy, so any method that reads it must not run after that.
 */
package com.talvolia.debug.loma;

import android.os.Bundle;

import com.talvolia.R;
import com.mivaren.apis.TLLocationManager;
import com.mivaren.apis.objects.TLLocation;
import com.mivaren.apis.util.TLDiag;

import app.ui.BaseActivity;
import app.ui.MultiCallback;

import app.lifecycle.LocationEventListener;

import app.ui4.LocationListener;

import app.loma.LocationList;
import app.loma.LocationQueryCallback;
import app.loma.LomaCallbacks;

import app.ui3.HeaderFragment;
import app.ui3.ButtonRowFragment;

import app.service.ServiceFactory;

import app.dialogs.DialogUtils;

import java.util.Objects;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class LomaActivity extends BaseActivity implements LomaCallbacks, LocationListener {

    /**
     * upsertLocation re-sorts this list by DialogUtils.LOCATION_ORDER after each insert. It is
     * null before onCreate and after onDestroy.
     */
    public LocationList locations;
    /**
     * Registered with TLLocationManager in onResume and removed in onPause. Because it is final,
     * the same instance is passed to both calls.
     */
    public final LocationEventListener locationListener = new LocationEventListener(this, 1);

    public TLLocation lastLocation;
    public ButtonRowFragment locationQuery;

    public static final int ZERO_INDEX = 0;

    //================================================================================
    // Activity Functions
    //================================================================================

    //------------------------------------------------------------------------
    @Override
    public final void setupViews(){
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    //------------------------------------------------------------------------
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locations = new LocationList();
    }

    //------------------------------------------------------------------------
    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The list is cleared before the field is nulled, so any code still holding the list
        // object itself sees it empty.
        locations.clear();
        locations = null;
    }

    //------------------------------------------------------------------------
    @Override
    public final void onLowMemory() {
        super.onLowMemory();

        // Keeps only the first ten entries. For example, 14 entries become indexes 0 to 9, because
        // clearing the subList view from 10 to 14 removes those entries from the backing list. The
        // refresh runs only when something was removed.
        if(locations.size() > 10){
            locations.subList(10, locations.size()).clear();
            refreshList();
        }
    }

    //------------------------------------------------------------------------
    @Override
    public final void onPause() {
        Objects.toString(locationListener);
        // Unregistered before super.onPause, the mirror of onResume, which registers after
        // super.onResume.
        TLLocationManager.StopListeningForLocationEvents(locationListener);
        super.onPause();
    }

    //------------------------------------------------------------------------
    @Override
    public final void onResume() {
        super.onResume();

        Objects.toString(locationListener);
        TLLocationManager.ListenForLocationEvents(locationListener);
    }

    //------------------------------------------------------------------------
    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();

        Calendar calendar = Calendar.getInstance();

        ensureProgressDialog();
        // The end time is the current time, and auto-refresh is on. This runs on every fragment
        // resume, not only the first, after making sure a progress dialog exists.
        queryLocations(calendar.getTimeInMillis(), true, new MultiCallback(12, this));
    }

    public final void refreshList(){
        // Hands the refresh to the BaseActivity helper runOnUiThreadIfResumed instead of updating
        // views here, since onLowMemory also calls this.
        runOnUiThreadIfResumed(new androidx.activity.e_2(25, this));
    }

    //================================================================================
    // BW Service API Query
    //================================================================================

    //------------------------------------------------------------------------
    public final void queryLocations(long endTime, boolean autoRefresh, MultiCallback multiCallback) {
        // start is always the epoch (0 ms), and only the end comes from the caller. QueryLocations
        // gets the raw millisecond bounds and the value 10, and both Date values also go to the
        // callback.
        Date start = new Date(0);
        Date end = new Date(endTime);

        TLDiag.d("TLLomaActivity", "Query locations from " + start.toString() + " to " + end.toString());
        TLLocationManager.QueryLocations(0, endTime, 10, new LocationQueryCallback(this, autoRefresh, multiCallback, start, end));
    }

    //================================================================================
    // LocationEventListener Callback
    //================================================================================

    //----------------------------------------------------------------------------
    public static void upsertLocation(LomaActivity lomaActivity, TLLocation location){
        // Linear search on ts. index stays -1 when nothing matches, and only the first match is
        // used. A matched entry is replaced in place with no re-sort. A new one is appended and
        // then the whole list is sorted with DialogUtils.LOCATION_ORDER.
        int index = -1;
        for(int i = 0, size = lomaActivity.locations.size(); i < size; ++i){
            if(lomaActivity.locations.get(i).ts == location.ts){
                index = i;
                break; }
        }

        if(index >= 0){
            lomaActivity.locations.set(index, location);
        } else{
            lomaActivity.locations.add(location);
            Collections.sort(lomaActivity.locations, DialogUtils.LOCATION_ORDER);
        }
    }

    //================================================================================
    // BaseActivity Abstract Functions
    //================================================================================

    //------------------------------------------------------------------------
    @Override
    public final void setupContent(ServiceFactory serviceFactory) {
        // Replaces whatever the top layout held with a single header titled LoMa.
        clearTopLayout();
        addTopFragment(HeaderFragment.newInstance(0, "LoMa", true));
    }

    //------------------------------------------------------------------------
    @Override
    public final void loadData() {

    }

}
