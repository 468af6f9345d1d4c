/*
 * On click, opens a time picker seeded with the time currently shown in the start or end text
 * view, as the flag chooses. The chosen time goes to a TimeSetListener that receives both text
 * views, the fragment, the key and the flag, so that listener decides which field and which
 * setting to update.
 */
package app.ui3;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talvolia.R;

import java.util.HashMap;

import util.TimeFormatter;

public final class TimePickerClickListener implements View.OnClickListener {
    public final boolean _setStart;
    public final String _org_key;
    public final TextView _tv_start_time;

    public final TextView _tv_end_time;

    public final SetWorkHoursFragment _fragment;

    /**
     * p1 is the start view and p2 the end view, even though they are stored in a different order.
     */
    public TimePickerClickListener(TextView p1, TextView p2, SetWorkHoursFragment frag, java.lang.String p0, boolean is_start){
        this._fragment = frag;
        this._org_key = p0;
        this._tv_end_time = p2;
        this._tv_start_time = p1;
        this._setStart = is_start;
    }

    @Override
    public final void onClick(View view){
        String key = this._org_key;
        TextView start = this._tv_start_time;
        TextView end = this._tv_end_time;
        boolean is_start = this._setStart;
        int flags = SetWorkHoursFragment.NO_FLAGS;

        SetWorkHoursFragment frag = this._fragment;
        final FragmentActivity activity = frag.getActivity();

        // Nothing happens while the fragment has no activity.
        if (activity != null) {
            HashMap time;

            if (is_start) {
                // parseTime must return a map with "hour" and "minute" keys. A missing key makes
                // the unboxing cast below throw.
                time = TimeFormatter.parseTime(start.getText().toString());
            } else {
                time = TimeFormatter.parseTime(end.getText().toString());
            }
            final int hour = (int) time.get("hour");
            final int min = (int) time.get("minute");

            // Whether the clock shows 24 hours follows the device setting for this activity.
            TimePickerDialog timePickerDialog = new TimePickerDialog(
                    activity,
                    new TimeSetListener(start, end, frag, key, is_start),
                    hour,
                    min,
                    DateFormat.is24HourFormat(activity)
            );
            timePickerDialog.setMessage(frag.getResources().getString(R.string.select_time));
            timePickerDialog.show();
        }
    }
}
