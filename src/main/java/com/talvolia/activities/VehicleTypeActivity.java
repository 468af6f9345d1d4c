/*
 * Collects a vehicle's make, model and year, sends them to the server, and moves on to the
 * launcher when the call succeeds. onCreate fills the make spinner from VehicleService.getMakes
 * and the year spinner from the calendar. The next button's listener validates the input and calls
 * FleetManager.PostVehicleType. A PostVehicleTypeListener wraps the service, the chosen values and
 * a VehicleService.Listener, which reports the result back on the UI thread. Both services are
 * looked up lazily from the ServiceContainer by numeric id and cached in fields.
 */
package com.talvolia.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvolia.R;
import com.mivaren.context.Diag;
import com.mivaren.context.FleetManager;
import com.mivaren.context.VehicleType;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import services.BrandingService;
import services.PostVehicleTypeListener;
import services.ServiceContainer;
import services.VehicleService;

import utils.FontCache;

/**
 * Extends plain Activity rather than BaseActivity, so it only borrows BaseActivity's static inset
 * helper and handles its own navigation.
 */
public class VehicleTypeActivity extends Activity {
    public Button nextButton;
    public ProgressBar loadingIndicator;
    public TextView errorText;
    public Spinner makeSpinner;
    public EditText modelInput;
    public Spinner yearSpinner;
    public VehicleService makeService;
    public BrandingService vehicleService;

    /**
     * Looked up once by id 29 and cached; the cast throws ClassCastException if that id maps to a
     * different service type.
     */
    public final BrandingService getVehicleService() {
        if (vehicleService == null) {
            vehicleService = (BrandingService) ServiceContainer.getInstance(getApplicationContext()).getService(29);
        }
        return vehicleService;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_type_layout);

        // Applies window insets to the root layout and the status bar view.
        BaseActivity.applyWindowInsets(getWindow(), findViewById(R.id.root_layout), findViewById(R.id.activity_status_bar));

        ((ImageView) findViewById(R.id.logo)).setImageDrawable(getVehicleService().logo);

        Typeface typeface = FontCache.get(this, "fonts/Lato-Regular.ttf");
        TextView textView = findViewById(R.id.text_view_vehicle_type);
        textView.setTypeface(typeface);

        makeSpinner = findViewById(R.id.spinner_make);
        ArrayList<String> makes = VehicleService.getMakes(getApplicationContext());
        ArrayAdapter<String> keyAdapter = new ArrayAdapter<>(this,
                R.layout.make_spinner_item,
                makes);
        keyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        makeSpinner.setAdapter(keyAdapter);

        modelInput = findViewById(R.id.edit_text_model);
        modelInput.setTypeface(typeface);

        yearSpinner = findViewById(R.id.spinner_year);
        ArrayList<String> years = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Counts down from the current year to 1990 inclusive, so the list has (current year −
        // 1989) entries with the newest first, and the spinner starts on the current year.
        while (currentYear >= 1990) {
            years.add(String.valueOf(currentYear--));
        }

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this,
                R.layout.make_spinner_item,
                years);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);

        loadingIndicator = findViewById(R.id.av_loading_indicator);
        loadingIndicator.setVisibility(View.INVISIBLE);

        errorText = findViewById(R.id.text_view_error);
        errorText.setTypeface(typeface);
        errorText.setVisibility(View.INVISIBLE);

        nextButton = findViewById(R.id.button_next);
        nextButton.setTypeface(typeface);
        getVehicleService().styleButton(nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any earlier error before the new attempt, so a stale message does not
                // stay beside a fresh result.
                errorText.setVisibility(View.INVISIBLE);
                String make = (String) makeSpinner.getSelectedItem();
                // A null selection becomes an empty make instead of stopping the request.
                if (make == null) make = "";
                String model = modelInput.getText().toString().trim();
                String yearStr = (String) yearSpinner.getSelectedItem();
                // Every year entry is a digit string from the loop above, so a selected item
                // parses cleanly.
                int year = Integer.parseInt(yearStr);

                // Every listed year is at least 1990, so in practice the model text decides this
                // branch; a blank or whitespace-only model shows the form error.
                if (model.length() > 0 && year > 0) {
                    loadingIndicator.setVisibility(View.VISIBLE);

                    if (makeService == null) {
                        // Id 17 is resolved only on the first valid submit and then reused on
                        // later clicks.
                        makeService = (VehicleService) ServiceContainer.getInstance(getApplicationContext()).getService(17);
                    }

                    VehicleService.Listener listener = new VehicleService.Listener() {
                        @Override
                        public void onSuccess() {
                            // Both callbacks move their view updates onto the UI thread with
                            // runOnUiThread, so the listener may be called from any thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingIndicator.setVisibility(View.INVISIBLE);

                                    Intent intent;

                                    intent = new Intent(VehicleTypeActivity.this, LauncherActivity.class);

                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.stay, R.anim.stay);
                                    // finish removes this screen, so back from the launcher does
                                    // not return to the vehicle form.
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFailure(String error) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingIndicator.setVisibility(View.INVISIBLE);
                                    // The server's error text is not shown; the user always sees
                                    // the generic launch_error string.
                                    String errorMsg = getString(R.string.launch_error);
                                    errorText.setText(errorMsg);
                                    errorText.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    };
                    // Throws NullPointerException before anything is posted if the id 17 lookup
                    // returned null.
                    Objects.requireNonNull(makeService);
                    Diag.d("VehicleService", "setVehicleType...");
                    // The request carries the device's default language code, and the listener
                    // gets the same make, model and year so it can hand them to the service.
                    FleetManager.PostVehicleType(new VehicleType(make, model, year, Locale.getDefault().getLanguage()),
                            new PostVehicleTypeListener(makeService, make, model, year, listener));
                } else {
                    String errorMsg = getString(R.string.form_vehicle_type_error);
                    errorText.setText(errorMsg);
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
