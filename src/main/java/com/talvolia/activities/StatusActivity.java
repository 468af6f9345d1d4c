/*
 * Shows the status tab: a header titled with the selected schedule's organisation, a schedule list
 * and a tab bar. Monitor-state changes reach the screen through a StatusCallback observer. State,
 * selection and label events are each turned into a runnable passed to runOnUiThreadIfResumed, and
 * a panic click opens a confirm dialog.
 */
package com.talvolia.activities;

import androidx.appcompat.widget.j_2;

import com.talvolia.R;
import com.talvolia.common.BWApplication;
import com.talvolia.datamodel.BWSchedule;

import app.service.ScheduleManager;
import app.service.ServiceFactory;
import app.ui.ConfirmDialogListener;
import app.ui.DialogClickListener;
import app.ui.BaseActivity;
import app.ui.StatusCallback;
import app.ui.StatusRefreshRunnable;
import app.ui3.DividerFragment;
import app.ui3.HeaderFragment;
import app.ui3.SchedulesFragment;
import app.ui3.TabButtonsFragment;
import app.ui3.TextChangeListener;
import app.ui4.MainSection;
import app.ui4.StatusListener2;

import app.dialogs.DialogUtils;

import java.util.ArrayList;

public class StatusActivity extends BaseActivity implements StatusListener2, TextChangeListener {

    public HeaderFragment toolbarFragment;
    public SchedulesFragment scheduleListFragment;
    public static final int DEFAULT_POSITION = 0;

    @Override
    public final void setupContent(ServiceFactory serviceLocator) {
        pageState = MainSection.STATUS;
        ScheduleManager scheduleManager = getAuthService();
        ArrayList<BWSchedule> schedules = scheduleManager.copySchedules();
        BWSchedule currentSchedule = null;
        if (!schedules.isEmpty()) {
            // selectedIndex is a static field of SchedulesFragment that the trips tab also reads;
            // an out-of-range value, such as 3 when there are two schedules, falls back to 0.
            int selectedIndex = SchedulesFragment.selectedIndex;
            if (selectedIndex < 0 || selectedIndex >= schedules.size()) {
                selectedIndex = 0;
            }
            currentSchedule = schedules.get(selectedIndex);
        }

        clearTopLayout();
        // With no schedules the header shows the generic Status text.
        String tabTitle = currentSchedule == null ? getResources().getString(R.string.Status) : currentSchedule.getBwOrganisation().getName();
        toolbarFragment = HeaderFragment.newInstance(0, tabTitle, false);
        addTopFragment(toolbarFragment);
        scheduleListFragment = SchedulesFragment.newInstance(schedules);
        addTopFragment(scheduleListFragment);

        clearBottomLayout();
        addBottomFragment(new DividerFragment());
        addBottomFragment(new TabButtonsFragment());

        ((BWApplication) getApplication()).monitorState.observe(this, new StatusCallback(this));
    }

    @Override
    public final void setupViews() {

    }

    @Override
    public final void loadData() {

    }

    @Override
    public final void onStateChanged(int statusType) {
        // State changes and selections share StatusRefreshRunnable, told apart by the last
        // argument: 1 for a state change, 0 for a selection.
        this.runOnUiThreadIfResumed(new StatusRefreshRunnable(this, statusType, 1));
    }

    @Override
    public final void onSelected(int statusType) {
        this.runOnUiThreadIfResumed(new StatusRefreshRunnable(this, statusType, 0));
    }


    @Override
    public final void onLabelSet(int statusType, String label) {
        this.runOnUiThreadIfResumed(new j_2(20, this, label));
    }


    @Override
    public final void onTextChanged(String tag) {
        switch (tag) {
            // Only the panic tag reacts; the confirm listener gets the title and code 2, and the
            // cancel side gets DialogClickListener code 8.
            case "CLICK_TAG_PANIC":
                String title = getResources().getString(R.string.alert_title);
                DialogUtils.showConfirmDialog(this, title, getResources().getString(R.string.alert_msg), new ConfirmDialogListener(this, title, 2), new DialogClickListener(8, this));
                break;
        }
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

}
