/*
 * Rebuilds the status screen each time a TLDeviceCapability is observed. The scroll layout is
 * cleared and refilled in a fixed order: logo, an optional weekly distance row, the overall
 * Running or Not running row, one row each for GPS, location permission, recognition permission
 * (only when needed), power saving, battery optimisation and notifications, a disclaimer button,
 * and an optional panic button. The client config from the SigninService decides whether the
 * distance and panic rows appear. The screen's auth service is then synced with a new
 * StatusCallback, whose ActionCallback side posts a refresh on success and ignores errors.
 */
package app.ui;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.talvolia.R;
import com.talvolia.activities.StatusActivity;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.fragments.InfoItemFragment;
import com.mivaren.apis.TLActivityManager;
import com.mivaren.apis.TLKit;
import com.mivaren.apis.objects.TLDeviceCapability;

import app.core.ListenerDispatcher;
import app.service.ActionCallback;
import app.service.ServiceFactory;
import app.service.SigninService;
import app.ui3.DividerFragment;
import app.ui3.LogoFragment;
import app.ui3.RowAccessory;

/**
 * One class serves two roles: as an Observer, onChanged builds the rows, and as an ActionCallback
 * it receives the sync result started at the end of onChanged.
 */
public final class StatusCallback implements Observer, ActionCallback {
    public final StatusActivity activity;

    @Override
    public final void onError2(String message) {
    }

