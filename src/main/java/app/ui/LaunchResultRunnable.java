/*
 * Runs the outcome of a settings change for SettingsCompletionListener: mode 0 handles success and
 * any other mode handles failure. Both paths first cancel the listener's progress dialog.
 */
package app.ui;

import android.content.Intent;

import com.talvolia.R;
import com.talvolia.activities.LauncherActivity;
import com.talvolia.activities.SettingsActivity;

import app.ui3.ToggleRowFragment;
import app.ui4.NotificationMode;

import app.monitor.MonitorSettings;
import app.dialogs.DialogUtils;

final public class LaunchResultRunnable implements Runnable
{
	final public SettingsCompletionListener state;
	final public int mode;
	
	public LaunchResultRunnable(SettingsCompletionListener state, int mode)
	{
		this.mode = mode;
		
		this.state = state;
	}
	
	@Override
	public void run()
	{
		int mode = this.mode;
		SettingsCompletionListener state = this.state;
		
		switch (mode)
		{
			case 0:
				state.progress.cancel();
				// On success with reloadOnSuccess set, the app restarts through LauncherActivity;
				// passing 0, 0 to overridePendingTransition turns off the transition animation,
				// and finish removes the settings screen from the back stack.
				if (state.reloadOnSuccess)
				{
					SettingsActivity activity = state.activity;
					activity.startActivity(new Intent(activity, LauncherActivity.class));
					state.activity.overridePendingTransition(0, 0);
					state.activity.finish();
				}
				else
				{
					// Without a reload, each toggle that exists is synced to the mode held in the
					// listener: monitored state for the monitor row, manual state for the manual
					// row.
					ToggleRowFragment mm = state.activity.monitorDriveItem;
					if (mm != null)
					{
						NotificationMode mode2 = state.listener;
						mm.updateToggle(MonitorSettings.isMonitored(mode2));
					}
					ToggleRowFragment mm2 = state.activity.manualDriveItem;
					if (mm2 != null)
					{
						NotificationMode mode2 = state.listener;
						mm2.updateToggle(MonitorSettings.isManual(mode2));
					}
				}
				break;
			default:
				// Failure shows a generic error alert with the launch-error text, with no listener
				// attached.
				state.progress.cancel();
				
				String errText = state.activity.getResources().getString(R.string.error);
				String addText = state.activity.getResources().getString(R.string.launch_error);
				DialogUtils.showAlert(state.activity, errText, addText, null);
				break;
		}
	}
}
