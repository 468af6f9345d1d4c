/*
 * Robolectric tests of the tag screen, opened with a trip UUID and its current tag as intent
 * extras. A click on a mode button tags the trip on the server (read back from FleetState), and
 * the enabled buttons then reflect the current tag, its own button disabled. Back then reports
 * RESULT_OK with the trip UUID after a change, and RESULT_CANCELED when tagging failed.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.FleetState;

/** Tagging a trip (driver, passenger, public transport, water, other) on the tag screen. */
@RunWith(AppTestRunner.class)
public class TagTest {
    /**
     * Must match a trip id in the server state; trip() fails the test otherwise.
     */
    private static final String TRIP1 = "0b6f2d6e-8a51-4c53-9d8e-1a2b3c4d5e01";

    @Test
    public void tagScreenTagsTheTripAndReportsTheChange() {
        AppRunner runner = AppRunner.signedIn();
        Activity tag = runner.open("com.talvolia.activities.TagActivity",
                new Intent().putExtra("KeyTripUuid", TRIP1).putExtra("KeyTripTag", "DRIVER"));
        // With DRIVER as the current tag, button_11 starts disabled.
        assertFalse(runner.view(R.id.button_11).isEnabled());
        runner.click(R.id.button_12);
        // The tags array is replaced, not appended to: exactly ["PASSENGER"], without DRIVER.
        assertEquals("[\"PASSENGER\"]", String.valueOf(trip(TRIP1).optJSONArray("tags")));
        assertFalse(runner.view(R.id.button_12).isEnabled());
        // After the change, the new tag's button is disabled and the old one enabled again.
        assertTrue(runner.view(R.id.button_11).isEnabled());
        tag.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(tag).getResultCode());
        assertEquals(TRIP1, shadowOf(tag).getResultIntent().getStringExtra("tripUuid"));
    }

    @Test
    public void taggingAnUnknownTripFailsAndKeepsTheTag() {
        AppRunner runner = AppRunner.signedIn();
        // Differs from known trip ids only in its last characters, so the server has no such trip.
        String unknown = "0b6f2d6e-8a51-4c53-9d8e-1a2b3c4d5eff";
        Activity tag = runner.open("com.talvolia.activities.TagActivity",
                new Intent().putExtra("KeyTripUuid", unknown).putExtra("KeyTripTag", "WATER"));
        runner.click(R.id.button_31);
        // The failed tag shows the generic error toast, and the buttons keep the WATER state:
        // button_22 disabled, button_31 still enabled.
        assertEquals(string(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(runner.view(R.id.button_22).isEnabled());
        assertTrue(runner.view(R.id.button_31).isEnabled());
        tag.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tag).getResultCode());
    }

    /**
     * Returns the first server trip whose id equals the given id, or fails the test with the id.
     */
    private static JSONObject trip(String id) {
        JSONArray trips = FleetState.copyOf("trips");
        for (int i = 0; i < trips.length(); i++) {
            if (id.equals(trips.optJSONObject(i).optString("id"))) {
                return trips.optJSONObject(i);
            }
        }
        throw new AssertionError("no trip " + id);
    }

    private static String string(int id) {
        return AppRunner.app().getString(id);
    }
}