    @Override
    public final void onChanged(Object value) {
        // The observed value must be a TLDeviceCapability, or the cast throws.
        TLDeviceCapability capability = (TLDeviceCapability)value;
        int position = StatusActivity.DEFAULT_POSITION;
        StatusActivity statusActivity = this.activity;
        // Clearing first makes each change rebuild the list instead of appending a second set of
        // rows.
        statusActivity.clearScrollLayout();
        LogoFragment logo = new LogoFragment();
        statusActivity.addScrollFragment(logo);
        Resources resources = statusActivity.getResources();
        boolean showMileage = false;
        boolean recognitionReady = capability.activityPermissionGranted;
        boolean showPanic = true;
        // Recognition counts as ready when the activity permission is granted or when e0_2.v
        // returns true for the app context; only both false gives false. The same check later
        // decides whether the recognition row is shown.
        if(!recognitionReady && !kotlinx.coroutines.e0_2.v(statusActivity.getApplicationContext())) {
            recognitionReady = false;
        } else {
            recognitionReady = true;
        }

        boolean running;
        // Running needs all six conditions: TLKit initialized, GPS on, location granted,
        // recognition ready, power saving off and battery optimisation off. For example, with
        // everything else fine but power saving on, the row reads Not running in red_2.
        if(TLKit.IsInitialized() && capability.gpsEnabled && capability.locationPermissionGranted && recognitionReady && !capability.powerSavingEnabled && !capability.batteryOptimisationEnabled) {
            running = true;
        } else {
            running = false;
        }

        ServiceFactory factory = ServiceFactory.getInstance(statusActivity.getApplicationContext());
        // Service 23 is cast to SigninService; a null client config is treated as not showing the
        // distance row.
        SigninService signinService = (SigninService)factory.getService(23);
        BWClientConfig config = signinService.getClientConfig();
        if(config != null && config.showStatusMileage()) {
            showMileage = true;
        }

        if(showMileage) {
            // The distance row starts with empty text and is followed by its own 10 dip divider.
            InfoItemFragment mileageItem = InfoItemFragment.newInstance("Weekly distance", "", (String)null, RowAccessory._none_, R.color.dark_gray, R.color.black, R.color.white, "", "", 0);
            statusActivity.addScrollFragment(mileageItem);
            DividerFragment mileageDivider = DividerFragment.newInstance(R.dimen.view_size_10_dip);
            statusActivity.addScrollFragment(mileageDivider);
            // The screen and the distance row go to a ListenerDispatcher (mode 8), which is passed
            // as the listener for the weekly distance query.
            ListenerDispatcher distanceListener = new ListenerDispatcher(statusActivity, mileageItem, 8);
            TLActivityManager.QueryTripWeeklyDistance((com.mivaren.apis.listeners.TLQueryListener) distanceListener);
        }

        String statusTitle = resources.getString(R.string.App_status);
        int statusTextId;
        if(running) {
            statusTextId = R.string.Running;
        } else {
            statusTextId = R.string.Not_running;
        }

        String statusText = resources.getString(statusTextId);
        RowAccessory statusAccessory = RowAccessory._none_;
        int statusColor;
        if(running) {
            statusColor = R.color.green;
        } else {
            statusColor = R.color.red_2;
        }

        // The row text and colour follow the running result together: green with Running, red_2
        // with Not running.
        InfoItemFragment statusItem = InfoItemFragment.newInstance(statusTitle, statusText, (String)null, statusAccessory, R.color.dark_gray, statusColor, R.color.white, "", "", 0);
        statusActivity.addScrollFragment(statusItem);
        DividerFragment statusDivider = DividerFragment.newInstance(R.dimen.view_size_10_dip);
        statusActivity.addScrollFragment(statusDivider);
        String gpsTitle = resources.getString(R.string.GPS);
        int gpsTextId;
        if(capability.gpsEnabled) {
            gpsTextId = R.string.ON;
        } else {
            gpsTextId = R.string.OFF;
        }

        String gpsText = resources.getString(gpsTextId);
        RowAccessory gpsAccessory = RowAccessory._none_;
        int gpsColor;
        if(capability.gpsEnabled) {
            gpsColor = R.color.green;
        } else {
            gpsColor = R.color.red_2;
        }

        // No divider follows the GPS row, so the location row sits directly under it.
        InfoItemFragment gpsItem = InfoItemFragment.newInstance(gpsTitle, gpsText, (String)null, gpsAccessory, R.color.dark_gray, gpsColor, R.color.white, "", "", 0);
        statusActivity.addScrollFragment(gpsItem);
        String locationTitle = resources.getString(R.string.Location_permission);
        int locationTextId;
        if(capability.locationPermissionGranted) {
            locationTextId = R.string.Granted;
        } else {
            locationTextId = R.string.Denied;
        }

        String locationText = resources.getString(locationTextId);
        RowAccessory locationAccessory = RowAccessory._none_;
        boolean locationGranted = capability.locationPermissionGranted;
        int locationColor;
        if(locationGranted) {
            locationColor = R.color.green;
        } else {
            locationColor = R.color.red_2;
        }

        InfoItemFragment locationItem = InfoItemFragment.newInstance(locationTitle, locationText, (String)null, locationAccessory, R.color.dark_gray, locationColor, R.color.white, "", "", 0);
        statusActivity.addScrollFragment(locationItem);
        // The recognition row is added only when e0_2.v returns false, and its state then reflects
        // the activity permission alone.
        boolean recognitionNotNeeded = kotlinx.coroutines.e0_2.v(statusActivity.getApplicationContext());
        if(!recognitionNotNeeded) {
            String recognitionTitle = resources.getString(R.string.Recognition_permission);
            int recognitionTextId;
            if(capability.activityPermissionGranted) {
                recognitionTextId = R.string.Granted;
            } else {
                recognitionTextId = R.string.Denied;
            }

            String recognitionText = resources.getString(recognitionTextId);
            RowAccessory recognitionAccessory = RowAccessory._none_;
            boolean recognitionGranted = capability.activityPermissionGranted;
            int recognitionColor;
            if(recognitionGranted) {
                recognitionColor = R.color.green;
            } else {
                recognitionColor = R.color.red_2;
            }

            InfoItemFragment recognitionItem = InfoItemFragment.newInstance(recognitionTitle, recognitionText, (String)null, recognitionAccessory, R.color.dark_gray, recognitionColor, R.color.white, "", "", 0);
            statusActivity.addScrollFragment(recognitionItem);
        }

        String powerTitle = resources.getString(R.string.Power_saving_mode);
        int powerTextId;
        if(capability.powerSavingEnabled) {
            powerTextId = R.string.ON;
        } else {
            powerTextId = R.string.OFF;
        }

        String powerText = resources.getString(powerTextId);
        RowAccessory powerAccessory = RowAccessory._none_;
        boolean powerSaving = capability.powerSavingEnabled;
        int powerColor;
        // Colours are inverted for power saving: ON is shown in red_2 and OFF in green.
        if(powerSaving) {
            powerColor = R.color.red_2;
        } else {
            powerColor = R.color.green;
        }

        InfoItemFragment powerItem = InfoItemFragment.newInstance(powerTitle, powerText, (String)null, powerAccessory, R.color.dark_gray, powerColor, R.color.white, "", "", 0);
        statusActivity.addScrollFragment(powerItem);
        String batteryTitle = resources.getString(R.string.monitoring_permission_battery_title);
        int batteryTextId;
        // Battery optimisation is shown as a permission: enabled optimisation reads Denied in
        // red_2, disabled reads Granted in green.
        if(capability.batteryOptimisationEnabled) {
            batteryTextId = R.string.Denied;
        } else {
            batteryTextId = R.string.Granted;
        }

        String batteryText = resources.getString(batteryTextId);
        RowAccessory batteryAccessory = RowAccessory._none_;
        boolean batteryOptimised = capability.batteryOptimisationEnabled;
        int batteryColor;
        if(batteryOptimised) {
            batteryColor = R.color.red_2;
        } else {
            batteryColor = R.color.green;
        }

        InfoItemFragment batteryItem = InfoItemFragment.newInstance(batteryTitle, batteryText, (String)null, batteryAccessory, R.color.dark_gray, batteryColor, R.color.white, "", "", 0);
        statusActivity.addScrollFragment(batteryItem);
        String notificationsTitle = resources.getString(R.string.Notifications);
        int notificationsTextId;
        // Text and colour both come from pushPermissionGranted: ON in green, OFF in red_2.
        if(!capability.pushPermissionGranted) {
            notificationsTextId = R.string.OFF;
        } else {
            notificationsTextId = R.string.ON;
        }

        String notificationsText = resources.getString(notificationsTextId);
        RowAccessory notificationsAccessory = RowAccessory._none_;
        int notificationsColor;
        if(capability.pushPermissionGranted) {
            notificationsColor = R.color.green;
        } else {
            notificationsColor = R.color.red_2;
        }

        InfoItemFragment notificationsItem = InfoItemFragment.newInstance(notificationsTitle, notificationsText, (String)null, notificationsAccessory, R.color.dark_gray, notificationsColor, R.color.white, "", "", 0);
        statusActivity.addScrollFragment(notificationsItem);
        DividerFragment notificationsDivider = DividerFragment.newInstance(R.dimen.view_size_10_dip);
        statusActivity.addScrollFragment(notificationsDivider);
        String disclaimerTitle = resources.getString(R.string.Disclaimer);
        // The disclaimer row uses createWithDefaults with a button accessory and passes null where
        // the panic row passes its click tag.
        InfoItemFragment disclaimerItem = InfoItemFragment.createWithDefaults(disclaimerTitle, "", (String)null, RowAccessory._button_);
        statusActivity.addScrollFragment(disclaimerItem);
        // The config is read again; a null config or showStatusPanic false hides the panic block.
        BWClientConfig panicConfig = signinService.getClientConfig();
        if(panicConfig == null || !panicConfig.showStatusPanic()) {
            showPanic = false;
        }

        if(showPanic) {
            // A 20 dip divider sets the panic button further apart than the 10 dip dividers used
            // elsewhere.
            DividerFragment panicDivider = DividerFragment.newInstance(R.dimen.view_size_20_dip);
            statusActivity.addScrollFragment(panicDivider);
            String panicTitle = resources.getString(R.string.alert_button);
            RowAccessory panicAccessory = RowAccessory._button_;
            // The CLICK_TAG_PANIC tag marks this row's clicks, and its title uses red.
            InfoItemFragment panicItem = InfoItemFragment.newInstance(panicTitle, "", "CLICK_TAG_PANIC", panicAccessory, R.color.red, R.color.dark_gray, R.color.white, "", "", 0);
            statusActivity.addScrollFragment(panicItem);
        }

        // Each rebuild starts a sync with a fresh StatusCallback, and false is passed as the
        // second argument.
        statusActivity.getAuthService().sync(new StatusCallback(statusActivity), false);
    }

    public StatusCallback(StatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        androidx.activity.e_2 refreshRunnable = new androidx.activity.e_2(21, this);
        this.activity.runOnUiThreadIfResumed(refreshRunnable);
    }
}
