/*
 * Robolectric tests of the trips tab. They check the trip list, the first card's text, the detail
 * screen and the camera of its map, tagging from a card's popup menu, times shown in the trip's
 * own time zone rather than the device's, and starting and stopping a manual drive. Screens are
 * read through AppRunner.describe() text and server state through FleetState copies.
 * signedInAsTwoFleets signs in through the UI, picks the first workspace, and relaunches the app;
 * TeamScoreTest uses it too. showFirstTrip scrolls past the list header before the card is read,
 * and mapOf collects the GoogleMap of visible map fragments.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import standin.FleetState;

/** The trips tab: the trip list, the trip detail with its map, the trips' own time zone, manual drives. */
@RunWith(AppTestRunner.class)
public class TripsTest {
    @Test
    public void listShowsTheNewestTripFirstAndOpensItsDetailWithTheMap() {
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.TripsActivity", null);
        ListView list = (ListView) runner.view(R.id.list_view_trips);
        // Header views such as the score header are counted by ListView, so they are subtracted to
        // leave the three trips.
        assertEquals(3, list.getCount() - list.getHeaderViewsCount());
        String screen = showFirstTrip(runner);
        // automatic monitoring: no manual start
        assertFalse(screen, screen.contains(AppRunner.string(R.string.ui_start_a_drive)));
        // the newest trip (May 28, 7500 m, one hour) first; its start address before its end address
        assertTrue(screen, screen.contains("Tue\n  May 28\n  4.7 mi\n  1 h 00 min\n"));
        assertTrue(screen, screen.contains("400 Depot Rd, Springfield") && screen.contains("9 River Ln, Hannibal")
                && screen.indexOf("400 Depot Rd, Springfield") < screen.indexOf("9 River Ln, Hannibal"));
        runner.click(R.id.map_layout);
        assertEquals(TripDetailsActivity.class, runner.top().getClass());
        screen = runner.describe();
        assertTrue(screen, screen.contains(AppRunner.string(R.string.trip_details)) && screen.contains("Tue\n  May 28\n  4.7 mi\n  1 h 00 min\n")
                && screen.contains("9 River Ln, Hannibal"));
        // the card's map is fitted to the route from Springfield to Hannibal
        LatLng target = mapOf(runner.top()).getCameraPosition().target;
        // The camera target is checked against a box, not a point, so small differences in how the
        // map fits the route still pass.
        assertTrue(String.valueOf(target), target.latitude > 39.70 && target.latitude < 39.83
                && target.longitude > -91.36 && target.longitude < -89.59);
    }

    /** The tag button on a trip card offers the trip's modes; the pick tags the trip on the server. */
    @Test
    public void tagMenuOnATripCardTagsTheTrip() throws Exception {
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.TripsActivity", null);
        showFirstTrip(runner);
        runner.click(R.id.tag_trip_button);
        // The click on the tag button shows the popup; the shadow returns the latest one.
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // The listener is invoked directly with the passenger item, as a user's pick would be.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_passenger));
        runner.until("the trip tagged on the server", () -> {
            JSONArray trips = FleetState.copyOf("trips");
            for (int i = 0; i < trips.length(); i++) {
                // The trip is found by its id suffix; the condition stays false until its tags
                // contain PASSENGER.
                if (trips.optJSONObject(i).optString("id").endsWith("5e02")) {
                    return String.valueOf(trips.optJSONObject(i).optJSONArray("tags")).contains("PASSENGER");
                }
            }
            return false;
        });
    }

