/*
 * Completes a date-then-time pick. It writes the stored year, month and day plus the chosen hour
 * and minute into the shared Calendar with seconds 0, and reports the resulting epoch milliseconds
 * with flag false.
 */
package app.ui4;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

public final class TimePickerListener implements TimePickerDialog.OnTimeSetListener {
    public final Calendar calendar;
    public final TimeMillisCallback callback;
    public final int day;
    public final int month;
    public final int year;

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // set() does not clear Calendar.MILLISECOND, so any millisecond value already in the
        // calendar carries into the result. The calendar passed in is changed in place.
        this.calendar.set(this.year, this.month, this.day, hourOfDay, minute, 0);
        long timeInMillis = this.calendar.getTimeInMillis();
        TimeMillisCallback timeMillisCallback = this.callback;
        if (timeMillisCallback != null) {
            timeMillisCallback.setTimeMillis(timeInMillis, false);
        }
    }

    public TimePickerListener(Calendar calendar, int year, int month, int day, TimeMillisCallback timeMillisCallback) {
        this.calendar = calendar;
        this.year = year;
        this.month = month;
        this.day = day;
        this.callback = timeMillisCallback;
    }
}
