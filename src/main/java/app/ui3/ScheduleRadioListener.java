/*
 * Forwards a segmented-control choice to the owner's schedule listener as an index from 0 to 3,
 * together with the owner's listenerId.
 */
package app.ui3;

import android.widget.RadioGroup;

import app.ui4.ScheduleCallback;

import com.talvolia.R;
import com.talvolia.activities.ScheduleActivity;

public final class ScheduleRadioListener implements RadioGroup.OnCheckedChangeListener {
	public ScheduleRadioListener(SegmentedControlFragment ownerFragment) {
		this.owner = ownerFragment;
	}

	public final SegmentedControlFragment owner;

	// --------------------------------------------------------------------------------------------
	// RadioGroup.OnCheckedChangeListener interface

	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		ScheduleCallback listener = owner.listener;
		// With no listener set, selection changes are ignored.
		if (listener != null) {
			// Any other id is ignored, including the -1 that RadioGroup reports when the selection
			// is cleared.
			switch (checkedId) {
				// The listener must be a ScheduleActivity, or the cast throws ClassCastException.
				case R.id.radio_0:
					((ScheduleActivity) listener).showFragmentForChoice(owner.listenerId, 0);
					break;
				case R.id.radio_1:
					((ScheduleActivity) listener).showFragmentForChoice(owner.listenerId, 1);
					break;
				case R.id.radio_2:
					((ScheduleActivity) listener).showFragmentForChoice(owner.listenerId, 2);
					break;
				case R.id.radio_3:
					((ScheduleActivity) listener).showFragmentForChoice(owner.listenerId, 3);
					break;
			}
		}
	}
}
