/*
 * Walks the user through fine location, background location, activity recognition, exemption from
 * battery optimization and, from Android 13, notifications. Static needs* checks report whether
 * each item is still missing, and needsAnyPermission combines them. The screen shows one row per
 * item, hides rows that do not apply to the running SDK, and routes button and title clicks to
 * MonitoringPermissionsClickListener with an action code. onResume repaints each button, and both
 * onResume and onRequestPermissionsResult finish with RESULT_OK once nothing is missing. onCreate
 * sets the application flag presentingMonitoringPermissions and finishWithResult clears it.
 */
package com.talvolia.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.talvolia.R;
import com.talvolia.common.BWApplication;
import com.mivaren.apis.util.TLDiag;

import app.ui.ActionClickListener;
import app.ui.ReferenceClickListener;
import app.ui.BaseFragmentActivity;
import app.ui.MonitoringPermissionsClickListener;

import app.dialogs.DialogUtils;

import app.service.ServiceFactory;
import app.service.SigninService;
import app.service.ThemeStyler;

import app.ui4.Fonts;

import kotlinx.coroutines.e0_2;

import androidx.core.app.NotificationManagerCompat;

import app.compat.ColorResolver;

public class MonitoringPermissionsActivity extends FragmentActivity {

    public final static int DEFAULT_INT = 0;

    /**
     * Views bound in onCreate. Each item has a title, a subtitle and a button, and skipButton sits
     * below them.
     */
    public TextView titleView, subtitleView;
    public TextView locationTitleView, locationSubtitleView;
    public TextView backgroundTitleView, backgroundSubtitleView;
    public TextView recognitionTitleView, recognitionSubtitleView;
    public TextView batteryTitleView, batterySubtitleView;
    public TextView notificationTitleView, notificationSubtitleView;
    public Button locationButton, backgroundButton, recognitionButton, batteryButton, skipButton;
    public Button notificationButton;
    /**
     * Millisecond time that onRequestPermissionsResult compares against. With its initial value of
     * 0 the 1000 ms window never matches.
     */
    public long lastRequestTime = 0;

    static public boolean needsLocationAccess(Context context) {
        boolean result = false;
        // Only fine location counts here, so a grant of coarse location alone still reports true.
        result = ColorResolver.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        TLDiag.d("MonitoringPermissionsActivity", "needsLocationAccess: " + result);
        return result;
    }

