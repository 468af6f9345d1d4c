/*
 * Date-picker callback that chains into a time picker. Once a date is chosen, it opens a
 * TimePickerDialog seeded with the calendar's hour and minute and passes the date on to
 * TimePickerListener, which reports the final time. Cancelling the time dialog reports 0 through
 * DialogCancelListener.
 */
package app.ui4;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public final class DatePickerListener2 implements DatePickerDialog.OnDateSetListener {
    /**
     * Held weakly, so a waiting dialog does not keep the activity reachable.
     */
    public final WeakReference activityRef;
    public final Calendar calendar;
    public final TimeMillisCallback callback;
    public final String message;

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

        Calendar calendar = this.calendar;
        TimeMillisCallback timeMillisCallback = this.callback;
        FragmentActivity activity = (FragmentActivity) this.activityRef.get();
        // Nothing is shown if the activity has been collected or the date picker is no longer
        // displayed.
        if (activity == null || !datePicker.isShown()) {
            return;
        }
        // Fields 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE. The dialog uses 24-hour
        // mode when the device setting asks for it.
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerListener(calendar, year, month, dayOfMonth, timeMillisCallback), calendar.get(11), calendar.get(12), DateFormat.is24HourFormat(activity));
        timePickerDialog.setMessage(this.message);
        timePickerDialog.setOnCancelListener(new DialogCancelListener(2, timeMillisCallback));
        timePickerDialog.show();
    }

    public DatePickerListener2(WeakReference activityRef, Calendar calendar, TimeMillisCallback timeMillisCallback, String str) {
        this.activityRef = activityRef;
        this.calendar = calendar;
        this.callback = timeMillisCallback;
        this.message = str;
    }
}
