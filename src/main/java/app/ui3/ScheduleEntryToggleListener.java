/*
 * Keeps one schedule entry's active flag in line with its toggle. It updates the entry and asks
 * the owning fragment to save the schedule only when the checked state really changes.
 */
package app.ui3;

import android.widget.CompoundButton;

import com.talvolia.datamodel.BWScheduleEntry;

public final class ScheduleEntryToggleListener implements CompoundButton.OnCheckedChangeListener {
	public ScheduleEntryToggleListener(SetWorkHoursFragment f, BWScheduleEntry se) {
		owner = f;
		this.entry = se;
	}

	public final SetWorkHoursFragment owner;
	public final BWScheduleEntry entry;

	// --------------------------------------------------------------------------------------------
	// CompoundButton.OnCheckedChangeListener interface

	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		BWScheduleEntry entry2 = entry;
		// A check event that carries the entry's current state causes no update and no save.
		if (entry2.isActive() != isChecked) {
			entry2.update(isChecked);
			owner.persistSchedule();
		}
	}
}
