/*
 * Shows the fleets screen: a header and sub-header, a join-by-token section only when the session
 * allows joining a fleet, then a progress dialog while the schedule manager refreshes
 * organizations. The refresh reports to a MultiTypeHandler built with this activity, the service
 * factory and code 5.
 */
package com.talvolia.activities;

import com.talvolia.R;

import app.core.MultiTypeHandler;

import app.service.ScheduleManager;
import app.service.ServiceFactory;

import app.ui.BaseActivity;

import app.ui3.JoinGroupWithTokenFragment;
import app.ui3.HeaderFragment;
import app.ui3.SubHeaderFragment;

import app.ui4.FleetActionListener;
import app.ui4.FleetListener;

public class FleetsActivity extends BaseActivity implements FleetListener, FleetActionListener {
    public ScheduleManager scheduleManager;

    /******************************************************************************************
     * Object Lifecycle Methods
     *****************************************************************************************/
    @Override
    public final void setupViews() {
        // Leaves the screen and applies the slide transition.
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void setupContent(ServiceFactory sf) {
        clearTopLayout();
        addTopFragment(HeaderFragment.newInstance(0, this.getResources().getString(R.string.fleets), true));

        clearScrollLayout();
        addScrollFragment(SubHeaderFragment.create());

        if (getSessionService().canJoinFleet()) {
            JoinGroupWithTokenFragment joinFragment = new JoinGroupWithTokenFragment();
            addScrollFragment(joinFragment);
            addScrollFragment(SubHeaderFragment.create());
        }

        // The dialog is shown before the refresh starts, so it is visible while the request runs.
        ensureProgressDialog();
        scheduleManager = (ScheduleManager) sf.getService(2);
        scheduleManager.refreshOrganizations(new MultiTypeHandler(this, sf, 5));
    }

    @Override
    public final void loadData() {

    }
}
