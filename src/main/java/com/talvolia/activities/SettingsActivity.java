/*
 * Builds the settings screen and routes each of its menu actions. setupContent fetches the sign-in
 * and schedule services, installs the header and tab bar, and hands every change of the
 * application's sync state to a new SettingsMenuBuilder. onIndexSelected turns a chosen row index
 * into navigation, a dialog or a diagnostics export. onResumeFragments re-syncs the identity row
 * and both drive toggles with stored settings whenever the screen comes back. Toggle changes
 * arrive through onValueChanged, which refuses them while schedules exist, and a picked workspace
 * is applied only after a logout.
 */
package com.talvolia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.talvolia.R;
import com.talvolia.common.BWApplication;
import com.talvolia.datamodel.BWWorkspace;
import com.talvolia.debug.loma.LomaActivity;
import com.talvolia.debug.profile.DebugInfoActivity;
import com.talvolia.workers.MonitorModeWorker2;
import com.mivaren.apis.util.TLDiag;

import app.content.DialogStore;
import app.controls.LoadingDialog;
import app.core.Dispatcher;
import app.service.ScheduleManager;
import app.service.ServiceFactory;
import app.service.SigninService;
import app.ui.ActionDispatcher;
import app.ui.BaseActivity;
import app.ui.CollectorMenuItemListener;
import app.ui.DialogClickListener;
import app.ui.MenuItem2;
import app.ui.MonitorModeRunnable;
import app.ui.SettingsActionRunnable;
import app.ui.SettingsCompletionListener;
import app.ui.SettingsMenuBuilder;
import app.ui3.DividerFragment;
import app.ui3.HeaderFragment;
import app.ui3.TabButtonsFragment;
import app.ui3.TextRowFragment;
import app.ui3.ToggleRowFragment;
import app.ui3.WorkspaceCallback;
import app.ui4.AccountSession;
import app.ui4.Background;
import app.ui4.DateFormatter;
import app.ui4.IndexSelectionCallback;
import app.ui4.LocationPermissions;
import app.ui4.MainSection;
import app.ui4.NotificationMode;
import app.ui4.ValueChangeListener;

import app.dialogs.DialogUtils;

import app.monitor.MonitorSettings;

import app.compat.ColorResolver;

import java.io.File;
import java.util.TimeZone;

public class SettingsActivity extends BaseActivity implements IndexSelectionCallback, ValueChangeListener, WorkspaceCallback {
    public static final int DEFAULT_VALUE = 0;

    public SigninService sessionManager;
    public ScheduleManager scheduleManager;
    /**
     * Every use of these row fragments below checks for null first, so the screen still works
     * while a row is not set.
     */
    public TextRowFragment identityFragment;
    public ToggleRowFragment monitorDriveItem;
    public ToggleRowFragment manualDriveItem;
    public TextRowFragment debugFragment;
    public File diagnosticsDirectory;

    @Override
    public final void setupContent(ServiceFactory serviceLocator) {
        pageState = MainSection.SETTINGS;
        // Both services are looked up by numeric id, and the casts throw if the locator returns
        // another type for these ids.
        sessionManager = (SigninService) serviceLocator.getService(23);
        scheduleManager = (ScheduleManager) serviceLocator.getService(2);

        clearTopLayout();
        addTopFragment(HeaderFragment.newInstance(0, getResources().getString(R.string.settings), false));

        clearBottomLayout();
        addBottomFragment(new DividerFragment());
        addBottomFragment(new TabButtonsFragment());

        ((BWApplication) getApplication()).syncState.observe(this, new SettingsMenuBuilder(this));
    }

    @Override
    public final void setupViews() {

    }

    @Override
    public final void loadData() {

    }

