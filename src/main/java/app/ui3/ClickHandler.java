package app.ui3;

import android.view.View;

import java.util.Calendar;

import app.ui4.IndexSelectionCallback;

/**
 * Kinds 0 and 1 pass position to the owning row fragment's listener. Any other kind limits a date
 * built from position to a start and an end bound.
 */
public final class ClickHandler implements View.OnClickListener {
    public final Object owner;
    public final int position;
    public final int kind;

    /**
     * The constructor takes position, kind, owner, which is a different order from the fields.
     * Callers must pass them in this order.
     */
    public ClickHandler(int position, int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Assigned only in the default branch.
        com.google.android.material.datepicker.r_2 date;
        switch (kind) {
            case 0: {
                TextRowFragment notes = (TextRowFragment) owner;
                IndexSelectionCallback secondIntent = notes.listener;
                // A row without a listener ignores the click instead of failing.
                if (secondIntent == null) {
                    break;
                }
                secondIntent.onIndexSelected(position);
                break;
            }
            case 1: {
                WeeklyScoreRowFragment callback = (WeeklyScoreRowFragment) owner;
                IndexSelectionCallback activityResult = callback.listener;
                if (activityResult == null) {
                    break;
                }
                activityResult.onIndexSelected(position);
                break;
            }
            default: {
                com.google.android.material.datepicker.a0_2 adapter = (com.google.android.material.datepicker.a0_2) owner;
                com.google.android.material.datepicker.r_2 target = com.google.android.material.datepicker.r_2.p(position, adapter.a.k.e);
                com.google.android.material.datepicker.m_2 calendar = adapter.a;
                com.google.android.material.datepicker.c_2 constraints = calendar.j;
                com.google.android.material.datepicker.r_2 start = constraints.d;
                Calendar targetDay = target.d;
                // Keep the chosen month within the allowed range
                if (targetDay.compareTo(start.d) < 0) {
                    date = start;
                } else {
                    com.google.android.material.datepicker.r_2 end = constraints.e;
                    date = target;
                    if (targetDay.compareTo(end.d) > 0) {
                        date = end;
                    }
                }
                calendar.g(date);
                calendar.j(com.google.android.material.datepicker.l_2.DAY);
                break;
            }
        }
    }
}
