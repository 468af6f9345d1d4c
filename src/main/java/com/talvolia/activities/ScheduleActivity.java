/*
 * Shows one schedule taken from a wrapped parcel in the launching intent and lets the user switch
 * whether it follows work hours. When the schedule manager holds a suggested schedule for the same
 * organization, it also adds a two-segment switch between the user's schedule and the suggested
 * one, plus an apply-suggested section. setupContent builds every fragment once and stores them in
 * fields. showFragmentForChoice later shows one schedule fragment and hides the other, and
 * onValueChanged sends toggle changes to the schedule manager.
 */
package com.talvolia.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvolia.R;
import com.talvolia.datamodel.BWSchedule;

import app.model.ParcelWrapper;
import app.service.ScheduleManager;
import app.service.ServiceFactory;
import app.ui.BaseFragmentActivity;
import app.ui3.ApplySuggestedFragment;
import app.ui3.DividerFragment;
import app.ui3.HeaderFragment;
import app.ui3.SetWorkHoursFragment;
import app.ui3.SegmentedControlFragment;
import app.ui3.SubHeaderFragment;
import app.ui3.ToggleRowFragment;
import app.ui4.ScheduleCallback;
import app.ui4.ScheduleListener;
import app.ui4.ScheduleListener2;
import app.ui4.ValueChangeListener;

import java.util.Iterator;

