/*
 * Lists the user's schedules, each as a sub-header, an on/off-duty toggle and a state text row.
 * The list is rebuilt from the auth service's copy each time fragments resume and after each
 * toggle change. Toggle and row listener ids are the schedule's index in the schedules list, and
 * onValueChanged and onIndexSelected look the schedule up by that index. Selecting a row opens
 * ScheduleActivity with that schedule wrapped in the intent.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.os.Bundle;

import com.talvolia.R;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWSchedule;

import app.model.ParcelWrapper;
import app.service.ScheduleManager;
import app.service.ServiceFactory;
import app.service.SigninService;
import app.ui.BaseFragmentActivity;
import app.ui.MultiCallback;
import app.ui3.DividerFragment;
import app.ui3.HeaderFragment;
import app.ui3.SubHeaderFragment;
import app.ui3.TextRowFragment;
import app.ui3.ToggleRowFragment;
import app.ui4.IndexSelectionCallback;
import app.ui4.ValueChangeListener;

import java.util.ArrayList;

public class SchedulesActivity extends BaseFragmentActivity implements IndexSelectionCallback, ValueChangeListener {

    public static final int DEFAULT_LISTENER_ID = 0;

    public ArrayList<BWSchedule> schedules = new ArrayList<>();

    public final void refreshSchedules() {

        // The field is replaced with a fresh copy and the scroll layout is cleared, so each
        // refresh builds the rows from scratch.
        schedules = getAuthService().copySchedules();

        clearScrollLayout();

        final SigninService sessionService = getSessionService();

        for (int index = 0; index < schedules.size(); index++) {

            final BWSchedule schedule = schedules.get(index);
            final int orgId = schedule.getOrgId();

            final BWClientConfig config = sessionService.getClientConfig();
            // A schedule is shown only if a client config exists, that config allows its
            // organization, and schedules are not hidden in settings. Skipped schedules keep their
            // index, so ids stay aligned with the list: with schedules 0 and 2 visible, the second
            // toggle still reports id 2.
            final boolean isVisible = config != null && config.showSchedule(orgId) && !sessionService.settings.areSchedulesHidden();

            if (!isVisible) {
                continue;
            }

            addScrollFragment(SubHeaderFragment.createWithBackground(schedule.getName()));

            final boolean scheduleIsActive = schedule.isOnDutyNow();

            final ToggleRowFragment toggleRow = ToggleRowFragment.newInstance(index,
                getResources().getString(scheduleIsActive ? R.string.on_duty : R.string.off_duty), scheduleIsActive);

            addScrollFragment(toggleRow);

            addScrollFragment(TextRowFragment.newInstanceWithoutSupport(index, schedule.getScheduleStateText(this), true));

            addScrollFragment(new DividerFragment());
        }
    }

    @Override
    public final void onValueChanged(final int listenerId, final boolean value) {

        // Ids outside the list are ignored. On forces the schedule on duty, off forces it off
        // duty, and the list is then rebuilt so the row shows the new state.
        if (schedules.size() > listenerId) {

            final BWSchedule schedule = schedules.get(listenerId);

            final ScheduleManager manager = (ScheduleManager)getServiceLocator().getService(2);
            final BWSchedule.ScheduleStateEnum state =
                value?BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_FORCE_ON_DUTY: BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_FORCE_OFF_DUTY;
            manager.updateScheduleState(schedule, state);
            refreshSchedules();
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
    public final void setupContent(final ServiceFactory serviceFactory) {

        clearTopLayout();
        clearScrollLayout();
        addTopFragment(HeaderFragment.newInstance(0,
            getResources().getString(R.string.Schedules), true));
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        refreshSchedules();
        // After the rows are rebuilt from the cached copy, the organizations are refreshed through
        // the auth service with a MultiCallback bound to this activity.
        getAuthService().refreshOrganizationsCached(new MultiCallback(5, this), false);
    }

    @Override
    public final void onIndexSelected(final int selectedIndex) {

        // Uses the same bounds check as onValueChanged, and stores the chosen schedule under the
        // key that ScheduleActivity reads in setupContent.
        if (schedules.size() > selectedIndex) {

            final BWSchedule schedule = schedules.get(selectedIndex);

            final Intent intent = new Intent(this, ScheduleActivity.class);
            final Bundle bundle = new Bundle();
            bundle.putParcelable("BWScheduleParcelable", new ParcelWrapper(schedule));
            intent.putExtras(bundle);

            startActivity(intent);
            overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }
}
