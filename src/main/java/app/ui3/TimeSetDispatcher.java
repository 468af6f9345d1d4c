/*
 * The second step of picking a date and time for a job task fragment. It holds the date picked
 * earlier, and when the TimePickerDialog reports a time it passes date, hour and minute in a
 * DateUpdateRunnable to the fragment's runOnUi.
 */
package app.ui3;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

public final class TimeSetDispatcher implements TimePickerDialog.OnTimeSetListener {

    public final JobTaskFragment owner;
    public final int year;
    public final int month;
    public final int day;

    /**
     * The month is kept as the date picker reported it, 0 for January.
     */
    public TimeSetDispatcher(final JobTaskFragment owner, final int year, final int month, final int day) {
        this.owner = owner;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public final void onTimeSet(final TimePicker picker, final int hour, final int minute) {
        final JobTaskFragment owner = this.owner;
        final int year = this.year;
        final int month = this.month;
        final int day = this.day;
        final int index = JobTaskFragment.DEFAULT_INDEX;
        owner.runOnUi(new DateUpdateRunnable(owner, year, month, day, hour, minute));
    }
}