    @Test
    public void tripTimesShowInTheTripsOwnTimeZone() {
        // Kept so the finally block restores it; without that, later tests in the same JVM would
        // run in Honolulu time.
        TimeZone deviceZone = TimeZone.getDefault();
        // the device ten hours behind UTC, where the trip's May 28 08:00 UTC is still May 27
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Honolulu"));
        try {
            AppRunner runner = AppRunner.signedIn();
            runner.open("com.talvolia.activities.TripsActivity", null);
            String screen = showFirstTrip(runner);
            // 08:00 to 09:00 UTC, driven in UTC-0500 (the time format puts a narrow no-break space before AM)
            assertTrue(screen, screen.matches("(?s).*\n  3:00\\hAM\n  400 Depot Rd, Springfield\n  4:00\\hAM\n  9 River Ln, Hannibal\n.*"));
            assertTrue(screen, screen.contains("\n  Tue\n") && screen.contains("\n  May 28\n"));
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }

    @Test
    public void manualDriveStartsAndStops() throws Exception {
        AppRunner runner = signedInAsTwoFleets();
        runner.open("com.talvolia.activities.SettingsActivity", null);
        // Closes any dialog the settings screen shows on opening, so the toggle tap reaches the
        // settings list.
        dismissDialog();
        SettingsTest.toggle(runner, AppRunner.string(R.string.manual_drive_detection));
        // Confirms the dialog that switching to manual detection raises.
        runner.answer(DialogInterface.BUTTON_POSITIVE);
        runner.open("com.talvolia.activities.TripsActivity", null);
        runner.tap(AppRunner.string(R.string.ui_start_a_drive));
        assertEquals(AppRunner.string(R.string.successfully_start_drive), ShadowToast.getTextOfLatestToast());
        // Starting the drive creates a manual trip on the server in state INPROGRESS.
        assertEquals("INPROGRESS", manualTrip().getString("state"));
        // The stop button appears asynchronously after the start, so it is awaited before being
        // clicked.
        runner.until("the stop button", () -> runner.view(R.id.id_stop_monitoring_button) != null
                && runner.view(R.id.id_stop_monitoring_button).isShown());
        // cancelling the confirmation keeps the drive going
        runner.click(R.id.id_stop_monitoring_button);
        // The negative answer cancels the stop, and the trip stays INPROGRESS.
        runner.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("INPROGRESS", manualTrip().getString("state"));
        runner.click(R.id.id_stop_monitoring_button);
        runner.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("COMPLETE", manualTrip().getString("state"));
        // After a confirmed stop the trip is COMPLETE and the stop button is hidden.
        assertFalse(runner.view(R.id.id_stop_monitoring_button).isShown());
    }

    /** Signs in as twofleets@example.com (103, no schedule) in the first of its two workspaces, then starts the app again. */
    static AppRunner signedInAsTwoFleets() {
        // Server state is loaded from sample.json, and allowAll runs before launch.
        AppRunner.startStandIns("stubs/state/sample.json");
        AppRunner.allowAll();
        AppRunner runner = new AppRunner();
        runner.launch(AppRunner.launcher());
        // Goes from the first launch screen to sign-in, then types the credentials.
        runner.click(R.id.already_have_an_account);
        runner.type(R.id.username_edit_text, "twofleets@example.com");
        runner.type(R.id.password_edit_text, "Fleets#2024");
        runner.click(R.id.sign_in_button);
        // Sign-in shows a dialog listing the account's workspaces; the item at position 0 is the
        // first workspace.
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView)
                ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The pick is settled before the follow-up dialog is confirmed.
        runner.settle();
        runner.answer(DialogInterface.BUTTON_POSITIVE);
        // A fresh runner launches the app again, and its first main tab is awaited before it is
        // returned.
        AppRunner started = new AppRunner();
        started.launch(AppRunner.launcher());
        started.until("the main tab", () -> started.top() instanceof JobsActivity || started.top() instanceof ScoreActivity);
        return started;
    }

    private static void dismissDialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog may return null or an already dismissed dialog, and both are left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static JSONObject manualTrip() throws Exception {
        JSONArray trips = FleetState.copyOf("trips");
        for (int i = 0; i < trips.length(); i++) {
            // Returns the first trip flagged manual, or fails the test.
            if (trips.getJSONObject(i).optBoolean("manual")) {
                return trips.getJSONObject(i);
            }
        }
        throw new AssertionError("no manual trip on the server");
    }

    /** Scrolls the trip list past the score header to the first trip card and returns the screen. */
    private static String showFirstTrip(AppRunner runner) {
        ListView list = (ListView) runner.view(R.id.list_view_trips);
        // List positions count the headers first, so selecting headerCount brings the first trip
        // card into view.
        list.setSelection(list.getHeaderViewsCount());
        runner.settle();
        return runner.describe();
    }

    private static GoogleMap mapOf(Activity activity) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Only fragments whose view is shown are asked, so a map fragment that is present but
            // hidden is ignored.
            if (f instanceof SupportMapFragment && f.getView() != null && f.getView().isShown()) {
                ((SupportMapFragment) f).getMapAsync(map::set);
            }
        }
        // getMapAsync delivers its callback through the main looper; idling runs it, and null is
        // returned when no visible map fragment answered.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return map.get();
    }
}
