package com.talvolia.activities;

import static com.talvolia.activities.SettingsTest.toggle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.FleetState;

/** The data collector: recording a labelled activity, then keeping or discarding the recording. */
@RunWith(AppTestRunner.class)
public class CollectorTest {

    /**
     * Scans a fresh copy of the stored trips and returns the first one flagged manual, or null
     * when none is.
     */
    private static JSONObject manualTrip() throws Exception {
        JSONArray trips = FleetState.copyOf("trips");
        for (int i = 0; i < trips.length(); i++) {
            if (trips.getJSONObject(i).optBoolean("manual")) {
                return trips.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void recordingIsStartedThenDiscarded() throws Exception {
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.CollectorActivity", null);
        toggle(runner, AppRunner.string(R.string.ActivityRecording));
        assertEquals("INPROGRESS", manualTrip().getString("state"));
        assertTrue(runner.view(R.id.on_off_toggle_button).isSelected());

        toggle(runner, AppRunner.string(R.string.ActivityRecording));
        assertEquals("COMPLETE", manualTrip().getString("state"));
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains(AppRunner.string(R.string.ValidateRecordText)));
        runner.answer(DialogInterface.BUTTON_NEGATIVE);
        // The tag arrives only after the dialog answer is handled, so it is polled. Comparing the
        // serialized array requires exactly one tag, WATER.
        runner.until("the recording is tagged", () -> {
            try {
                return "[\"WATER\"]".equals(String.valueOf(manualTrip().optJSONArray("tags")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The describe text is the failure message, so a wrong toggle state shows the whole
        // screen.
        assertTrue(runner.describe(), !runner.view(R.id.on_off_toggle_button).isSelected());
    }

}
