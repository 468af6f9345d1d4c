/*
 * Checks the schedules list and its detail screen against the schedule and override state in
 * FleetState. Toggling duty must post an override that forces the opposite state. The detail shows
 * selected and suggested work hours, and turning the hours off forces on duty. Ticking a day's
 * checkbox saves that day as active. openDetail signs in, opens the list and clicks the first row
 * into ScheduleActivity, storing the runner that waitFor uses. saturdayActive scans every
 * schedule's entries.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.FleetState;

/** Schedules: the list with its on/off duty toggle, the detail screen and its work hours. */
@RunWith(AppTestRunner.class)
public class SchedulesTest {

    @Test
    public void dutyToggleForcesTheOtherStateOnTheServer() throws Exception {
        AppRunner runner = AppRunner.signedIn();
        runner.until("the main tab", () -> runner.top() instanceof JobsActivity);
        runner.open("com.talvolia.activities.SchedulesActivity", null);
        runner.until("the schedule rows", () -> runner.view(R.id.text_row_text) != null);
        assertTrue(runner.describe(), runner.describe().contains("Northwind Haulage"));
        // The current state is read from the row first, so the test holds whichever state the data
        // starts in: on expects OFFDUTY, off expects ONDUTY.
        boolean wasOn = "On duty".contentEquals(((TextView) runner.view(R.id.text_row_text)).getText());
        runner.click(R.id.on_off_toggle_button);
        // Matched as a substring of the JSON text, so the key and value must be written with no
        // space around the colon.
        String forced = "\"eventTypeId\":\"" + (wasOn ? "OFFDUTY" : "ONDUTY") + "\"";
        runner.until("override " + forced, () -> FleetState.copyOf("overrides").toString().contains(forced));
        assertEquals(wasOn ? "Off duty" : "On duty", ((TextView) runner.view(R.id.text_row_text)).getText().toString());
    }

    @Test
    public void detailShowsWorkHoursAndTurningThemOffForcesOnDuty() throws Exception {
        ScheduleActivity detail = openDetail();
        String screen = AppRunner.visibleTexts(detail).toString();
        // Either text is enough here. The hours are then read from the two fragments' fields:
        // selected Monday starts with 8:00, selected Friday ends at 3:00 PM, and suggested Monday
        // starts at 7:00 AM.
        assertTrue(screen, screen.contains("Northwind Haulage") || screen.contains("Work hours"));
        assertTrue(screen, detail.suggestedSchedule != null && detail.selectedScheduleFragment.monStart.getText().toString().startsWith("8:00"));
        assertEquals("3:00 PM", detail.selectedScheduleFragment.friEnd.getText().toString());
        assertEquals("7:00 AM", detail.suggestedScheduleFragment.monStart.getText().toString());
        runner.click(R.id.on_off_toggle_button);
        // Turning the work hours off is expected to post an ONDUTY override.
        waitFor(() -> FleetState.copyOf("overrides").toString().contains("\"eventTypeId\":\"ONDUTY\""));
    }

    @Test
    public void workHoursCheckboxSavesTheDayOnTheServer() throws Exception {
        ScheduleActivity detail = openDetail();
        // Saturday must start unchecked, so an active Saturday found afterwards can only come from
        // this click.
        assertTrue(!detail.selectedScheduleFragment.satCheck.isChecked());
        detail.selectedScheduleFragment.satCheck.performClick();
        waitFor(() -> saturdayActive());
        assertTrue(detail.selectedScheduleFragment.satCheck.isChecked());
    }

    private static boolean saturdayActive() {
        try {
            // Takes a fresh copy on every access. Any entry in any schedule with dayOfWeekId SA
            // and isActive true counts.
            for (int i = 0; i < FleetState.copyOf("schedules").length(); i++) {
                JSONObject s = FleetState.copyOf("schedules").getJSONObject(i);
                for (int j = 0; j < s.getJSONArray("scheduleEntries").length(); j++) {
                    JSONObject e = s.getJSONArray("scheduleEntries").getJSONObject(j);
                    if ("SA".equals(e.optString("dayOfWeekId")) && e.optBoolean("isActive")) {
                        return true;
                    }
                }
            }
            return false;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private AppRunner runner;

    private ScheduleActivity openDetail() {
        runner = AppRunner.signedIn();
        runner.until("the main tab", () -> runner.top() instanceof JobsActivity);
        runner.open("com.talvolia.activities.SchedulesActivity", null);
        runner.until("the schedule rows", () -> runner.view(R.id.text_row_text_main) != null);
        View row = runner.view(R.id.text_row_text_main);
        // The text view itself may take no clicks, so the loop climbs the parents to the view that
        // holds the row's click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // settle lets the new activity start before top() is read and cast.
        runner.settle();
        assertEquals(runner.describe(), ScheduleActivity.class, runner.top().getClass());
        return (ScheduleActivity) runner.top();
    }

    private void waitFor(java.util.function.BooleanSupplier condition) {
        runner.until("the server state", condition);
    }
}
