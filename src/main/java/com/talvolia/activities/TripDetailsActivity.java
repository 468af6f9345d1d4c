/*
 * Shows one trip's details: a header above a ManualTripController given the trip id and an
 * optional event id from the intent. Missing extras or a missing trip id leave only the header.
 */
package com.talvolia.activities;

import android.os.Bundle;

import com.talvolia.R;

import app.service.ServiceFactory;
import app.ui.BaseActivity;
import app.ui3.HeaderFragment;
import app.ui3.ManualTripController;

public class TripDetailsActivity extends BaseActivity {

    @Override
    public final void setupContent(ServiceFactory serviceLocator) {

        clearTopLayout();
        addTopFragment(HeaderFragment.newInstance(0, getResources().getString(R.string.trip_details), true));

        Bundle extras = getIntent().getExtras();
        if (extras == null)
            return;
        String tripId = extras.getString("KEY_TRIP_ID");
        // -1 stands for no event; only positive ids are passed on, so 0 is dropped as well.
        long eventId = extras.getLong("KEY_EVENT_ID", -1L);
        if (tripId == null)
            return;

        ManualTripController tripListFragment = new ManualTripController();
        Bundle args = new Bundle();
        args.putString("KEY_TRIP_ID", tripId);
        if (eventId > 0) {
            args.putLong("KEY_EVENT_ID", eventId);
        }
        tripListFragment.setArguments(args);
        addMiddleFragment(tripListFragment);
    }

    @Override
    public final void setupViews() {
        // setupViews performs the back behaviour, which slides the screen out to the right.
        this.onBackPressed();
    }

    @Override
    public final void loadData() {

    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }
}
