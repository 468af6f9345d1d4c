/*
 * Shows a score view for one organization, with a header and a schedule picker on top and, when
 * the intent's SHOW_TABS flag is true (the default), a divider and tab buttons at the bottom. When
 * schedules exist and are to be shown, setupContent takes the organization from the schedule at
 * SchedulesFragment's shared selected index. Listener callbacks are wrapped in runnables that run
 * on the UI thread only while the activity is resumed, and onLabelSet stores the organization id
 * it receives first.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.j_2;

import com.talvolia.R;
import com.talvolia.datamodel.BWSchedule;

import app.lifecycle.ActivityTracker;
import app.service.ServiceFactory;
import app.ui.BaseFragmentActivity;
import app.ui.MultiCallback;
import app.ui.ScorePageRunnable;
import app.ui3.DividerFragment;
import app.ui3.HeaderFragment;
import app.ui3.ScoreFragment;
import app.ui3.SchedulesFragment;
import app.ui3.TabButtonsFragment;
import app.ui4.MainSection;
import app.ui4.StatusListener2;

import java.util.ArrayList;

public class ScoreActivity extends BaseFragmentActivity implements StatusListener2 {

    public static final int DEFAULT_ORG_ID = 0;

    public SchedulesFragment schedulePicker;
    public HeaderFragment header;
    public ScoreFragment scoreFragment;

    public boolean showTabs;
    public int orgId = DEFAULT_ORG_ID;

    // UI customization
    @Override
    public final void setupContent(final ServiceFactory serviceFactory) {

        // check whether we show the tabs
        final Intent intent = getIntent();
        showTabs = intent.getBooleanExtra("SHOW_TABS", true);

        if (showTabs) {
            // In the tabbed layout the page state is set to the score section; the header's last
            // flag is the opposite of showTabs.
            pageState = MainSection.SCORE;
        }

        clearMiddleLayout();

        // The score fragment gets orgId as it stands before the schedule lookup below, so on first
        // creation it receives 0; the field changes only at the lookup or in onLabelSet.
        final int scoreOrgId = orgId;
        final ScoreFragment fragment = new ScoreFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("keyOrgId", scoreOrgId);
        bundle.putInt("listenerId", 2);
        fragment.setArguments(bundle);
        scoreFragment = fragment;
        addMiddleFragment(fragment);

        final ArrayList<BWSchedule> allSchedules = getAuthService().copySchedules();

        BWSchedule selectedSchedule = null;

        if (!allSchedules.isEmpty() && getSessionService().showSchedules()) {

            // The static picker index is clamped: any value below 0 or at or past the end falls
            // back to 0, so index 5 with 3 schedules selects the first.
            int pickerIndex = SchedulesFragment.selectedIndex;

            if (pickerIndex < 0 || pickerIndex >= allSchedules.size()) {
                pickerIndex = 0;
            }

            selectedSchedule = allSchedules.get(pickerIndex);

            orgId = selectedSchedule.getOrgId();
        }

        clearTopLayout();

        final String scoreModes = getResources().getString(R.string.score);
        // The header shows the selected schedule's organization name, or the score string when no
        // schedule was picked.
        final String header_title = selectedSchedule != null? selectedSchedule.getBwOrganisation().getName(): scoreModes;

        header = HeaderFragment.newInstance(0, header_title, !showTabs);
        addTopFragment(header);
        schedulePicker = SchedulesFragment.newInstance(allSchedules);
        addTopFragment(schedulePicker);

        clearBottomLayout();

        if (showTabs) {
            addBottomFragment(new DividerFragment());
            addBottomFragment(new TabButtonsFragment());
        }
    }

    @Override
    public final void loadData() {
    }

    @Override
    public final void setupViews() {
        onBackPressed();
    }

    @Override
    public final void onSelected(final int rowId) {
        // This and onStateChanged both post a ScorePageRunnable with the given id and differ only
        // in its last argument, 0 here and 1 there.
        runOnUiThreadIfResumed(new ScorePageRunnable(this, rowId, 0));
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The tracker's setEnvironmentSensor call runs before the superclass handles the result.
        final ActivityTracker orientationService = (ActivityTracker)getServiceLocator().getService(30);
        orientationService.setEnvironmentSensor();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onPause() {

        super.onPause();
    }

    @Override
    public final void onBackPressed() {

        super.onBackPressed();
        if (showTabs) {
            // Passing zero for both animations makes leaving the tabbed layout instant, while the
            // standalone layout slides out.
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
        }
    }

    @Override
    public final void onStateChanged(final int id) {
        runOnUiThreadIfResumed(new ScorePageRunnable(this, id, 1));
    }

    @Override
    public final void onLabelSet(final int orgId, final String label) {

        this.orgId = orgId;

        // The org id is stored whether or not the activity is resumed, while the label is only
        // handed to a runnable that is posted if it is resumed.
        runOnUiThreadIfResumed(new j_2(17, this, label));
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        getAuthService().refreshOrganizationsCached(new MultiCallback(6, this), false);
    }
}