    static public boolean needsLocationBackground(Context context) {
        boolean result = true;
        // Before Android 10 there is no separate background permission, so fine location stands in
        // for it. From Q on, ACCESS_BACKGROUND_LOCATION itself is checked. The initial true is
        // always overwritten.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            result = ColorResolver.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        } else {
            result = ColorResolver.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED;
        }
        TLDiag.d("MonitoringPermissionsActivity", "needsLocationBackground: " + result);
        return result;
    }

    static public boolean needsMotionPermission(Context context) {
        boolean result = false;
        // The result is false whenever e0_2.v(context) is true, and below Android 10, where
        // ACTIVITY_RECOGNITION is not a runtime permission. Otherwise it is true only while that
        // permission is missing.
        if (!e0_2.v(context)) {
            result = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) &&
                    (ColorResolver.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED);
        }
        TLDiag.d("MonitoringPermissionsActivity", "needsPermissionMotion: " + result);
        return result;
    }

    static public boolean needsNotificationPermission(Context context) {
        NotificationManagerCompat checker = NotificationManagerCompat.from(context);
        // An item is missing only when notifications are disabled for the app and the signin
        // service (id 23) reports chat or announcements as shown. Notifications off with neither
        // shown gives false. The SDK level is not checked here.
        boolean result = !checker.areNotificationsEnabled();
        SigninService signinService = (SigninService) ServiceFactory.getInstance(context).getService(23);
        boolean showChat = signinService.showChat();
        boolean showAnnouncements = signinService.showAnnouncements();
        result &= (showChat || showAnnouncements);
        TLDiag.d("MonitoringPermissionsActivity", "needsPermissionNotification: " + result);
        return result;
    }

    static public boolean needsAnyPermission(Context context) {
        // Checks short-circuit in order, so once one item is missing the later checks and their
        // log lines are skipped. Notifications count only on Android 13 and later.
        return (needsLocationAccess(context) ||
                needsLocationBackground(context) ||
                needsMotionPermission(context) ||
                needsBatteryOptimizationRemoval(context) ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && needsNotificationPermission(context)));
    }

    static public boolean needsBatteryOptimizationRemoval(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Battery optimization exemption exists only from Android 6 (M), so below that the result
        // is always false.
        boolean result = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                !powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        TLDiag.d("MonitoringPermissionsActivity", "needsRemoveBatteryOptimization: " + result);
        return result;
    }

    /**
     * Tries the direct per-package exemption request first, then the general battery optimization
     * settings list, and shows a generic error dialog if neither resolves. Returns true only when
     * an activity was started. A null context or an app that is already exempt returns false with
     * nothing shown.
     */
    static public boolean requestIgnoreBatteryOptimization(Context context) {
        boolean result = false;
        if (context != null) {
            if (MonitoringPermissionsActivity.needsBatteryOptimizationRemoval(context)) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + context.getPackageName()));
                // resolveActivity confirms that some activity handles the intent before it is
                // started, which avoids ActivityNotFoundException.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    result = true;

                } else {
                    intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        result = true;

                    } else {
                        DialogUtils.showAlertDialog(context, context.getString(R.string.error),
                                context.getString(R.string.generic_error_message), context.getString(R.string.ok),
                                new ReferenceClickListener(6));
                    }
                }

                if (result) {
                    context.startActivity(intent);
                }
            }
        }

        return result;
    }

    public final void finishWithResult(int result) {
        ((BWApplication) getApplicationContext()).presentingMonitoringPermissions = false;
        // The flag is cleared and the result is set before finish, so the caller receives the
        // code. Both transition directions then use the stay animation.
        setResult(result);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.stay);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared again in finishWithResult.
        ((BWApplication) getApplicationContext()).presentingMonitoringPermissions = true;

        Typeface regularFont = Fonts.loadTypeface(this, "fonts/Lato-Regular.ttf");
        Typeface boldFont = Fonts.loadTypeface(this, "fonts/Lato-Bold.ttf");
        ThemeStyler stylist = (ThemeStyler) ServiceFactory.getInstance(MonitoringPermissionsActivity.this).getService(29);

        setContentView(R.layout.activity_monitoring_permissions);

        BaseFragmentActivity.applyStatusBarStyle(getWindow(), findViewById(R.id.root_layout), findViewById(R.id.activity_status_bar));

        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);
        locationTitleView = findViewById(R.id.location_title);
        locationSubtitleView = findViewById(R.id.location_subtitle);
        locationButton = findViewById(R.id.location_button);
        backgroundTitleView = findViewById(R.id.background_title);
        backgroundSubtitleView = findViewById(R.id.background_subtitle);
        backgroundButton = findViewById(R.id.background_button);
        recognitionTitleView = findViewById(R.id.recognition_title);
        recognitionSubtitleView = findViewById(R.id.recognition_subtitle);
        recognitionButton = findViewById(R.id.recognition_button);
        batteryTitleView = findViewById(R.id.battery_title);
        batterySubtitleView = findViewById(R.id.battery_subtitle);
        batteryButton = findViewById(R.id.battery_button);
        notificationTitleView = findViewById(R.id.notification_title);
        notificationSubtitleView = findViewById(R.id.notification_subtitle);
        notificationButton = findViewById(R.id.notification_button);
        skipButton = findViewById(R.id.skip_button);

        titleView.setTypeface(boldFont);
        subtitleView.setTypeface(regularFont);
        locationTitleView.setTypeface(boldFont);
        locationSubtitleView.setTypeface(regularFont);
        locationButton.setTypeface(boldFont);
        backgroundTitleView.setTypeface(boldFont);
        backgroundSubtitleView.setTypeface(regularFont);
        backgroundButton.setTypeface(boldFont);
        recognitionTitleView.setTypeface(boldFont);
        recognitionSubtitleView.setTypeface(regularFont);
        recognitionButton.setTypeface(boldFont);
        batteryTitleView.setTypeface(boldFont);
        batterySubtitleView.setTypeface(regularFont);
        batteryButton.setTypeface(boldFont);
        notificationTitleView.setTypeface(boldFont);
        notificationSubtitleView.setTypeface(regularFont);
        notificationButton.setTypeface(boldFont);

        // Only the skip button is styled through the theme service; the other buttons keep their
        // layout styling plus the fonts set above.
        stylist.styleButton(skipButton, false);
        skipButton.setTypeface(regularFont);

        // When e0_2.v is true the recognition row is hidden whatever the SDK, which matches
        // needsMotionPermission returning false in that case.
        if (e0_2.v(MonitoringPermissionsActivity.this)) {
            recognitionButton.setVisibility(View.GONE);
            recognitionTitleView.setVisibility(View.GONE);
            recognitionSubtitleView.setVisibility(View.GONE);
        }

        // Location and battery rows rely on Android 6 runtime permissions and battery exemption.
        // Below M they are hidden and get no click listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            locationTitleView.setVisibility(View.GONE);
            locationSubtitleView.setVisibility(View.GONE);
            locationButton.setVisibility(View.GONE);

            batteryTitleView.setVisibility(View.GONE);
            batterySubtitleView.setVisibility(View.GONE);
            batteryButton.setVisibility(View.GONE);

        } else {
            // Button action codes are 0 location, 2 battery, 3 background, 4 recognition, 5
            // notification and 6 skip. Title taps use 7 to 10 and 1.
            locationButton.setOnClickListener(new MonitoringPermissionsClickListener(MonitoringPermissionsActivity.this, 0));
            batteryButton.setOnClickListener(new MonitoringPermissionsClickListener(MonitoringPermissionsActivity.this, 2));
        }

        // Background location and activity recognition are separate runtime permissions only from
        // Android 10 (Q), so both rows are hidden below it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            backgroundTitleView.setVisibility(View.GONE);
            backgroundSubtitleView.setVisibility(View.GONE);
            backgroundButton.setVisibility(View.GONE);

            recognitionTitleView.setVisibility(View.GONE);
            recognitionSubtitleView.setVisibility(View.GONE);
            recognitionButton.setVisibility(View.GONE);

        } else {
            backgroundButton.setOnClickListener(new MonitoringPermissionsClickListener(MonitoringPermissionsActivity.this, 3));
            recognitionButton.setOnClickListener(new MonitoringPermissionsClickListener(MonitoringPermissionsActivity.this, 4));
        }

        // Notifications are a runtime permission only from Android 13, so the row is hidden below
        // it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            notificationTitleView.setVisibility(View.GONE);
            notificationSubtitleView.setVisibility(View.GONE);
            notificationButton.setVisibility(View.GONE);

        } else {
            notificationButton.setOnClickListener(new MonitoringPermissionsClickListener(MonitoringPermissionsActivity.this, 5));
        }

        skipButton.setOnClickListener(new MonitoringPermissionsClickListener(MonitoringPermissionsActivity.this, 6));

        // Every subtitle starts hidden, whatever the SDK checks above decided.
        locationSubtitleView.setVisibility(android.view.View.GONE);
        backgroundSubtitleView.setVisibility(android.view.View.GONE);
        recognitionSubtitleView.setVisibility(android.view.View.GONE);
        batterySubtitleView.setVisibility(android.view.View.GONE);
        notificationSubtitleView.setVisibility(android.view.View.GONE);

        locationTitleView.setOnClickListener(new MonitoringPermissionsClickListener(MonitoringPermissionsActivity.this, 7));
        backgroundTitleView.setOnClickListener(new MonitoringPermissionsClickListener(MonitoringPermissionsActivity.this, 8));
        recognitionTitleView.setOnClickListener(new MonitoringPermissionsClickListener(MonitoringPermissionsActivity.this, 9));
        batteryTitleView.setOnClickListener(new MonitoringPermissionsClickListener(MonitoringPermissionsActivity.this, 10));
        notificationTitleView.setOnClickListener(new MonitoringPermissionsClickListener(MonitoringPermissionsActivity.this, 1));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // True when the result arrives less than 1000 ms after lastRequestTime. In that case a
        // still-missing item opens the app-settings dialog instead of continuing. Example: request
        // at t and result at t+200 ms with location still missing shows the dialog and returns; at
        // t+1500 ms it falls through.
        boolean canShowAnyOudButton = System.currentTimeMillis() - lastRequestTime < 1000;
        // 1029 has no case here, so it and any unknown code go straight to the final check.
        switch (requestCode) {
            case 1027:
                if (canShowAnyOudButton && needsLocationAccess(MonitoringPermissionsActivity.this)) {
                    showAppSettingsDialog();
                    return;
                }
                break;

            case 1028:
                if (canShowAnyOudButton && needsLocationBackground(MonitoringPermissionsActivity.this)) {
                    showAppSettingsDialog();
                    return;
                }
                break;

            case 1030:
                if (canShowAnyOudButton && needsMotionPermission(MonitoringPermissionsActivity.this)) {
                    showAppSettingsDialog();
                    return;
                }
                break;

            case 1031:
                if (canShowAnyOudButton && needsNotificationPermission(MonitoringPermissionsActivity.this)) {
                    showAppSettingsDialog();
                    return;
                }
                break;

            default:
                break;
        }

        // The early returns above skip this check, so the activity stays open while the settings
        // dialog is up.
        if (!needsAnyPermission(MonitoringPermissionsActivity.this)) {
            finishWithResult(RESULT_OK);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        int redColor = ColorResolver.getColor(this, R.color.red_2);
        int greenColor = ColorResolver.getColor(this, R.color.green4);

        // Colors and clickability are recomputed on every resume, so returning from system
        // settings updates the rows. A satisfied item turns green and stops taking clicks.
        if (needsLocationAccess(MonitoringPermissionsActivity.this)) {
            locationButton.setText(R.string.monitoring_permission_location_button_grant);
            locationButton.setTextColor(redColor);
            locationButton.setClickable(true);
        } else {
            locationButton.setText(R.string.monitoring_permission_location_button_granted);
            locationButton.setTextColor(greenColor);
            locationButton.setClickable(false);
        }

        if (needsLocationBackground(MonitoringPermissionsActivity.this)) {
            backgroundButton.setText(R.string.monitoring_permission_background_button_grant);
            backgroundButton.setTextColor(redColor);
            backgroundButton.setClickable(true);
        } else {
            backgroundButton.setText(R.string.monitoring_permission_background_button_granted);
            backgroundButton.setTextColor(greenColor);
            backgroundButton.setClickable(false);
        }

        if (needsMotionPermission(MonitoringPermissionsActivity.this)) {
            recognitionButton.setText(R.string.monitoring_permission_recognition_button_grant);
            recognitionButton.setTextColor(redColor);
            recognitionButton.setClickable(true);
        } else {
            recognitionButton.setText(R.string.monitoring_permission_recognition_button_granted);
            recognitionButton.setTextColor(greenColor);
            recognitionButton.setClickable(false);
        }

        if (needsBatteryOptimizationRemoval(MonitoringPermissionsActivity.this)) {
            batteryButton.setText(R.string.monitoring_permission_battery_button_unset);
            batteryButton.setTextColor(redColor);
            batteryButton.setClickable(true);
        } else {
            batteryButton.setText(R.string.monitoring_permission_battery_button_set);
            batteryButton.setTextColor(greenColor);
            batteryButton.setClickable(false);
        }

        // This row's state is computed on every SDK, even below Android 13 where the row is
        // hidden.
        if (needsNotificationPermission(MonitoringPermissionsActivity.this)) {
            notificationButton.setText(R.string.monitoring_permission_notification_button_grant);
            notificationButton.setTextColor(redColor);
            notificationButton.setClickable(true);
        } else {
            notificationButton.setText(R.string.monitoring_permission_notification_button_granted);
            notificationButton.setTextColor(greenColor);
            notificationButton.setClickable(false);
        }

        // Finishing here also covers items changed in system settings, which never report back
        // through onRequestPermissionsResult.
        if (!needsAnyPermission(MonitoringPermissionsActivity.this)) {
            finishWithResult(RESULT_OK);
        }
    }

    public final void showAppSettingsDialog() {
        // The dialog has an empty title. OK goes to ActionClickListener with code 3 and this
        // activity, and Cancel goes to ReferenceClickListener with code 5.
        DialogUtils.showChoiceDialog(MonitoringPermissionsActivity.this,
                "",
                getString(R.string.monitoring_permission_app_settings),
                getString(R.string.ok),
                new ActionClickListener(3, MonitoringPermissionsActivity.this),
                getString(R.string.cancel),
                new ReferenceClickListener(5));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }
}