    /**
     * All navigation cases share this so each child screen slides in from the right;
     * overridePendingTransition has to follow startActivity to affect that transition.
     */
    public final void startSlideActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public final void onIndexSelected(int index) {
        // The index is treated as a MenuItem2 ordinal, so a value outside the enum's range throws
        // before the switch runs.
        MenuItem2 item = MenuItem2.values()[index];
        switch (item) {
            case MENU_LOGOUT: {
                String title = getResources().getString(R.string.logout);
                String msg = getResources().getString(R.string.do_you_want_to_logout);
                // Nothing is logged out here; the DialogClickListener passed for the confirm
                // button decides what happens.
                DialogUtils.showConfirmDialog(this, title, msg, new DialogClickListener(5, this), null);
                break;
            }
            case MENU_PROFILE: {
                startSlideActivity(new Intent(SettingsActivity.this, ProfileActivity.class));
                break;
            }
            case MENU_EXTRA_INFO: {
                startSlideActivity(new Intent(SettingsActivity.this, IdentityFieldsActivity.class));
                break;
            }
            case MENU_ACCOUNT: {
                startSlideActivity(new Intent(SettingsActivity.this, UserAccountActivity.class));
                break;
            }
            case MENU_WORKSPACE:

                this.runOnUiThreadIfResumed(new SettingsActionRunnable(this, 1));
                break;
            case MENU_FLEETS:
                startSlideActivity(new Intent(SettingsActivity.this, FleetsActivity.class));
                break;
            case MENU_SCHEDULES:
                startSlideActivity(new Intent(SettingsActivity.this, SchedulesActivity.class));
                break;
            case MENU_VEHICLE_CLASS:
                startSlideActivity(new Intent(SettingsActivity.this, VehicleClassActivity.class));
                break;
            case MENU_FEEDBACK:
                startSlideActivity(new Intent(SettingsActivity.this, FeedbackActivity.class));
                break;
            case MENU_LEGAL:
                startSlideActivity(new Intent(SettingsActivity.this, LegalActivity.class));
                break;
            case MENU_DEBUG_INFO:
                startSlideActivity(new Intent(SettingsActivity.this, DebugInfoActivity.class));
                break;
            case MENU_DEBUG_LOCATIONS:
                startSlideActivity(new Intent(SettingsActivity.this, LomaActivity.class));
                break;
            case MENU_ADD_VEHICLE:
                startSlideActivity(new Intent(SettingsActivity.this, AddVehicleActivity.class));
                break;
            case MENU_DEBUG_SEND_LOG: {
                // The popup needs an anchor view, so this case does nothing when the debug row or
                // its view is not there yet.
                if (debugFragment == null) {
                    break;
                }
                View view = debugFragment.getView();
                if (view == null) {
                    break;
                }
                PopupMenu popup = new PopupMenu(this, view);
                popup.setOnMenuItemClickListener(new CollectorMenuItemListener(this, 1));
                popup.inflate(R.menu.menu_send_debug_note);
                popup.show();
                break;
            }
            case MENU_DEBUG_SEND_DIAG: {
                Context context = getApplicationContext();

                File diagFile;
                // The archive goes into a diagnostics folder under the app cache, and any earlier
                // diag.zip is deleted so the export starts from an empty target.
                File diagFolder = new File(context.getCacheDir(), "diagnostics/");
                if (diagFolder.exists() || diagFolder.mkdirs()) {
                    diagFile = new File(diagFolder, "diag.zip");
                    if (diagFile.exists()) {
                        diagFile.delete();
                    }
                } else {
                    // If the folder neither exists nor can be created, a centred error toast is
                    // shown and the method returns before any progress dialog appears.
                    Toast toast = Toast.makeText(context, getString(R.string.error), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, -100);
                    toast.show();
                    return;
                }

                // The progress dialog is shown before the background job starts; DialogStore gets
                // the source directory path, the target zip path, the main looper and a Dispatcher
                // that holds this activity and the zip file.
                this.ensureProgressDialog();

                Background.runInBackground(new DialogStore
                        (diagnosticsDirectory.getAbsolutePath(), diagFile.getAbsolutePath()
                                , Looper.getMainLooper()
                                , new Dispatcher(this, context, diagFile, 12)));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Closes the progress dialog, applies the workspace to the session, then queues
     * SettingsActionRunnable mode 2, the same refresh that reloadScreen queues.
     */
    public static void selectWorkspace(SettingsActivity settingsActivity, BWWorkspace workspace) {
        settingsActivity.dismissProgressDialog();
        settingsActivity.getSessionService().initWorkspace(workspace);
        settingsActivity.runOnUiThreadIfResumed(new SettingsActionRunnable(settingsActivity, 2));
    }

    /**
     * Same as selectWorkspace but leaves the session's workspace untouched.
     */
    public static void reloadScreen(SettingsActivity settingsActivity) {
        settingsActivity.dismissProgressDialog();
        settingsActivity.runOnUiThreadIfResumed(new SettingsActionRunnable(settingsActivity, 2));
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();

        if (identityFragment != null) {
            AccountSession accountSession = AccountSession.getInstance(this);
            String userName = accountSession.getUsername();
            ((TextView) identityFragment.getView().findViewById(R.id.text_row_text_main)).setText(userName);
        }
        if (monitorDriveItem != null) {
            // Both toggles read the stored monitor mode again on each resume, so a mode changed
            // elsewhere shows up when the user returns.
            monitorDriveItem.updateToggle(MonitorSettings.isMonitored(MonitorSettings.getMonitorMode(this)));
            monitorDriveItem.textView.setText(buildMonitorLabel());
        }
        if (manualDriveItem != null) {
            manualDriveItem.updateToggle(MonitorSettings.isManual(MonitorSettings.getMonitorMode(this)));
        }

        // Organisations are refreshed on every resume, and the result goes to a fresh
        // SettingsMenuBuilder, the same type that handles sync-state changes.
        getAuthService().refreshOrganizations(new SettingsMenuBuilder(this));
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Returns the monitor_drives text, plus a space and the drive_monitoring_until text when the
     * stored expiry is positive; an expiry of 0 gives the plain label, and a positive one is
     * formatted in short form in the device's default time zone.
     */
    public final String buildMonitorLabel() {
        Context context = getApplicationContext();
        long expiry_time = MonitorModeWorker2.getExpirationTimestamp(context);
        String timeString = "";
        if (expiry_time > 0) {
            String monitorUntilString = DateFormatter.formatDateTimeShort(context, expiry_time, TimeZone.getDefault(), false);
            timeString = " " + getResources().getString(R.string.drive_monitoring_until, monitorUntilString);
        }
        return getResources().getString(R.string.monitor_drives) + timeString;
    }

    @Override
    public final void onWorkspaceSelected(BWWorkspace workspace, boolean initialLogin) {
        if (workspace != null) {
            // A null workspace is only logged; otherwise a progress dialog is shown and a logout
            // runs, with an ActionDispatcher of mode 4 that carries the workspace.
            TLDiag.d("SettingsActivity", "onWorkspaceSelected: " + workspace.getTheme().getAppName());

            this.ensureProgressDialog();

            BWApplication app = this.getBWApplication();
            ActionDispatcher action = new ActionDispatcher(4, this, workspace);
            // The first logout flag is true only for accounts that are not regular accounts.
            app.performLogout(!(AccountSession.getInstance(app.getApplicationContext()).isRegularAccount()), false, action);
        } else {
            TLDiag.d("SettingsActivity", "onAppSelected: no app selected");
        }
    }

    public static void switchMonitorMode(SettingsActivity settingsActivity, NotificationMode mode) {

        // The flag is true only when the location permission is not granted (checkSelfPermission
        // returns PERMISSION_GRANTED, 0, when it is) and the new mode is not UNMONITORED; the
        // listener receives the flag, the mode and the dialog it has to close.
        boolean hasAccess = ColorResolver.checkSelfPermission(settingsActivity, LocationPermissions.locationPermission) != 0 &&
                mode != NotificationMode.UNMONITORED;
        LoadingDialog progressDialog = DialogUtils.showProgressDialog(settingsActivity, R.string.please_wait);
        ((BWApplication) settingsActivity.getApplication()).startEngine(mode, true, false,
                new SettingsCompletionListener(settingsActivity, progressDialog, hasAccess, mode));
    }

    @Override
    public final void onValueChanged(int menuItemType, boolean isOn) {
        // While a schedule-driven duty exists, show a dialog and revert the toggle.
        SigninService session = this.getSessionService();
        // A fully signed-out session skips the schedule check, so its toggle changes always go
        // through.
        boolean isSignedOutFully = session.isSignedOutFully();
        boolean isScheduled = false;
        if (!isSignedOutFully) {
            ScheduleManager mgr = this.getAuthService();
            // Emptiness is read while holding the schedule list's own lock, the object any other
            // code has to lock on to change it.
            synchronized (mgr.schedules) {
                isScheduled = !mgr.schedules.isEmpty();
            }
        }
        if (!isSignedOutFully && isScheduled) {
            DialogUtils.showMessageDialog(this, "", getResources().getString(R.string.drive_monitoring_duty_is_schedule_driven), null);
            // Only the toggle named by menuItemType is set back to !isOn, undoing the change on
            // screen; switching monitoring on while one schedule exists shows the dialog and
            // leaves that toggle off.
            if (menuItemType == MenuItem2.MENU_MONITOR_DRIVE.ordinal() && monitorDriveItem != null) {
                monitorDriveItem.updateToggle(!isOn);
            }
            if (menuItemType == MenuItem2.MENU_MANUAL_DRIVE.ordinal() && manualDriveItem != null) {
                manualDriveItem.updateToggle(!isOn);
            }
        } else {
            // The same runnable class is used with mode 0 for the monitor toggle and mode 1 for
            // the manual toggle.
            if (menuItemType == MenuItem2.MENU_MONITOR_DRIVE.ordinal()) {
                this.runOnUiThreadIfResumed(new MonitorModeRunnable(this, isOn, 0));
            }
            if (menuItemType == MenuItem2.MENU_MANUAL_DRIVE.ordinal()) {
                this.runOnUiThreadIfResumed(new MonitorModeRunnable(this, isOn, 1));
            }
        }
    }
}
