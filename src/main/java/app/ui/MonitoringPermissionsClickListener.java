/*
 * Handles taps on a monitoring-permissions screen by action code. Codes 0, 3, 4 and 5 stamp the
 * activity's lastRequestTime and ask for location, background location, activity recognition or
 * notification permission. Each uses its own request code, which comes back with the permission
 * result. Code 2 asks about battery optimization, and 6 finishes the screen with result 0. Codes
 * 1, 7, 8, 9 and any other code toggle one explanatory subtitle view between shown and gone.
 */
package app.ui;

import android.view.View;

import com.talvolia.R;
import com.talvolia.activities.MonitoringPermissionsActivity;

import app.compat2.PermissionCompat;
import app.dialogs.DialogUtils;

public final class MonitoringPermissionsClickListener implements View.OnClickListener {
    public final int action;
    public final MonitoringPermissionsActivity activity;

    public MonitoringPermissionsClickListener(MonitoringPermissionsActivity monitoringPermissionsActivity, int i) {
        this.action = i;
        this.activity = monitoringPermissionsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int visibility;
        int currentAction = this.action;
        // Shared default for the toggle branches: 8 is View.GONE and 0 is View.VISIBLE. A view
        // that is not gone therefore ends up gone, and only a gone view is switched to visible.
        int toggled = 8;
        MonitoringPermissionsActivity monitoringPermissionsActivity = this.activity;
        switch (currentAction) {
            case 0:
                int locationDefault = MonitoringPermissionsActivity.DEFAULT_INT;
                monitoringPermissionsActivity.getClass();
                // The request time is recorded just before each permission prompt, so it always
                // marks the latest request.
                monitoringPermissionsActivity.lastRequestTime = System.currentTimeMillis();
                // Coarse and fine location are asked for together in one prompt under request code
                // 1027.
                PermissionCompat.requestPermissions(monitoringPermissionsActivity, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 1027);
                return;
            case 1:
                // Shows a hidden explanation view, hides a visible one
                View infoView = monitoringPermissionsActivity.notificationSubtitleView;
                if (infoView.getVisibility() == 8) {
                    toggled = 0;
                }
                infoView.setVisibility(toggled);
                return;
            case 2:
                int proceedDefault = MonitoringPermissionsActivity.DEFAULT_INT;
                monitoringPermissionsActivity.getClass();
                MonitoringPermissionsActivity.requestIgnoreBatteryOptimization(monitoringPermissionsActivity);
                return;
            case 3:
                int backgroundDefault = MonitoringPermissionsActivity.DEFAULT_INT;
                monitoringPermissionsActivity.getClass();
                // While needsLocationAccess reports true, no permission is requested. A message
                // dialog with an empty title shows the not-ready text instead, with its OK button
                // wired to ReferenceClickListener(7).
                if (MonitoringPermissionsActivity.needsLocationAccess(monitoringPermissionsActivity)) {
                    DialogUtils.showMessageDialog(monitoringPermissionsActivity, "", monitoringPermissionsActivity.getString(R.string.monitoring_permission_background_not_ready), monitoringPermissionsActivity.getString(R.string.ok), new ReferenceClickListener(7));
                    return;
                } else {
                    monitoringPermissionsActivity.lastRequestTime = System.currentTimeMillis();
                    // Otherwise background location is requested alone under code 1028, after the
                    // time stamp.
                    PermissionCompat.requestPermissions(monitoringPermissionsActivity, new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, 1028);
                    return;
                }
            case 4:
                int recognitionDefault = MonitoringPermissionsActivity.DEFAULT_INT;
                monitoringPermissionsActivity.getClass();
                monitoringPermissionsActivity.lastRequestTime = System.currentTimeMillis();
                // Code 1030 differs from the location codes, so this result can be told apart from
                // theirs.
                PermissionCompat.requestPermissions(monitoringPermissionsActivity, new String[]{"android.permission.ACTIVITY_RECOGNITION"}, 1030);
                return;
            case 5:
                int notificationsDefault = MonitoringPermissionsActivity.DEFAULT_INT;
                monitoringPermissionsActivity.getClass();
                monitoringPermissionsActivity.lastRequestTime = System.currentTimeMillis();
                // Code 1031; no two permission branches share a request code.
                PermissionCompat.requestPermissions(monitoringPermissionsActivity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1031);
                return;
            case 6:
                int finishDefault = MonitoringPermissionsActivity.DEFAULT_INT;
                // Closes the screen with result 0 without requesting anything.
                monitoringPermissionsActivity.finishWithResult(0);
                return;
            case 7:
                View locationView = monitoringPermissionsActivity.locationSubtitleView;
                // Works the same way as the other subtitle branches but uses its own local; for
                // example, a visible view (0) becomes 8.
                if (locationView.getVisibility() == 8) {
                    visibility = 0;
                } else {
                    visibility = 8;
                }
                locationView.setVisibility(visibility);
                return;
            case 8:
                View backgroundView = monitoringPermissionsActivity.backgroundSubtitleView;
                if (backgroundView.getVisibility() == 8) {
                    toggled = 0;
                }
                backgroundView.setVisibility(toggled);
                return;
            case 9:
                View recognitionView = monitoringPermissionsActivity.recognitionSubtitleView;
                if (recognitionView.getVisibility() == 8) {
                    toggled = 0;
                }
                recognitionView.setVisibility(toggled);
                return;
            default:
                // Any code above 9, or any negative code, ends up here and toggles the battery
                // subtitle.
                View batteryView = monitoringPermissionsActivity.batterySubtitleView;
                if (batteryView.getVisibility() == 8) {
                    toggled = 0;
                }
                batteryView.setVisibility(toggled);
                return;
        }
    }
}
