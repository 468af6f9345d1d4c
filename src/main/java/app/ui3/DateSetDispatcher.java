/*
 * Receives the date picked in a DatePickerDialog for a job task fragment. If the fragment also
 * wants a time, it opens a TimePickerDialog preset from the stored calendar and passes the date on
 * to TimeSetDispatcher. Otherwise it passes a DateUpdateRunnable with hour and minute 0 to
 * runOnUi.
 */
package app.ui3;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;

import java.util.Calendar;

public final class DateSetDispatcher implements DatePickerDialog.OnDateSetListener {

    public final JobTaskFragment owner;
    public final Calendar calendar;

    public DateSetDispatcher(final JobTaskFragment owner, final Calendar calendar) {
        this.owner = owner;
        this.calendar = calendar;
    }

    @Override
    public final void onDateSet(final DatePicker view, final int year, final int month, final int day_of_month) {
        final JobTaskFragment owner = this.owner;
        final int index = JobTaskFragment.DEFAULT_INDEX;
        // The date is used only while the picker view is shown; a callback from a hidden picker is
        // dropped.
        if (view.isShown()) {
            if (owner.includeTime) {
                final Calendar calendar = this.calendar;
                new TimePickerDialog(owner.requireActivity(), new TimeSetDispatcher(owner, year, month, day_of_month),
                        calendar.get(11), calendar.get(12), DateFormat.is24HourFormat(owner.requireActivity())).show();
            } else {
                owner.runOnUi(new DateUpdateRunnable(owner, year, month, day_of_month, 0, 0));
            }
        }
    }
}
