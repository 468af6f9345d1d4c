/*
 * Rebuilds the settings screen's scrolling list each time the observed TLKitInitResult changes,
 * and also serves as a completion callback for settings actions. onChanged clears the layout, then
 * appends sections in a fixed order: account, preferences (only while the data collector flag is
 * false), other, an optional debug section, and a closing empty header. Each clickable row carries
 * a MenuItem2 ordinal as its id. The identity, monitor-drive, manual-drive and debug rows are also
 * stored in SettingsActivity fields, so runnables such as MonitorModeRunnable and
 * LaunchResultRunnable can update them later. onFinished, onSuccess and onError post follow-up
 * runnables through the activity's runOnUiThreadIfResumed.
 */
package app.ui;

import android.content.Context;

import androidx.activity.e_2;
import androidx.lifecycle.Observer;

import com.talvolia.R;
import com.talvolia.activities.SettingsActivity;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.PageResult;
import com.mivaren.apis.objects.TLKitInitResult;

import java.io.File;

import app.service.ActionCallback;
import app.service.ScheduleManager;
import app.service.SigninService;
import app.service.SimpleCallback;

import app.ui3.SubHeaderFragment;
import app.ui3.TextRowFragment;
import app.ui3.ToggleRowFragment;
import app.ui3.DividerFragment;

import app.ui4.AccountSession;
import app.ui4.NotificationMode;

import app.monitor.MonitorSettings;
import util.TimeFormatter;

public final class SettingsMenuBuilder implements Observer<TLKitInitResult>, ActionCallback, SimpleCallback
{
	final public SettingsActivity activity;
	
	public SettingsMenuBuilder(SettingsActivity settingsActivity)
	{
		this.activity = settingsActivity;
	}
	
