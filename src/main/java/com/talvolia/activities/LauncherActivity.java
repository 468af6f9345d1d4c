/*
 * Runs the entry screen, which re-checks launch prerequisites on every resume. onResume checks
 * Google Play services first and shows the library's error dialog if they are unavailable.
 * Otherwise, with stored credentials, it may ask once per visit for READ_PHONE_STATE and then
 * starts the engine through BWApplication. Without credentials it posts LauncherStepRunnable step
 * 0. onStart resets the per-visit flags and sets alive, and onDestroy clears alive. Any
 * LauncherStepRunnable is posted only while alive is true.
 */
package com.talvolia.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.talvolia.R;
import com.talvolia.common.BWApplication;
import com.squareup.picasso.Picasso;
import com.mivaren.apis.util.TLDiag;

import app.ui.CompletionCallback;
import app.ui.BaseFragmentActivity;
import app.ui.LauncherStepRunnable;

import com.google.android.gms.common.GoogleApiAvailability;

import app.service.ServiceFactory;
import app.service.ThemeStyler;

import app.ui4.AccountSession;
import app.ui4.Fonts;
import app.ui4.LocationPermissions;

import app.compat2.PermissionCompat;

import app.compat.ColorResolver;

import util.TimeFormatter;

public class LauncherActivity extends FragmentActivity {

    public final static int DEFAULT_INT = 0;

    /**
     * True from onStart until onDestroy; onStop does not clear it. presentTabsActivity and the
     * no-credentials branch post their step only while it is set.
     */
    public boolean alive = false;

    public ThemeStyler brandConfig;

    /**
     * Per-visit flags, all reset in onStart. phoneStateRequested blocks a second READ_PHONE_STATE
     * prompt. locationRequested is set by the location permission results.
     */
    public boolean phoneStateRequested;
    public boolean locationRequested;
    public boolean engineStarting;
    public boolean loginStarted;

