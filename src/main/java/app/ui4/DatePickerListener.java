/*
 * Turns a picked date into a millisecond time on the given Calendar and hands it to a
 * TimeMillisCallback. This happens only while the weakly held activity is alive and the picker is
 * shown.
 */
package app.ui4;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final Calendar calendar;
    public final TimeMillisCallback callback;
    /**
     * Holds a FragmentActivity weakly, so this listener doesn't keep it alive.
     */
    public final WeakReference fragmentRef;

    public DatePickerListener(WeakReference weakReference, Calendar calendar, TimeMillisCallback timeMillisCallback) {
        this.fragmentRef = weakReference;
        this.calendar = calendar;
        this.callback = timeMillisCallback;
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar calendar = this.calendar;
        // A collected activity or a hidden picker makes the call a no-op; a null callback skips
        // only the report.
        if (((androidx.fragment.app.FragmentActivity) this.fragmentRef.get()) != null && datePicker.isShown()) {
            // The month is zero-based, as the picker reports it; hour, minute and second are set
            // to 0.
            calendar.set(year, month, day, 0, 0, 0);
            long timeInMillis = calendar.getTimeInMillis();
            TimeMillisCallback timeMillisCallback = this.callback;
            if (timeMillisCallback != null) {
                timeMillisCallback.setTimeMillis(timeInMillis, false);
            }
        }
    }
}
