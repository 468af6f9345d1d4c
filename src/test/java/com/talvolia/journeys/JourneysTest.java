package com.talvolia.journeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.FleetState;

/** Journeys: the list of the driver's journeys and the journey editor (stops, route, save as geofences). */
@RunWith(AppTestRunner.class)
public class JourneysTest {
    private static final String JOURNEYS = "com.talvolia.journeys.ui.activity.JourneysActivity";
    private static final String COLLECTION = "c0a80101-0000-4000-8000-000000000003";

    @Test
    public void journeysListShowsTheJourneysOfTheDriversCollection() {
        AppRunner runner = AppRunner.signedIn();
        runner.open(JOURNEYS, null);
        runner.until("the journey", () -> runner.describe().contains("Depot run"));
        assertTrue(runner.describe(), runner.describe().contains("3.2 mi (10 min)")
                && runner.describe().contains("12 Elm St, Springfield") && !runner.describe().contains("No journeys"));
    }

    /** Taps the stop row of the journey editor at the position, which opens the place search for it. */
    private static void stop(AppRunner runner, int position) {
        ((RecyclerView) runner.view(R.id.recycler_view_direction)).getChildAt(position).findViewById(R.id.text_address).performClick();
        runner.settle();
    }

    @Test
    public void newJourneyFromTheCurrentLocationToAFoundAddressIsSavedAsGeofencesAndListed() throws Exception {
        AppRunner runner = AppRunner.signedIn();
        runner.open(JOURNEYS, null);
        runner.until("the journey", () -> runner.describe().contains("Depot run"));
        runner.click(R.id.header_right_button_frame);
        assertEquals("com.talvolia.journeys.ui.activity.AddJourneyActivity", runner.top().getClass().getName());
        // the device's location fix comes in while the editor asks for the current location
        AppRunner.fix(39.7817, -89.6501);
        stop(runner, 0);
        runner.tap(AppRunner.string(R.string.current_location));
        // the destination is found by its address (the Places stand-in answers from the state's places)
        stop(runner, 1);
        runner.type(R.id.edit_text_search, "depot rd");
        runner.tap("400 Depot Rd");
        runner.until("the route", () -> runner.describe().contains("3.8 mi\n  (7 min)"));
        runner.click(R.id.button_save);
        runner.until("back on the journeys", () -> runner.top().getClass().getName().equals(JOURNEYS)
                && runner.describe().contains("Journey-"));
        assertTrue(runner.describe(), runner.describe().contains("3.8 mi (7 min)\n  Current location\n400 Depot Rd, Springfield, IL 62702, USA"));
        assertEquals(runner.describe(), 2, AppRunner.visibleTexts(runner.top()).stream().filter("Navigate"::equals).count());
        // the server holds the journey as a trip fence of the driver's collection with its start and end nested in it
        JSONArray fences = FleetState.copyOf("geoFences");
        String journey = null;
        StringBuilder steps = new StringBuilder();
        for (int i = 0; i < fences.length(); i++) {
            JSONObject f = fences.getJSONObject(i);
            if (f.optString("name").startsWith("Journey-") && "Trip".equals(f.optString("geoFenceType"))
                    && COLLECTION.equals(f.getJSONObject("collection").optString("id"))) {
                journey = f.getString("id");
            }
        }
        for (int i = 0; i < fences.length(); i++) {
            JSONObject f = fences.getJSONObject(i);
            if (journey != null && f.has("nestedIn") && journey.equals(f.getJSONObject("nestedIn").optString("id"))) {
                steps.append(f.optString("geoFenceType")).append('@').append(f.getJSONObject("geometry").getJSONObject("circle").optDouble("lat"))
                        .append(' ').append(f.optString("address")).append(';');
            }
        }
        assertEquals(fences.toString(), "Start@39.7817 Current location;End@39.82 400 Depot Rd, Springfield, IL 62702, USA;", steps.toString());
    }

    @Test
    public void journeyOfAJobIsFetchedFromTheServerAndShownWithItsStops() {
        AppRunner runner = AppRunner.signedIn();
        // job 8 names the "Depot run" trip fence of the journeys collection; the app has not stored any journey yet
        runner.open("com.talvolia.activities.JobDetailActivity", new Intent().putExtra("KeyOrgId", 8));
        runner.until("the job's journey", () -> runner.describe().contains("Depot run"));
        String screen = runner.describe();
        assertTrue(screen, screen.contains("3.2 mi (10 min)") && screen.contains("12 Elm St, Springfield\n400 Depot Rd, Springfield")
                && !screen.contains(AppRunner.string(R.string.Create_Journey)));
    }
}