    /**
     * The step is posted through runOnUiThread, so a caller off the main thread can use this
     * method. Step 4 is dropped if the activity is no longer alive.
     */
    public final void presentTabsActivity() {
        TLDiag.d("LauncherActivity", "presentTabsActivity " + (alive ? "(LauncherActivity is alive)" : "(LauncherActivity is not alive)"));
        if (alive) {
            runOnUiThread(new LauncherStepRunnable(LauncherActivity.this, 4));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TLDiag.d("LauncherActivity", "onCreate");

        setContentView(R.layout.launcher_layout);

        ImageView logoImageView = findViewById(R.id.id_logo);
        Picasso picasso = Picasso.get();
        // The theme service is looked up only when the field is unset. Picasso shows the bundled
        // logo until logoUrl has loaded.
        if (brandConfig == null) {
            brandConfig = (ThemeStyler) ServiceFactory.getInstance(getApplicationContext()).getService(29);
        }
        picasso.load(brandConfig.logoUrl).placeholder(R.drawable.logo).into(logoImageView);

        Typeface font = Fonts.loadTypeface(this, "fonts/Lato-Regular.ttf");

        TextView textLabel = findViewById(R.id.id_text_view);
        textLabel.setTypeface(font);
        textLabel.setTextColor(ColorResolver.getColor(LauncherActivity.this, R.color.dark_gray));

        // Applies the status bar styling shared with BaseFragmentActivity to this layout's root
        // view and status bar view.
        BaseFragmentActivity.applyStatusBarStyle(getWindow(), findViewById(R.id.root_layout), findViewById(R.id.activity_status_bar));
    }

    @Override
    public final void onDestroy() {
        alive = false;
        TLDiag.d("LauncherActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        TLDiag.d("LauncherActivity", "onPause");
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // As the log text in each case shows, 1027 is foreground location, 1028 background
        // location, 1029 phone state and 1030 activity recognition. Results are only logged,
        // except that locationRequested is set for a denied foreground result and for every
        // background result.
        switch (requestCode) {
            case 1027:
                if (LocationPermissions.checkGrantResults(permissions, grantResults)) {
                    TLDiag.d("LauncherActivity", "Location Permission Foreground granted");
                } else {
                    locationRequested = true;
                    TLDiag.e("LauncherActivity", "User failed to grant Foreground location permission");
                }
                break;

            case 1028:
                locationRequested = true;
                if (LocationPermissions.checkGrantResults(permissions, grantResults)) {
                    TLDiag.d("LauncherActivity", "Location Permission Background granted");
                } else {
                    TLDiag.e("LauncherActivity", "User failed to grant Background location permission");
                }
                break;

            case 1029:
                if (LocationPermissions.checkGrantResults(permissions, grantResults)) {
                    TLDiag.d("LauncherActivity", "Read phone state Permission granted");
                } else {
                    TLDiag.e("LauncherActivity", "User failed to grant Read phone state permission");
                }
                break;

            case 1030:
                if (LocationPermissions.checkGrantResults(permissions, grantResults)) {
                    TLDiag.d("LauncherActivity", "Activity Recognition Permission granted");
                } else {
                    TLDiag.e("LauncherActivity", "User failed to grant Activity Recognition permission");
                }
                break;

            default:
                TLDiag.e("LauncherActivity", "Got unexpected result request code " + requestCode);
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        TLDiag.d("LauncherActivity", "onResume");

        TLDiag.d("LauncherActivity", "checkGoogleApi");
        GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        // 0 is the success code. Any other value shows the Play services error dialog, and nothing
        // else in the launch flow runs on this resume.
        int result = googleApi.isGooglePlayServicesAvailable(this);
        if (result != 0) {
            TLDiag.d("LauncherActivity", "checkGoogleApi KO: " + result);
            try {
                // getErrorDialog can return null for codes it cannot resolve. Calling show() on
                // null throws and lands in the same catch, so a failure here is only logged and
                // does not crash the screen.
                Dialog dialog = googleApi.getErrorDialog(this, result, 0, null);
                dialog.show();
            } catch (Exception exc) {
                TLDiag.e("LauncherActivity", "getErrorDialog failed", exc);
            }
        } else {
            TLDiag.d("LauncherActivity", "checkGoogleApi OK");
            TLDiag.d("LauncherActivity", "checkRegistration");
            AccountSession creds = AccountSession.getInstance(LauncherActivity.this);
            if (creds.hasCredentials()) {
                TLDiag.d("LauncherActivity", "checkRegistration OK");

                TLDiag.d("LauncherActivity", "checkReadPhoneStatePermission");
                // The phone-state step runs only when the read.phone.state.permission.request
                // setting is true. It defaults to false, so the step is skipped when the setting
                // is absent.
                if (TimeFormatter.getBoolean(LauncherActivity.this, "read.phone.state.permission.request", false)) {
                    if (ColorResolver.checkSelfPermission(LauncherActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        TLDiag.d("LauncherActivity", "checkReadPhoneStatePermission not granted");
                        // On the first pass of a visit the permission is requested and the method
                        // returns, so the engine does not start yet. The onResume that follows the
                        // prompt finds the flag set and falls through to startEngine, whether or
                        // not the permission was granted.
                        if (!phoneStateRequested) {
                            phoneStateRequested = true;
                            PermissionCompat.requestPermissions(LauncherActivity.this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE},
                                    1029);
                            return;
                        } else {
                            TLDiag.d("LauncherActivity", "checkReadPhoneStatePermission already requested");
                        }
                    } else {
                        TLDiag.d("LauncherActivity", "checkReadPhoneStatePermission granted");
                    }
                } else {
                    TLDiag.d("LauncherActivity", "checkReadPhoneStatePermission not needed");
                }

                TLDiag.d("LauncherActivity", "startEngine");
                BWApplication application = (BWApplication) getApplication();
                // The engine is started on every resume that reaches this point with credentials.
                // The completion callback carries code 2 and this activity.
                application.startEngine(true, false, new CompletionCallback(2, LauncherActivity.this));
            } else {
                TLDiag.d("LauncherActivity", "checkRegistration loginUser");
                // Without credentials the engine is not started; step 0 is posted instead, and
                // only while the activity is alive.
                if (alive) {
                    runOnUiThread(new LauncherStepRunnable(LauncherActivity.this, 0));
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        TLDiag.d("LauncherActivity", "onStart");
        alive = true;

        // Clearing these flags means a stop-and-start of the activity begins a fresh visit, so the
        // phone-state prompt can appear again.
        locationRequested = false;
        phoneStateRequested = false;

        engineStarting = false;
        loginStarted = false;
    }

    @Override
    public final void onStop() {
        TLDiag.d("LauncherActivity", "onStop");
        super.onStop();
    }

    /**
     * Any exception from launching the target activity, such as no activity matching the intent,
     * is logged and swallowed so the launcher keeps running.
     */
    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception exc) {
            TLDiag.e("LauncherActivity", "startActivityForResult exception: " + exc.toString());
        }
    }
}
