/*
 * Fragment for editing a weekly work-hours schedule, one row per day with a check box and start
 * and end time views. bindViews finds and styles every row, attaches the toggle and time-click
 * handlers, then binds the schedule passed under the KeySchedule argument. bindSchedule stores the
 * schedule, gives each day's box a listener for its entry, fills the times and checked states, and
 * enables the rows only when the schedule is not suggested. persistSchedule hands a non-suggested
 * schedule to a CallbackRelay run through Background.runInBackground and rebinds the host
 * activity's selected fragment. bindSchedule needs the view fields set by bindViews, and
 * persistSchedule needs a bound schedule.
 */
package app.ui3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolia.activities.ScheduleActivity;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWScheduleEntry;

import util.TimeFormatter;
import app.model.ParcelWrapper;
import app.service.CallbackRelay;
import app.service.ScheduleManager;
import app.service.ServiceFactory;
import app.service.ThemeStyler;
import app.ui4.Background;
import app.ui4.Fonts;
import app.ui4.ScheduleListener2;
import app.compat.ColorResolver;

public class SetWorkHoursFragment extends BaseFragment {

    public static final int NO_FLAGS;
    /**
     * Host activity as a ScheduleListener2, set in onAttach; null when the host does not implement
     * it.
     */
    public ScheduleListener2 listener;
    /**
     * Schedule last passed to bindSchedule; null until then, and persistSchedule requires it to be
     * set.
     */
    public BWSchedule schedule;
    public LinearLayout mainLayout;
    public View line1, line2, line3, line4, line5, line6, line7;
    public TextView toTxt, fromTxt, daysTxt, monTxt, tuesTxt, wedTxt, thursTxt, friTxt, satTxt, sunTxt , monStart, monEnd, tuesStart, tuesEnd, wedStart, wedEnd;
    public TextView thursStart, thursEnd, friStart, friEnd, satStart, satEnd, sunStart, sunEnd;
    public CheckBox monCheck, tuesCheck, wedCheck, sunCheck, thursCheck, friCheck, satCheck;

    static {
        NO_FLAGS = 0;
    }

    /**
     * Writes one day's entry into its row: start and end strings go through TimeFormatter with
     * this fragment's context, and the box takes the entry's active flag.
     */
    public final void bindEntry(BWScheduleEntry entry, TextView startTV, TextView endTV, CheckBox checkBox) {
        String start = entry.getStart();
        startTV.setText(TimeFormatter.formatTime(getContext(), start));
        String end = entry.getEnd();
        endTV.setText(TimeFormatter.formatTime(getContext(), end));
        checkBox.setChecked(entry.isActive());
    }

