package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

import standin.FleetState;

/** The jobs tab: the job list with its filter and paging, creating a job from a template, the job log. */
@RunWith(AppTestRunner.class)
public class JobsTest {

    @Test
    public void listShowsOpenJobsOfMyOrganisationsAndSearchNarrowsIt() {
        AppRunner runner = AppRunner.signedIn();
        // The assertions expect the jobs list to be the screen shown right after signing in.
        String screen = runner.describe();
        assertTrue(screen, screen.contains("Yard check") && screen.contains("Collect returns") && screen.contains("Deliver pallets to Elm St"));
        assertFalse(screen, screen.contains("Fuel stop") || screen.contains("Harbor container pickup"));

        EditText search = null;
        // The search field belongs to the job list fragment, so the test finds it by walking the
        // activity's fragments.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) runner.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof app.ui3.JobListFragment) {
                search = ((app.ui3.JobListFragment) f).searchLayout.getEditText();
            }
        }
        search.setText("pallets");
        // The Enter key event is what submits the query; setting the text alone is not relied on.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        runner.until("search result", () -> !runner.describe().contains("Collect returns"));
        assertTrue(runner.describe(), runner.describe().contains("Deliver pallets to Elm St"));

        // touching the field again to change the query (focus went back and forth between it and the list for ever)
        int[] focusChanges = {0};
        // Counts every global focus change and fails the test when the count reaches 100, which
        // catches focus bouncing between the field and the list.
        runner.top().getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalFocusChangeListener((was, now) -> assertTrue("focus back and forth", ++focusChanges[0] < 100));
        // The field must end up focused through a touch, not through a focus request.
        runner.touch(search);
        assertTrue(search.hasFocus());
        search.setText("returns");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        runner.until("new search result", () -> runner.describe().contains("Collect returns") && !runner.describe().contains("Deliver pallets"));
        runner.touch("Collect returns");
        runner.until("job detail", () -> runner.top() instanceof JobDetailActivity);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        AppRunner runner = AppRunner.signedIn();
        ListView list = (ListView) runner.view(R.id.list_view_jobs);
        assertFalse(runner.describe(), rowTitles(list).contains("Route stop H"));
        // Each poll selects the last row again, because a newly loaded page appends rows and moves
        // the end of the list.
        runner.until("page 2", () -> {
            list.setSelection(list.getCount() - 1);
            return rowTitles(list).contains("Route stop H");
        });
        assertTrue(rowTitles(list).toString(), rowTitles(list).contains("Route stop G"));
    }

    @Test
    public void createJobFromTemplateStoresItAndOpensIt() throws Exception {
        AppRunner runner = AppRunner.signedIn();
        runner.click(R.id.header_right_image_button);
        // Waits on the dialog's text, not just its presence, so a list that fills in later is
        // still covered.
        runner.until("templates", () -> String.valueOf(AppRunner.dialogTexts()).contains("Delivery"));
        assertFalse(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains("Inspection"));
        runner.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delivery");
        runner.until("created job", () -> FleetState.copyOf("jobs").length() == 14);
        JSONObject job = FleetState.copyOf("jobs").getJSONObject(13);
        assertEquals("Delivery", job.getString("title"));
        // The created job carries the template's two tasks.
        assertEquals(2, job.getJSONArray("jobTasks").length());
        runner.until("its detail", () -> runner.top() instanceof JobDetailActivity && runner.describe().contains("Load checked"));
        runner.top().onBackPressed(); // one detail screen opened: back ("Mark this job as done?" Cancel) returns to the list
        runner.answer(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertTrue(runner.describe(), runner.top() instanceof JobsActivity);
    }

    @Test
    public void touchingAJobCardOpensItsDetail() {
        AppRunner runner = AppRunner.signedIn();
        runner.touch("Yard check"); // assigned to someone else: the user may not read it
        assertTrue(runner.describe(), runner.top() instanceof JobsActivity);
        runner.touch("Collect returns");
        runner.until("job detail", () -> runner.top() instanceof JobDetailActivity);
        // Reading the activity's jobId confirms that the touched card opened job 2.
        assertEquals(2, ((JobDetailActivity) runner.top()).jobId);
        runner.until("its title", () -> runner.describe().contains("Collect returns"));
    }

    @Test
    public void jobLogListsWhatHappenedAndOpensTheJob() {
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.JobDetailActivity", new Intent().putExtra("KeyOrgId", 2));
        runner.open("com.talvolia.activities.JobLogsActivity", null);
        // The log entry is tapped by its full sentence, which records the viewing of the detail
        // opened above.
        runner.tap("Dana Reyes viewed Collect returns");
        runner.until("job opened", () -> runner.top() instanceof JobDetailActivity);
        assertEquals(2, ((JobDetailActivity) runner.top()).jobId);
    }

    // ---- helpers

    static ArrayList<String> rowTitles(ListView list) {
        // Reads items from the adapter instead of the visible rows, so rows that are off screen
        // count; items that are not jobs are skipped.
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.talvolia.datamodel.BWJob) {
                out.add(((com.talvolia.datamodel.BWJob) item).getTitle());
            }
        }
        return out;
    }

    /**
     * Compares string forms, so a numeric value matches the same number stored as text.
     */
    static boolean has(JSONArray a, String field, Object value) throws Exception {
        for (int i = 0; i < a.length(); i++) {
            if (String.valueOf(value).equals(a.getJSONObject(i).optString(field))) {
                return true;
            }
        }
        return false;
    }
}