public class ScheduleActivity
    extends BaseFragmentActivity
    implements ValueChangeListener, ScheduleCallback, ScheduleListener, ScheduleListener2 {

    /**
     * This id is put into the segmented control's arguments, and showFragmentForChoice reacts only
     * to this id, so the two must stay equal.
     */
    private static final int MyScheduleListenerId = 765;

    // current state
    public BWSchedule suggestedSchedule;
    public BWSchedule schedule;

    // views
    public SegmentedControlFragment comparisonFragment;
    public SetWorkHoursFragment suggestedScheduleFragment;
    public SetWorkHoursFragment selectedScheduleFragment;
    public ApplySuggestedFragment usageFragment;

    // UI customization
    @Override
    public final void setupContent(final ServiceFactory serviceFactory) {

        clearTopLayout();
        clearScrollLayout();
        clearBottomLayout();

        // With no wrapper, or a wrapper whose value is null, setupContent returns right after
        // clearing the layouts, so the screen stays empty and every schedule and fragment field
        // stays null.
        final ParcelWrapper parcelWrapper = getIntent().getParcelableExtra("BWScheduleParcelable");

        if (parcelWrapper == null) {
            return;
        }

        final BWSchedule parcelSchedule = (BWSchedule) parcelWrapper.value;

        if (parcelSchedule == null) {
            return;
        }

        this.schedule = parcelSchedule;

        // get suggested schedule for this organization
        final ScheduleManager service = (ScheduleManager) getServiceLocator().getService(2);
        final int orgId = schedule.getOrgId();
        BWSchedule pendingSchedule = null;
        // The suggested list belongs to the schedule manager, so it is scanned while holding its
        // lock. The first entry with the same organization id wins: with entries for orgs 3, 7 and
        // 7 and a schedule in org 7, the second entry is used.
        synchronized (service.suggestedSchedules) {
            final Iterator iterator = service.suggestedSchedules.iterator();
            while (iterator.hasNext()) {
                final BWSchedule candidate = (BWSchedule) iterator.next();
                if (candidate.getOrgId() == orgId) {
                    pendingSchedule = candidate;
                    break;
                }
            }
        }
        this.suggestedSchedule = pendingSchedule;

        // Header

        addTopFragment(HeaderFragment.newInstance(0, schedule.getName(), true));

        addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_20_dip));

        // work hours toggle
        final ToggleRowFragment workHoursToggle = ToggleRowFragment.newInstance(231,
                getResources().getString(R.string.use_work_hours), schedule.getState() == BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS);
        // The toggle's listener id 231 is the one onValueChanged matches, and the toggle starts on
        // only when the schedule state is use-work-hours.
        addScrollFragment(workHoursToggle);

        addScrollFragment(
            SubHeaderFragment.newInstance((int)getResources().getDimension(R.dimen.view_size_15_dip), "", false, true)
        );

        // The comparison switch, the hidden suggested fragment and the usage section are created
        // only when a suggested schedule was found; otherwise only the user's own schedule
        // fragment follows.
        if (suggestedSchedule != null) {

            // comparison section
            final String scheduleTitle = getResources().getString(R.string.My_shedule);
            final String workTitle = getResources().getString(R.string.Expected_hours);

            SegmentedControlFragment segmentedFragment = new SegmentedControlFragment();
            final Bundle segmentedArguments = new Bundle();
            segmentedArguments.putInt("KeyListenerId", MyScheduleListenerId);
            // Index 0 starts checked, which matches the user's schedule being visible and the
            // suggested one hidden at start.
            segmentedArguments.putInt("KeyInitialCheckIndex", 0);
            if (scheduleTitle != null && workTitle != null) {
                segmentedArguments.putString("KeyTitle0", scheduleTitle);
                segmentedArguments.putString("KeyTitle1", workTitle);
                segmentedFragment.setArguments(segmentedArguments);
            } else {
                segmentedFragment = null;
            }
            comparisonFragment = segmentedFragment;
            addScrollFragment(segmentedFragment);

            // expected schedule, hidden until its segment is chosen
            final BWSchedule expectedSchedule = this.suggestedSchedule;
            SetWorkHoursFragment expectedFragment = new SetWorkHoursFragment();
            final Bundle expectedArguments = new Bundle();
            if (expectedSchedule == null) {
                expectedFragment = null;
            } else {
                expectedArguments.putParcelable("KeySchedule", new ParcelWrapper(expectedSchedule));
                expectedFragment.setArguments(expectedArguments);
            }
            suggestedScheduleFragment = expectedFragment;
            addScrollFragment(expectedFragment);
            // The suggested fragment is added and then hidden at once, so the user's own schedule
            // is what shows first, in line with initial index 0.
            hideFragment(suggestedScheduleFragment);
        }

        final BWSchedule ownSchedule = this.schedule;
        SetWorkHoursFragment ownFragment = new SetWorkHoursFragment();
        final Bundle ownArguments = new Bundle();
        if (ownSchedule == null) {
            ownFragment = null;
        } else {
            ownArguments.putParcelable("KeySchedule", new ParcelWrapper(ownSchedule));
            ownFragment.setArguments(ownArguments);
        }
        selectedScheduleFragment = ownFragment;
        addScrollFragment(ownFragment);

        // usage section

        final BWSchedule suggestedSchedule = this.suggestedSchedule;
        if (suggestedSchedule != null) {

            final BWSchedule usedSchedule = this.schedule;
            ApplySuggestedFragment applyFragment = null;
            final ApplySuggestedFragment createdFragment = new ApplySuggestedFragment();
            final Bundle usageArguments = new Bundle();
            // this.schedule is non-null here because setupContent returns early otherwise, so the
            // apply fragment receives both the used and the suggested schedule under separate
            // keys.
            if (usedSchedule != null) {
                usageArguments.putParcelable("KeyScheduleUsed", new ParcelWrapper(usedSchedule));
                usageArguments.putParcelable("KeyScheduleSuggested", new ParcelWrapper(suggestedSchedule));
                createdFragment.setArguments(usageArguments);
                applyFragment = createdFragment;
            }
            usageFragment = applyFragment;
            addScrollFragment(applyFragment);
        }
    }

    @Override
    public final void onValueChanged(final int listenerId, final boolean value) {

        // Only the work-hours toggle is handled. On means use work hours, off means forced on
        // duty, and the new state goes to the schedule manager rather than being set on the object
        // here.
        if (listenerId == 231 && schedule != null) {

            final ScheduleManager manager = (ScheduleManager)getServiceLocator().getService(2);
            final BWSchedule.ScheduleStateEnum state =
                value?BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS: BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_FORCE_ON_DUTY;
            manager.updateScheduleState(schedule, state);
        }
    }

    /**
     * Index 0 shows the user's schedule and index 1 shows the suggested one; other indexes, or any
     * other listener id, leave the fragments as they are.
     */
    public final void showFragmentForChoice(final int listenerId, final int index) {

        if (listenerId == MyScheduleListenerId) {

            if (index == 0) {

                hideFragment(suggestedScheduleFragment);
                final FragmentManager fragmentManager = getSupportFragmentManager();
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.show(selectedScheduleFragment);
                transaction.commit();
                // Running pending transactions right away makes the show take effect before this
                // method returns, instead of later on the main thread.
                getSupportFragmentManager().executePendingTransactions();

            } else if (index == 1) {

                hideFragment(selectedScheduleFragment);
                final FragmentManager fragmentManager = getSupportFragmentManager();
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.show(suggestedScheduleFragment);
                transaction.commit();
                getSupportFragmentManager().executePendingTransactions();
            }
        }
    }

    @Override
    public final void loadData() {
    }

    @Override
    public final void setupViews() {
        // Goes through this class's onBackPressed, so the left-slide transition plays here as
        // well.
        onBackPressed();
    }

    @Override
    public final void onBackPressed() {

        super.onBackPressed();
        // The transition is set after the superclass handles back, so the closing animation uses
        // these slides.
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }
}
