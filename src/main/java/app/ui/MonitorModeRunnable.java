/*
 * Reacts to the settings toggles for drive monitoring (mode 0) and manual drive detection (any
 * other mode), using the requested value in enabled. For mode 0, it works out a NotificationMode
 * from the current session and the SDK sync state. Plain modes are applied at once, and forced
 * modes go to a ModeChangePrompt for the user to confirm. For the manual toggle, it refuses and
 * reverts when monitoring is off; otherwise it shows a confirmation dialog whose two
 * ConfirmClickListener buttons read this runnable's activity and enabled fields.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.talvolia.R;
import com.talvolia.activities.SettingsActivity;
import com.talvolia.workers.MonitorModeWorker2;
import com.mivaren.apis.TLKit;


import app.ui4.AccountSession;
import app.ui4.NotificationMode;

import app.monitor.MonitorSettings;
import app.dialogs.DialogUtils;
import prompt.ModeChangePrompt;

public final class MonitorModeRunnable implements Runnable
{
	final public int mode;
	final public SettingsActivity activity;
	final public boolean enabled;
	
	public MonitorModeRunnable(SettingsActivity activity, boolean enabled, int mode)
	{
		this.mode = mode;
		this.activity = activity;
		this.enabled = enabled;
	}
	
	@Override
	public void run()
	{
		boolean isEnabled = enabled;
		SettingsActivity mActivity = activity;
		
		switch (mode)
		{
			case 0:
				NotificationMode mode;
				// Forced and plain modes swap with the current session state. For example, when
				// monitoring is on, turning it off with TLKit synchronized gives
				// UNMONITORED_FORCED; when monitoring is off, turning it on gives
				// AUTOMATIC_FORCED.
				boolean isDriveMonitored = AccountSession.getInstance(mActivity).isDriveMonitored();
				if (isDriveMonitored)
				{
					if(isEnabled)
					{
						mode = NotificationMode.AUTOMATIC;
					}
					else if (TLKit.IsSynchronized())
					{
						mode = NotificationMode.UNMONITORED_FORCED;
					}
					else
					{
						mode = NotificationMode.MUTED_FORCED;
					}
				}
				else
				{
					if(isEnabled)
					{
						mode = NotificationMode.AUTOMATIC_FORCED;
					}
					else if (TLKit.IsSynchronized())
					{
						mode = NotificationMode.UNMONITORED;
					}
					else
					{
						mode = NotificationMode.MUTED;
					}
				}
				
				// Only AUTOMATIC, UNMONITORED and MUTED skip confirmation. Any pending restart
				// worker is cancelled before the switch, and the row label is rebuilt to reflect
				// the new mode.
				if(mode == NotificationMode.AUTOMATIC
						|| mode == NotificationMode.UNMONITORED
						|| mode == NotificationMode.MUTED)
				{
					MonitorModeWorker2.cancelRestart(mActivity.getApplicationContext());
					SettingsActivity.switchMonitorMode(mActivity, mode);
					
					if(mActivity.monitorDriveItem != null)
					{
						String path = mActivity.buildMonitorLabel();
						mActivity.monitorDriveItem.textView.setText(path);
					}
				}
				else
				{
					// Forced modes are confirmed by the user first
					boolean isDisable = !isEnabled;
					// The chosen mode goes to the prompt.
					
					if(mActivity!=null)
					{
						Context context = mActivity.getApplicationContext();
						// The prompt runs on the UI thread and receives the application context,
						// the inverted toggle value and the chosen forced mode.
						mActivity.runOnUiThread(new ModeChangePrompt(mActivity, context, isDisable, mode));
					}
				}
				
				break;
			default:
				{
					// The check reads the stored monitor mode, not the session flag used in case
					// 0.
					if (!MonitorSettings.isMonitored(MonitorSettings.getMonitorMode(mActivity.getApplicationContext())))
					{
						if(mActivity.manualDriveItem != null)
						{
							// The toggle had already moved, so it is reset to the inverse of the
							// requested value before the alert explains why.
							mActivity.manualDriveItem.updateToggle(!isEnabled);
						}
						
						String message = "";
						String bodyText = mActivity.getResources().getString(R.string.drive_monitoring_start_monitoring_first);
						DialogUtils.showAlert(mActivity, message, bodyText, null);
					}
					else
					{
						String modeStr = mActivity.getResources().getString(isEnabled ? R.string.manual : R.string.automatic);
						String title = mActivity.getResources().getString(R.string.please_confirm);
						String message = mActivity.getResources().getString(R.string.do_you_want_switch_monitoring, modeStr);
						
						// Switching to manual adds a second paragraph after a blank line, warning
						// that drives are no longer detected automatically.
						if(isEnabled)
						{
							String addon = mActivity.getResources().getString(R.string.no_drive_detected_until_started_by_you);
							message = new StringBuilder(message).append("\n\n").append(addon).toString();
						}
						
						// Listener index 0 applies the new mode and index 1 restores the toggle;
						// both read activity and enabled from this runnable.
						DialogInterface.OnClickListener clickLButton = new ConfirmClickListener(this, 0);
						DialogInterface.OnClickListener clickRButton = new ConfirmClickListener(this, 1);
						
						DialogUtils.showConfirm(mActivity, title, message, clickLButton, clickRButton);
					}
				}
				
				break;
		}
	}
}
