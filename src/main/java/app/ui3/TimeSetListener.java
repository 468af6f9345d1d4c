/*
 * Handles a time picked for one day of a SetWorkHoursFragment schedule. The formatted time
 * replaces either the start or the end view, then both view texts are passed to that day's
 * BWScheduleEntry through update. When update returns true the day's row turns black and the
 * schedule is persisted; otherwise the row turns red and nothing is persisted.
 */
package app.ui3;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talvolia.R;
import com.talvolia.datamodel.BWScheduleEntry;

import app.compat.ColorResolver;
import util.TimeFormatter;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    public final SetWorkHoursFragment fragment;
    public final boolean isStartTime;
    /**
     * Views of the edited row; both are read back after one of them changes.
     */
    public final TextView startView;
    public final TextView endView;
    public final String entryDay;

    @Override
    public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {

        SetWorkHoursFragment fragment = this.fragment;

        // The entry is later fed from the view texts, not from the raw hour and minute.
        String time = TimeFormatter.format(hourOfDay, minute, fragment.getContext());

        TextView startView = this.startView;

        TextView endView = this.endView;


        if (this.isStartTime) {

            startView.setText(time);

        }
        else {

            endView.setText(time);

        }

        // entryDay selects the entry, while the entry's own day id selects which row gets colored.
        BWScheduleEntry entry = fragment.schedule.getScheduleEntry(this.entryDay);

        String start = startView.getText().toString();

        String end = endView.getText().toString();

        Context context = fragment.getContext();

        // A detached fragment keeps the new text in the view, but the entry is neither updated nor
        // persisted.
        if (context == null) {

            return;
        }

        boolean valid = entry.update(start, end);

        // A switch on a String throws NullPointerException if getDayOfWeekId returns null.
        String dayOfWeekId = entry.getDayOfWeekId();

        TextView dayStart;
        TextView dayEnd;

        // Unknown day ids fall back to the Sunday row
        switch (dayOfWeekId) {
            case "F": {
                dayStart = fragment.friStart;
                dayEnd = fragment.friEnd;
                break;
            }
            case "M": {
                dayStart = fragment.monStart;
                dayEnd = fragment.monEnd;
                break;
            }
            case "W": {
                dayStart = fragment.wedStart;
                dayEnd = fragment.wedEnd;
                break;
            }
            case "SA": {
                dayStart = fragment.satStart;
                dayEnd = fragment.satEnd;
                break;
            }
            case "SU": {
                dayStart = fragment.sunStart;
                dayEnd = fragment.sunEnd;
                break;
            }
            case "TH": {
                dayStart = fragment.thursStart;
                dayEnd = fragment.thursEnd;
                break;
            }
            case "TU": {
                dayStart = fragment.tuesStart;
                dayEnd = fragment.tuesEnd;
                break;
            }
            default: {
                dayStart = fragment.sunStart;
                dayEnd = fragment.sunEnd;
            }

        }

        if (valid) {

            dayStart.setTextColor(ColorResolver.resolve(context, R.color.black));

            dayEnd.setTextColor(ColorResolver.resolve(context, R.color.black));

            // Only a valid pair is persisted, and an invalid pair stays red until a later pick
            // makes update return true.
            fragment.persistSchedule();

        }
        else {

            dayStart.setTextColor(ColorResolver.resolve(context, R.color.red));

            dayEnd.setTextColor(ColorResolver.resolve(context, R.color.red));
        }
    }

    /**
     * isStartTime picks which of the two views receives the new time.
     */
    public TimeSetListener(TextView startView, TextView endView, SetWorkHoursFragment fragment, String entryDay, boolean isStartTime) {

        super();

        this.fragment = fragment;

        this.isStartTime = isStartTime;

        this.startView = startView;

        this.endView = endView;
        this.entryDay = entryDay;

    }
}