    /**
     * Every view field is assigned here, so bindSchedule can run only after this method. Each day
     * block does the same five things: look up the views, style the check box, apply the shared
     * font and colours, post the toggle task, and register start and end click listeners.
     */
    @Override
    public final void bindViews(final ServiceFactory services, View rootView) {

        ThemeStyler themeService = getThemeService();

        // One typeface instance is loaded and shared by all fourteen start and end time views.
        final Typeface latoRegular = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        // State lists match in order and the empty state set matches anything, so the enabled
        // entry must stay first; any view not enabled falls through to the second colour.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{} // disabled
                },
                new int[]{
                        ColorResolver.resolveColor(requireContext(), com.talvolia.R.color.dark_gray), // Enabled text color
                        ColorResolver.resolveColor(requireContext(), com.talvolia.R.color.middle_light_gray)   // Disabled text color (Light Gray)
                }
        );

        // Initialize UI Elements
        mainLayout = rootView.findViewById(com.talvolia.R.id.layout_main);
        daysTxt = rootView.findViewById(com.talvolia.R.id.days_txt);
        fromTxt = rootView.findViewById(com.talvolia.R.id.from_txt);
        toTxt = rootView.findViewById(com.talvolia.R.id.to_txt);

        line1 = rootView.findViewById(com.talvolia.R.id.line_1);
        line2 = rootView.findViewById(com.talvolia.R.id.line_2);
        line3 = rootView.findViewById(com.talvolia.R.id.line_3);
        line4 = rootView.findViewById(com.talvolia.R.id.line_4);
        line5 = rootView.findViewById(com.talvolia.R.id.line_5);
        line6 = rootView.findViewById(com.talvolia.R.id.line_6);
        line7 = rootView.findViewById(com.talvolia.R.id.line_7);

        monCheck = rootView.findViewById(com.talvolia.R.id.mon_check_box);
        // Styling through the theme service happens right after lookup, before any listener or
        // bound value touches the box.
        themeService.styleCheckBox(monCheck);
        monTxt = rootView.findViewById(com.talvolia.R.id.mon_txt);
        monStart = rootView.findViewById(com.talvolia.R.id.mon_start_time);
        monEnd = rootView.findViewById(com.talvolia.R.id.mon_end_time);
        monStart.setTypeface(latoRegular);
        monEnd.setTypeface(latoRegular);
        // With this list, setEnabled in bindSchedule alone switches the day label and both times
        // between the two colours.
        monTxt.setTextColor(colorStateList);
        monStart.setTextColor(colorStateList);
        monEnd.setTextColor(colorStateList);
        LinearLayout monLayout = rootView.findViewById(com.talvolia.R.id.mon_check_box_layout);
        // The toggle task is posted to the row layout, so it runs later from the UI thread's
        // queue, not within bindViews.
        attachCheckBoxToggle(monCheck, monLayout);
        // Called once with from true and once with false, so the start view and the end view each
        // get their own listener, both given the day code M.
        setTimeClickListener("M", monStart, monEnd, true);
        setTimeClickListener("M", monStart, monEnd, false);


        tuesCheck = rootView.findViewById(com.talvolia.R.id.tues_check_box);
        themeService.styleCheckBox(tuesCheck);
        tuesTxt = rootView.findViewById(com.talvolia.R.id.tues_txt);
        tuesStart = rootView.findViewById(com.talvolia.R.id.tues_start_time);
        tuesEnd = rootView.findViewById(com.talvolia.R.id.tues_end_time);
        tuesStart.setTypeface(latoRegular);
        tuesEnd.setTypeface(latoRegular);
        tuesTxt.setTextColor(colorStateList);
        tuesStart.setTextColor(colorStateList);
        tuesEnd.setTextColor(colorStateList);
        LinearLayout tuesLayout = rootView.findViewById(com.talvolia.R.id.tues_check_box_layout);
        attachCheckBoxToggle(tuesCheck, tuesLayout);
        // Tuesday and Thursday, like Saturday and Sunday, share an initial, so their codes use two
        // letters: TU, TH, SA, SU.
        setTimeClickListener("TU", tuesStart, tuesEnd, true);
        setTimeClickListener("TU", tuesStart, tuesEnd, false);


        wedCheck = rootView.findViewById(com.talvolia.R.id.wed_check_box);
        themeService.styleCheckBox(wedCheck);
        wedTxt = rootView.findViewById(com.talvolia.R.id.wed_txt);
        wedStart = rootView.findViewById(com.talvolia.R.id.wed_start_time);
        wedEnd = rootView.findViewById(com.talvolia.R.id.wed_end_time);
        wedStart.setTypeface(latoRegular);
        wedEnd.setTypeface(latoRegular);
        wedTxt.setTextColor(colorStateList);
        wedStart.setTextColor(colorStateList);
        wedEnd.setTextColor(colorStateList);
        LinearLayout wedLayout = rootView.findViewById(com.talvolia.R.id.wed_check_box_layout);
        attachCheckBoxToggle(wedCheck, wedLayout);
        setTimeClickListener("W", wedStart, wedEnd, true);
        setTimeClickListener("W", wedStart, wedEnd, false);


        thursCheck = rootView.findViewById(com.talvolia.R.id.thurs_check_box);
        themeService.styleCheckBox(thursCheck);
        thursTxt = rootView.findViewById(com.talvolia.R.id.thurs_txt);
        thursStart = rootView.findViewById(com.talvolia.R.id.thurs_start_time);
        thursEnd = rootView.findViewById(com.talvolia.R.id.thurs_end_time);
        thursStart.setTypeface(latoRegular);
        thursEnd.setTypeface(latoRegular);
        thursTxt.setTextColor(colorStateList);
        thursStart.setTextColor(colorStateList);
        thursEnd.setTextColor(colorStateList);
        LinearLayout thursLayout = rootView.findViewById(com.talvolia.R.id.thurs_check_box_layout);
        attachCheckBoxToggle(thursCheck, thursLayout);
        setTimeClickListener("TH", thursStart, thursEnd, true);
        setTimeClickListener("TH", thursStart, thursEnd, false);


        friCheck = rootView.findViewById(com.talvolia.R.id.fri_check_box);
        themeService.styleCheckBox(friCheck);
        friTxt = rootView.findViewById(com.talvolia.R.id.fri_txt);
        friStart = rootView.findViewById(com.talvolia.R.id.fri_start_time);
        friEnd = rootView.findViewById(com.talvolia.R.id.fri_end_time);
        friStart.setTypeface(latoRegular);
        friEnd.setTypeface(latoRegular);
        friTxt.setTextColor(colorStateList);
        friStart.setTextColor(colorStateList);
        friEnd.setTextColor(colorStateList);
        LinearLayout friLayout = rootView.findViewById(com.talvolia.R.id.fri_check_box_layout);
        attachCheckBoxToggle(friCheck, friLayout);
        setTimeClickListener("F", friStart, friEnd, true);
        setTimeClickListener("F", friStart, friEnd, false);


        satCheck = rootView.findViewById(com.talvolia.R.id.sat_check_box);
        themeService.styleCheckBox(satCheck);
        satTxt = rootView.findViewById(com.talvolia.R.id.sat_txt);
        satStart = rootView.findViewById(com.talvolia.R.id.sat_start_time);
        satEnd = rootView.findViewById(com.talvolia.R.id.sat_end_time);
        satStart.setTypeface(latoRegular);
        satEnd.setTypeface(latoRegular);
        satTxt.setTextColor(colorStateList);
        satStart.setTextColor(colorStateList);
        satEnd.setTextColor(colorStateList);
        LinearLayout satLayout = rootView.findViewById(com.talvolia.R.id.sat_check_box_layout);
        attachCheckBoxToggle(satCheck, satLayout);
        setTimeClickListener("SA", satStart, satEnd, true);
        setTimeClickListener("SA", satStart, satEnd, false);


        sunCheck = rootView.findViewById(com.talvolia.R.id.sun_check_box);
        themeService.styleCheckBox(sunCheck);
        sunTxt = rootView.findViewById(com.talvolia.R.id.sun_txt);
        sunStart = rootView.findViewById(com.talvolia.R.id.sun_start_time);
        sunEnd = rootView.findViewById(com.talvolia.R.id.sun_end_time);
        sunStart.setTypeface(latoRegular);
        sunEnd.setTypeface(latoRegular);
        sunTxt.setTextColor(colorStateList);
        sunStart.setTextColor(colorStateList);
        sunEnd.setTextColor(colorStateList);
        LinearLayout sunLayout = rootView.findViewById(com.talvolia.R.id.sun_check_box_layout);
        attachCheckBoxToggle(sunCheck, sunLayout);
        setTimeClickListener("SU", sunStart, sunEnd, true);
        setTimeClickListener("SU", sunStart, sunEnd, false);


        // The fragment must have been given an arguments bundle, since it is dereferenced
        // directly; only the KeySchedule entry inside may be absent.
        final ParcelWrapper scheduleWrapper = (ParcelWrapper) getArguments().getParcelable("KeySchedule");
        if (scheduleWrapper == null) {
            // With no wrapper the rows stay styled but unbound: the schedule field is not set and
            // no check listeners are attached.
            return;
        }

        // The wrapper's value is cast to BWSchedule; a null value returns the same way as a
        // missing wrapper.
        BWSchedule schedule = (BWSchedule) scheduleWrapper.value;
        if (schedule == null) {
            return ;
        }

         bindSchedule(schedule);
    }

    /**
     * A host that is not a ScheduleListener2 is allowed: the failed cast is caught and the
     * listener set to null, which persistSchedule then skips.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (ScheduleListener2) context;
        } catch (ClassCastException e) {
            this.listener = null;
        }
    }

    /**
     * Does nothing for a suggested schedule, matching the disabled rows bindSchedule shows for
     * one. Otherwise the CallbackRelay is queued first and the rebind follows the call to
     * Background.runInBackground.
     */
    public final void persistSchedule() {
        BWSchedule sched = schedule;
        if (!sched.getSuggested()) {
            ScheduleManager sm = getCredentialService();
            BWSchedule toStore = sched;
            if (toStore != null) {
                Background.runInBackground(new CallbackRelay(7, sm, toStore));
            }
            ScheduleListener2 listener = this.listener;
            if (listener != null) {
                // The listener must be a ScheduleActivity, or this cast throws ClassCastException.
                // Whichever fragment the activity has selected is rebound to this schedule,
                // resetting its listeners, times and enabled state.
                SetWorkHoursFragment scheduleFragment = ((ScheduleActivity) listener).selectedScheduleFragment;
                if (scheduleFragment != null && !sched.getSuggested()) {
                    scheduleFragment.bindSchedule(sched);
                }
            }

        }
    }

    /**
     * setOnCheckedChangeListener replaces whatever listener the box had, so each bind leaves one
     * ScheduleEntryToggleListener per box, tied to the newest entry.
     */
    public final void setCheckListener(final BWScheduleEntry entry, CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new ScheduleEntryToggleListener(this, entry));
    }

    /**
     * Posting defers the EventMarkerTask, built with this fragment, the layout, the box and mode
     * 0, until the layout's queue runs it.
     */
    public final void attachCheckBoxToggle(CheckBox checkBox, LinearLayout textLayout) {
        textLayout.post(new EventMarkerTask(this, textLayout, checkBox, 0));
    }

    /**
     * Picks the view to click from the flag: start when from is true, end otherwise. The listener
     * still gets both views, this fragment and the day code.
     */
    public final void setTimeClickListener(String day, TextView start, TextView end, boolean from) {
        TextView clickableView = (TextView) (from ? start : end);
        clickableView.setOnClickListener(new TimePickerClickListener(start, end, this, day, from));
    }

    public final void bindSchedule(BWSchedule schedule) {
        this.schedule = schedule;
        // Listeners are attached before bindEntry sets the checked state, so a box whose state
        // changes during binding notifies the listener for the new entry; swapping the two blocks
        // would change which listener hears those changes.
        setCheckListener(schedule.getMonday(), monCheck);
        setCheckListener(schedule.getTuesday(), tuesCheck);
        setCheckListener(schedule.getWednesday(), wedCheck);
        setCheckListener(schedule.getThursday(), thursCheck);
        setCheckListener(schedule.getFriday(), friCheck);
        setCheckListener(schedule.getSaturday(), satCheck);
        setCheckListener(schedule.getSunday(), sunCheck);

        bindEntry(schedule.getMonday(), monStart, monEnd, monCheck);
        bindEntry(schedule.getTuesday(), tuesStart, tuesEnd, tuesCheck);
        bindEntry(schedule.getWednesday(), wedStart, wedEnd, wedCheck);
        bindEntry(schedule.getThursday(), thursStart, thursEnd, thursCheck);
        bindEntry(schedule.getFriday(), friStart, friEnd, friCheck);
        bindEntry(schedule.getSaturday(), satStart, satEnd, satCheck);
        bindEntry(schedule.getSunday(), sunStart, sunEnd, sunCheck);


        // A suggested schedule gives false, so every day row is disabled and drawn in the disabled
        // colour, and the three headers are disabled too.
        boolean isEnabled = !schedule.getSuggested();
        Context context = getContext();
        // With no context, as when the fragment is detached, texts, checks and listeners are still
        // bound but colours and enabled states are left unchanged.
        if (context != null) {
            // Colours are resolved again on every bind; the layout background is white and the
            // seven separator lines black.
            int nBlack = ColorResolver.resolveColor(context, com.talvolia.R.color.black);
            int nWhite = ColorResolver.resolveColor(context, com.talvolia.R.color.white);
            mainLayout.setBackgroundColor(nWhite);
            daysTxt.setEnabled(isEnabled);
            fromTxt.setEnabled(isEnabled);
            toTxt.setEnabled(isEnabled);

            line1.setBackgroundColor(nBlack);
            line2.setBackgroundColor(nBlack);
            line3.setBackgroundColor(nBlack);
            line4.setBackgroundColor(nBlack);
            line5.setBackgroundColor(nBlack);
            line6.setBackgroundColor(nBlack);
            line7.setBackgroundColor(nBlack);

            // Each day gets the same four calls: box, day label, start time and end time.
            monCheck.setEnabled(isEnabled);
            monTxt.setEnabled(isEnabled);
            monStart.setEnabled(isEnabled);
            monEnd.setEnabled(isEnabled);

            tuesCheck.setEnabled(isEnabled);
            tuesTxt.setEnabled(isEnabled);
            tuesStart.setEnabled(isEnabled);
            tuesEnd.setEnabled(isEnabled);

            wedCheck.setEnabled(isEnabled);
            wedTxt.setEnabled(isEnabled);
            wedStart.setEnabled(isEnabled);
            wedEnd.setEnabled(isEnabled);

            thursCheck.setEnabled(isEnabled);
            thursTxt.setEnabled(isEnabled);
            thursStart.setEnabled(isEnabled);
            thursEnd.setEnabled(isEnabled);

            friCheck.setEnabled(isEnabled);
            friTxt.setEnabled(isEnabled);
            friStart.setEnabled(isEnabled);
            friEnd.setEnabled(isEnabled);

            satCheck.setEnabled(isEnabled);
            satTxt.setEnabled(isEnabled);
            satStart.setEnabled(isEnabled);
            satEnd.setEnabled(isEnabled);

            sunCheck.setEnabled(isEnabled);
            sunTxt.setEnabled(isEnabled);
            sunStart.setEnabled(isEnabled);
            sunEnd.setEnabled(isEnabled);
        }
    }

    /**
     * The layout must hold every id bindViews looks up, including the seven lines and all day
     * rows.
     */
    @Override
    public final int getLayoutId() {
        return com.talvolia.R.layout.fragment_set_work_hours;
    }

}