	@Override
	public void onChanged(TLKitInitResult result)
	{
		int i = SettingsActivity.DEFAULT_VALUE;
		SettingsActivity activity = this.activity;
		
		// Clearing first keeps repeated notifications from stacking duplicate rows.
		activity.clearScrollLayout();
		
		Context appContext = activity.getApplicationContext();
		AccountSession accountSession = AccountSession.getInstance(appContext);
		
		activity.addScrollFragment(SubHeaderFragment.createWithBackground(activity.getResources().getString(R.string.account)));
		
		String str = accountSession.getSsoToken();
		// Without an SSO token, the account row gets the MENU_ACCOUNT id and true as its last
		// argument; with a token, it gets id -1 and false instead.
		if (str == null || str.isEmpty())
		{
			activity.identityFragment = TextRowFragment.newInstanceWithoutSupport(MenuItem2.MENU_ACCOUNT.ordinal(), AccountSession.getInstance(activity).getUsername(), true);
		}
		else
		{
			activity.identityFragment = TextRowFragment.newInstanceWithoutSupport(-1, AccountSession.getInstance(activity).getUsername(), false);
		}
		
		activity.addScrollFragment(activity.identityFragment);
		activity.addScrollFragment(new DividerFragment());
		
		// Workspace selection
		if(kotlinx.coroutines.e0_2.y(activity) && !accountSession.isDebugLogging())
		{
			activity.addScrollFragment(TextRowFragment.newInstanceWithoutSupport(MenuItem2.MENU_WORKSPACE.ordinal(), activity.getString(R.string.workspace_select), true));
			activity.addScrollFragment(new DividerFragment());
		}
		
		PageResult identityFieldConfigPage = activity.sessionManager.getIdentityFieldConfigPage();
		// The extra-info row needs a loaded page with at least one result; a null page or an empty
		// result list hides it.
		if(identityFieldConfigPage != null && !identityFieldConfigPage.getResults().isEmpty())
		{
			activity.addScrollFragment(TextRowFragment.newInstanceWithoutSupport(MenuItem2.MENU_EXTRA_INFO.ordinal(), activity.getResources().getString(R.string.extra_info), true));
			activity.addScrollFragment(new DividerFragment());
		}
		
		BWClientConfig clientConfig = activity.sessionManager.getClientConfig();
		// A missing client config still shows logout, because only a config that disables it hides
		// the row.
		if(clientConfig==null || clientConfig.showLogout())
		{
			activity.addScrollFragment(TextRowFragment.newInstanceWithoutSupport(MenuItem2.MENU_LOGOUT.ordinal(), activity.getResources().getString(R.string.logout), false));
			activity.addScrollFragment(new DividerFragment());
		}
		
		// Some items are conditional on the data collector being disabled
		boolean datamanager = TimeFormatter.getBoolean(appContext, "app.datacollector.enable", false);
		if(!datamanager)
		{
			activity.addScrollFragment(SubHeaderFragment.createWithBackground(activity.getResources().getString(R.string.preferences)));
			
			activity.addScrollFragment(TextRowFragment.newInstanceWithoutSupport(MenuItem2.MENU_PROFILE.ordinal(), activity.getResources().getString(R.string.Profile), true));
			activity.addScrollFragment(new DividerFragment());
			
			// Fleets appears if joining a fleet is allowed or if the user already belongs to at
			// least one organization.
			if(activity.sessionManager.showJoinFleet() || activity.scheduleManager.hasOrganizations())
			{
				activity.addScrollFragment(TextRowFragment.newInstanceWithoutSupport(MenuItem2.MENU_FLEETS.ordinal(), activity.getResources().getString(R.string.fleets), true));
				activity.addScrollFragment(new DividerFragment());
			}
			
			ScheduleManager scheduleManager = activity.scheduleManager;
			boolean hasSchedules;
			// The lock on the shared schedules collection is held only for the emptiness check,
			// not while rows are added.
			synchronized (scheduleManager.schedules)
			{
				hasSchedules = !scheduleManager.schedules.isEmpty();
			}
			if(hasSchedules && activity.sessionManager.showSchedules())
			{
				activity.addScrollFragment(TextRowFragment.newInstanceWithoutSupport(MenuItem2.MENU_SCHEDULES.ordinal(), activity.getResources().getString(R.string.Schedules), true));
				activity.addScrollFragment(new DividerFragment());
			}
			
			if(!accountSession.isCustomer())
			{
				activity.addScrollFragment(TextRowFragment.newInstanceWithoutSupport(MenuItem2.MENU_VEHICLE_CLASS.ordinal(), activity.getResources().getString(R.string.Vehicle_class), true));
				activity.addScrollFragment(new DividerFragment());
			}
			
			BWClientConfig clientConfig2 = activity.sessionManager.getClientConfig();
			// Unlike logout, the monitor row needs a non-null config that enables trip recording
			// settings, and the user must not be a customer.
			if(clientConfig2!=null && clientConfig2.showTripRecordingSettings())
			{
				if(!accountSession.isCustomer())
				{
					NotificationMode mode = MonitorSettings.getMonitorMode(appContext);
					// The row is kept in activity.monitorDriveItem so later toggle updates reach
					// it; its initial state is whether the stored mode counts as monitored.
					activity.monitorDriveItem = ToggleRowFragment.newInstance(MenuItem2.MENU_MONITOR_DRIVE.ordinal(), activity.buildMonitorLabel(), MonitorSettings.isMonitored(mode));
					activity.addScrollFragment(activity.monitorDriveItem);
					
					activity.addScrollFragment(new DividerFragment());
				}
			}
			
			boolean manualModeSwitchEnable = TimeFormatter.getBoolean(appContext, "manual.mode.switch.enable", false);
			// The manual row depends only on its own flag and on the customer check, not on the
			// trip recording config.
			if(manualModeSwitchEnable && !accountSession.isCustomer())
			{
				NotificationMode mode = MonitorSettings.getMonitorMode(appContext);
				activity.manualDriveItem = ToggleRowFragment.newInstance(MenuItem2.MENU_MANUAL_DRIVE.ordinal(), activity.getResources().getString(R.string.manual_drive_detection), MonitorSettings.isManual(mode));
				activity.addScrollFragment(activity.manualDriveItem);
				activity.addScrollFragment(new DividerFragment());
			}
		}
		
		activity.addScrollFragment(SubHeaderFragment.createWithBackground(activity.getResources().getString(R.string.other)));
		
		boolean showItem = true;
		SigninService signinService = activity.sessionManager;
		BWClientConfig clientConfig2 = signinService.getClientConfig();
		// Feedback is hidden only when a config exists and disables contact, rating and sharing
		// all together. For example, contact off with rating on still shows the row, and a null
		// config shows it too.
		if ((clientConfig2!=null && !clientConfig2.showContact())
				&& (clientConfig2!=null && !clientConfig2.showRateApp())
				&& (clientConfig2!=null && !clientConfig2.showShareApp()))
		{
			showItem = false;
		}
		
		if(showItem)
		{
			activity.addScrollFragment(TextRowFragment.newInstanceWithoutSupport(MenuItem2.MENU_FEEDBACK.ordinal(), activity.getResources().getString(R.string.feedback), true));
			activity.addScrollFragment(new DividerFragment());
		}
		
		activity.addScrollFragment(TextRowFragment.newInstanceWithoutSupport(MenuItem2.MENU_LEGAL.ordinal(), activity.getResources().getString(R.string.legal), true));
		activity.addScrollFragment(new DividerFragment());
		
		boolean showVinScan = true;
		SigninService signinService2 = activity.sessionManager;
		BWClientConfig clientConfig3 = signinService2.getClientConfig();
		// A null config hides the vehicle-scan row; otherwise the row also stays hidden for
		// customers.
		if(clientConfig3==null || !clientConfig3.showVinScan())
		{
			showVinScan = false;
		}
		
		if(showVinScan)
		{
			if(signinService2.sessionState.isCustomer())
			{
				showVinScan = false;
			}
		}
		
		if(showVinScan)
		{
			activity.addScrollFragment(TextRowFragment.newInstanceWithoutSupport(MenuItem2.MENU_ADD_VEHICLE.ordinal(), activity.getResources().getString(R.string.Add_vehicle), true));
			activity.addScrollFragment(new DividerFragment());
		}
		
		// Debug section shows when debug is enabled in the config or on the application
		if (TimeFormatter.getBoolean(appContext, "debug.enable", false) || activity.getBWApplication().settingsUnlocked)
		{
			activity.addScrollFragment(SubHeaderFragment.createWithBackground(activity.getResources().getString(R.string.Debug)));
			
			activity.addScrollFragment(TextRowFragment.newInstanceWithoutSupport(MenuItem2.MENU_DEBUG_INFO.ordinal(), activity.getResources().getString(R.string.Debug_info), true));
			activity.addScrollFragment(new DividerFragment());
			
			activity.addScrollFragment(TextRowFragment.newInstanceWithoutSupport(MenuItem2.MENU_DEBUG_LOCATIONS.ordinal(), activity.getResources().getString(R.string.locations), true));
			activity.addScrollFragment(new DividerFragment());
			
			activity.debugFragment = TextRowFragment.newInstanceWithoutSupport(MenuItem2.MENU_DEBUG_SEND_LOG.ordinal(), activity.getResources().getString(R.string.Send_debug_note), true);
			activity.addScrollFragment(activity.debugFragment);
			activity.addScrollFragment(new DividerFragment());
			
			// The diagnostics folder is the diag subfolder of the app's files directory; the
			// directory is stored on the activity.
			activity.diagnosticsDirectory = new File(activity.getApplicationContext().getFilesDir().getAbsolutePath() + "/diag");
			if(activity.diagnosticsDirectory.exists() && activity.diagnosticsDirectory.isDirectory())
			{
				int d = activity.diagnosticsDirectory.listFiles().length;
				
				if(d > 0)
				{
					// The entry count is appended to the label, so three entries give the
					// send-diagnostics text followed by " (3)". With no entries, the row is
					// omitted.
					activity.addScrollFragment(TextRowFragment.newInstanceWithoutSupport(MenuItem2.MENU_DEBUG_SEND_DIAG.ordinal(), activity.getResources().getString(R.string.send_diag) + " (" + d + ")", true));
					activity.addScrollFragment(new DividerFragment());
				}
			}
		}
		
		// A header with an empty title closes the list after the last section.
		activity.addScrollFragment(SubHeaderFragment.createWithBackground(""));
	}
	
	@Override
	public void onFinished()
	{
		int i = SettingsActivity.DEFAULT_VALUE;
		SettingsActivity settingsActivity = this.activity;
		// Completion is handed to SettingsActionRunnable kind 0 on the activity.
		settingsActivity.runOnUiThreadIfResumed(new SettingsActionRunnable(settingsActivity, 0));
	}
	
	@Override
	public void onSuccess()
	{
		// Success and onError post runnables of different kinds, 18 and 19, both built around this
		// builder.
		e_2 dispatchRunnable2 = new e_2(18, this);
		activity.runOnUiThreadIfResumed(dispatchRunnable2);
	}
	
	/**
	 * Errors delivered through onError2 cause no UI change; only onError posts a runnable.
	 */
	@Override
	public void onError2(String string)
	{
	
	}
	
	@Override
	public void onError(String string)
	{
		e_2 dispatchRunnable2 = new e_2(19, this);
		activity.runOnUiThreadIfResumed(dispatchRunnable2);
	}
}
