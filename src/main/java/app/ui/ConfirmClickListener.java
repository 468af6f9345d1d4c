/*
 * Handles the two buttons of the manual-drive confirmation dialog built by MonitorModeRunnable,
 * reading the activity and the requested toggle value from that runnable. Index 0 applies the new
 * monitoring mode; any other index puts the manual-drive toggle back to where it was.
 */
package app.ui;

import android.content.DialogInterface;

import com.talvolia.activities.SettingsActivity;

import app.ui4.AccountSession;
import app.ui4.NotificationMode;

public final class ConfirmClickListener implements DialogInterface.OnClickListener
{
	final public int index;
	final public MonitorModeRunnable owner;
	
	public ConfirmClickListener(MonitorModeRunnable parent, int idx)
	{
		index = idx;
		owner = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		MonitorModeRunnable monitorModeRunnable = owner;
		int idx = index;
		switch(idx)
		{
			// The new mode depends on whether drive monitoring is on and on the requested value:
			// monitored and enabled gives MANUAL, monitored and disabled gives AUTOMATIC,
			// unmonitored and enabled gives MANUAL_FORCED, and unmonitored and disabled gives
			// AUTOMATIC_FORCED.
			case 0:
				AccountSession accountSession = AccountSession.getInstance(monitorModeRunnable.activity);
				boolean isDrive = accountSession.isDriveMonitored();
				
				boolean isEnabled = monitorModeRunnable.enabled;
				NotificationMode mode;
				if (isDrive)
				{
					mode = isEnabled ? NotificationMode.MANUAL : NotificationMode.AUTOMATIC;
				}
				else if (isEnabled)
				{
					mode = NotificationMode.MANUAL_FORCED;
				}
				else
				{
					mode = NotificationMode.AUTOMATIC_FORCED;
				}
				
				SettingsActivity.switchMonitorMode(monitorModeRunnable.activity, mode);
				
				break;
			default:
				// The row can be absent when the settings list did not add it, so the revert is
				// skipped in that case.
				if(monitorModeRunnable.activity.manualDriveItem != null)
				{
					// The toggle had already moved to the requested value, so declining sets it to
					// the inverse of that value.
					boolean isEnabledV = !monitorModeRunnable.enabled;
					monitorModeRunnable.activity.manualDriveItem.updateToggle(isEnabledV);
				}
				
				break;
		}
	}
}
