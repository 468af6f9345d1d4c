/*
 * Builds the trips tab: a header, a schedule list, a tab bar and a ManualTripController in the
 * middle. Each resume refreshes organisations through the cached call, handing results to a
 * MultiCallback. State, selection and label events become runnables passed to
 * runOnUiThreadIfResumed, as on the status tab.
 */
package com.talvolia.activities;

import androidx.appcompat.widget.j_2;

import com.talvolia.R;
import com.talvolia.datamodel.BWSchedule;

import app.service.ScheduleManager;
import app.service.ServiceFactory;
import app.ui.BaseActivity;
import app.ui.TripsRunnable;
import app.ui.MultiCallback;
import app.ui3.DividerFragment;
import app.ui3.HeaderFragment;
import app.ui3.SchedulesFragment;
import app.ui3.TabButtonsFragment;
import app.ui3.ManualTripController;
import app.ui4.MainSection;
import app.ui4.StatusListener2;

import java.util.ArrayList;

public class TripsActivity extends BaseActivity implements StatusListener2 {
    public static final int DEFAULT_POSITION = 0;

    public HeaderFragment toolbarFragment;
    public SchedulesFragment scheduleListFragment;
    /** Set once setupContent has built the header and schedule list that refreshed organisations update. */
    public boolean dataReady;

    @Override
    public final void setupContent(ServiceFactory serviceLocator) {
        pageState = MainSection.TRIPS;

        // See if needs selected organization
        ScheduleManager scheduleManager = getAuthService();
        ArrayList<BWSchedule> schedules = scheduleManager.copySchedules();
        BWSchedule trip_organization = null;
        // The organisation title is used only when schedules exist and the session allows showing
        // them; otherwise the generic trips text is used. The shared index is bounded the same
        // way, so -1 becomes 0.
        if (!schedules.isEmpty() && getSessionService().showSchedules()) {
            int selectedIndex = SchedulesFragment.selectedIndex;
            if (selectedIndex < 0 || selectedIndex >= schedules.size()) {
                selectedIndex = 0;
            }
            trip_organization = schedules.get(selectedIndex);
        }

        clearTopLayout();
        String tabTitle = trip_organization == null ? getResources().getString(R.string.trips) : trip_organization.getBwOrganisation().getName();
        toolbarFragment = HeaderFragment.newInstance(0, tabTitle, false);
        addTopFragment(toolbarFragment);
        scheduleListFragment = SchedulesFragment.newInstance(schedules);
        addTopFragment(scheduleListFragment);

        clearBottomLayout();
        addBottomFragment(new DividerFragment());
        addBottomFragment(new TabButtonsFragment());

        clearMiddleLayout();
        addMiddleFragment(new ManualTripController());
        // Set only after every fragment has been added.
        dataReady = true;
    }

    @Override
    public final void setupViews() {

    }

    @Override
    public final void loadData() {
    }

    @Override
    public final void onStateChanged(int statusType) {
        this.runOnUiThreadIfResumed(new TripsRunnable(this, statusType, 1));
    }

    @Override
    public final void onSelected(int statusType) {
        this.runOnUiThreadIfResumed(new TripsRunnable(this, statusType, 0));
    }

    @Override
    public final void onLabelSet(int statusType, String label) {
        this.runOnUiThreadIfResumed(new j_2(21, this, label));
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        ScheduleManager manager = getAuthService();
        // Runs on every resume, so organisation data is requested each time the tab is shown;
        // results go to MultiCallback mode 10.
        manager.refreshOrganizationsCached(new MultiCallback(10, this), false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

}
