/*
 * Robolectric tests of vehicle screens, each signing in and waiting for JobsActivity first. The
 * class test reads the chooser activity's listeners, selectedType and queryPending fields directly
 * and checks the first server vehicle's vehicleClassId. The VIN test types a label and a VIN and
 * waits for the server's vehicleIdentities and the list. The scanner test finishes the scanner
 * with a result and checks that only the VIN reaches the form.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.FleetState;

/** Vehicles: the class chooser, adding a vehicle by VIN, and the VIN scanner's answer. */
@RunWith(AppTestRunner.class)
public class VehiclesTest {
    /**
     * A field, so the until lambdas can read it; JUnit builds a new instance for each test, so no
     * runner carries over.
     */
    private AppRunner runner;

    @Test
    public void choosingAClassSetsTheCurrentVehicle() throws Exception {
        runner = AppRunner.signedIn();
        runner.until("the main tab", () -> runner.top() instanceof JobsActivity);
        VehicleClassActivity screen = (VehicleClassActivity) runner.open("com.talvolia.activities.VehicleClassActivity", null);
        // The rows are created asynchronously; all three must be present before one is picked.
        runner.until("the class rows", () -> screen.listeners != null && screen.listeners.size() == 3);
        // The third row's fragment is the one clicked, and its type is compared after the click.
        app.ui3.VehicleClassFragment heaviest = screen.listeners.get(2).get();
        heaviest.getView().performClick();
        // vehicleClass() reads the first server vehicle, which must reach CLASS8.
        runner.until("class on the server", () -> "CLASS8".equals(vehicleClass()));
        // The choice counts as kept only when the activity's selection equals the clicked row's
        // type and no query is still pending.
        runner.until("the choice kept", () -> screen.selectedType == heaviest.type && !screen.queryPending);
    }

    @Test
    public void vinTypedIsRegisteredAndListed() throws Exception {
        runner = AppRunner.signedIn();
        runner.until("the main tab", () -> runner.top() instanceof JobsActivity);
        runner.open("com.talvolia.activities.AddVehicleActivity", null);
        // The form is ready once the organisation's name is shown.
        runner.until("the organisation's VIN form", () -> runner.describe().contains("Northwind Haulage"));
        runner.type(R.id.label_edit_text, "Van 9");
        runner.type(R.id.vin_edit_text, "1FTBW3XM5HKA12345");
        runner.click(R.id.add_button);
        // The VIN is matched as a substring of the whole serialized identities array.
        runner.until("vehicle on the server", () -> FleetState.copyOf("vehicleIdentities").toString().contains("1FTBW3XM5HKA12345"));
        runner.until("vehicle listed", () -> runner.describe().contains("Van 9"));
    }

    @Test
    public void scannerAnswerFillsTheVin() throws Exception {
        runner = AppRunner.signedIn();
        runner.until("the main tab", () -> runner.top() instanceof JobsActivity);
        Activity add = runner.open("com.talvolia.activities.AddVehicleActivity", null);
        runner.click(R.id.scan_button);
        assertEquals(runner.describe(), VINScannerActivity.class, runner.top().getClass());
        // the scanner finishes with what it read; the runner hands the result back to the form
        Activity scanner = runner.top();
        // The scanner's text carries words and punctuation around the VIN; the assertion below
        // expects only the 17-character VIN in the field.
        scanner.setResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "VIN: 1FTBW3XM5HKA12345."));
        scanner.finish();
        // Settling delivers the scanner's result back to the add form.
        runner.settle();
        assertEquals("1FTBW3XM5HKA12345", ((TextView) add.findViewById(R.id.vin_edit_text)).getText().toString());
    }

    private static String vehicleClass() {
        try {
            return FleetState.copyOf("vehicles").getJSONObject(0).optString("vehicleClassId");
        } catch (org.json.JSONException e) {
            // The checked JSONException is rethrown unchecked, so the helper can be called inside
            // until conditions.
            throw new IllegalStateException(e);
        }
    }

}
