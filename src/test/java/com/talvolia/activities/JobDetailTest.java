package com.talvolia.activities;

import static com.talvolia.activities.JobsTest.has;
import static com.talvolia.activities.SignUpOrLoginTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talvolia.R;
import com.talvolia.datamodel.BWJob;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

import app.service.JobManager;
import app.service.ServiceFactory;
import standin.FleetState;

/** One job: its tasks, comments, attachments and links, and the screens it opens for people, customers and vehicles. */
@RunWith(AppTestRunner.class)
public class JobDetailTest {

    /**
     * Signs in, opens the detail with the job id under the KeyOrgId extra, and waits until the
     * screen description contains the given text. The same text also serves as the wait's label,
     * so callers receive a screen that has loaded.
     */
    private static AppRunner detail(int jobId, String waitFor) {
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.JobDetailActivity", new Intent().putExtra("KeyOrgId", jobId));
        runner.until(waitFor, () -> runner.describe().contains(waitFor));
        return runner;
    }

    /**
     * Searches a fresh copy of the stored jobs by id and returns null when no job has that id, so
     * a caller's chained getters would then throw.
     */
    private static JSONObject job(int id) throws Exception {
        JSONArray jobs = FleetState.copyOf("jobs");
        for (int i = 0; i < jobs.length(); i++) {
            if (jobs.getJSONObject(i).getInt("id") == id) {
                return jobs.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void answeringABooleanTaskReachesTheServer() throws Exception {
        AppRunner runner = detail(1, "Load checked");
        View row = AppRunner.find(runner.top().getWindow().getDecorView(), "Load checked");
        // Climbs from the task's label to the first ancestor that holds a switch button, which is
        // that task's own toggle.
        while (row.findViewById(R.id.switch_image_button) == null) {
            row = (View) row.getParent();
        }
        View toggle = row.findViewById(R.id.switch_image_button);
        toggle.performClick();
        runner.until("task stored", () -> {
            try {
                // The first task of the stored job is the one that was toggled; its value object
                // appears only once the answer has been saved.
                return job(1).getJSONArray("jobTasks").getJSONObject(0).optJSONObject("value") != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(job(1).getJSONArray("jobTasks").getJSONObject(0).getJSONObject("value").getBoolean("data"));
        assertTrue(toggle.isSelected());

        // Back with every task done asks to mark the job done; OK opens the job-state sheet.
        runner.top().onBackPressed();
        // settle runs the pending work so that the done prompt exists before dialogTexts reads it.
        runner.settle();
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains(AppRunner.string(R.string.update_job_to_done_text)));
        runner.answer(android.content.DialogInterface.BUTTON_POSITIVE);
        // After OK, the newest dialog is the job-state sheet, and the state label is tapped within
        // its decor view.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains(AppRunner.string(R.string.select_job_state)));
        runner.tap(sheet.getWindow().getDecorView(), AppRunner.string(R.string.job_state_successful));
        runner.until("state stored", () -> {
            try {
                return "successful".equals(job(1).optString("jobStateId"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Choosing a state also moves the job's stored progress to Done.
        assertEquals("Done", job(1).getString("jobProgressId"));
        // Reopening the detail confirms that the screen shows the stored state and progress.
        runner.open("com.talvolia.activities.JobDetailActivity", new Intent().putExtra("KeyOrgId", 1));
        runner.until("state shown", () -> runner.describe().contains(AppRunner.string(R.string.job_state_successful)));
        assertTrue(runner.describe(), runner.describe().contains("Done"));
    }

    @Test
    public void customerAddedFromThePickerBecomesTheJobsCustomer() throws Exception {
        AppRunner runner = detail(1, "Load checked");
        // Details and then Edit lead to the people picker for the job's customer.
        runner.tap("Details");
        runner.tap("Edit");
        assertEquals(runner.describe(), SelectHumanIdentitiesActivity.class, runner.top().getClass());
        runner.tap("Add customer");
        assertEquals(runner.describe(), CreateCustomerActivity.class, runner.top().getClass());
        runner.type(R.id.firstname_edit_text, "Lena");
        runner.type(R.id.lastname_edit_text, "Voss");
        runner.type(R.id.username_edit_text, "lena.voss@example.org");
        runner.click(R.id.create_button);
        runner.until("customer stored", () -> FleetState.copyOf("identities").toString().contains("lena.voss@example.org"));
        // the form closes and hands the new customer to the picker, which shows it chosen
        runner.until("back on the picker", () -> runner.top() instanceof SelectHumanIdentitiesActivity);
        runner.until("the new customer on the picker", () -> runner.describe().contains("Lena Voss"));
        runner.top().onBackPressed();
        runner.until("back on the job", () -> runner.top() instanceof JobDetailActivity);
        // Resolves the job's customerIdentity id against the stored identities, so this passes
        // only when the job points at the newly created customer.
        runner.until("Lena Voss as the job's customer on the server", () -> {
            try {
                JSONObject customer = find(FleetState.copyOf("identities"), "id", job(1).getJSONObject("customerIdentity").getInt("id"));
                return customer != null && "lena.voss@example.org".equals(customer.getJSONObject("personal").optString("username"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        runner.until("the job's customer shown", () -> runner.describe().contains("Lena Voss"));
    }

    @Test
    public void addingAVehicleToAJobStoresIt() throws Exception {
        AppRunner runner = AppRunner.signedIn();
        // Opens the vehicle picker directly with org and job ids instead of going through the
        // detail screen.
        runner.open("com.talvolia.activities.AddVehicleToJobActivity", new Intent().putExtra("KEY_ORG_ID", 1).putExtra("KEY_JOB_ID", 1));
        runner.until("vehicles", () -> runner.describe().contains("Truck 7"));
        runner.tap("Truck 7");
        runner.until("vehicle stored", () -> {
            try {
                return job(1).optJSONObject("entityIdentity") != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The stored entity must be the tapped vehicle, which has id 301 in the starting state.
        assertEquals(301, job(1).getJSONObject("entityIdentity").getInt("id"));
    }

    @Test
    public void linkedJobShowsAsParent() {
        AppRunner runner = detail(6, "Route stop A");
        runner.tap("Linked jobs");
        // The link section labels the linked job with the Parent string, and the job must also
        // appear by its text RsB.
        runner.until("link", () -> runner.describe().contains(runner.top().getString(R.string.Parent)));
        assertTrue(runner.describe(), runner.describe().contains("RsB"));
    }

    @Test
    public void aTaskAnswerThatUpdatesNoTaskLeavesTheLinkedCopysPoints() {
        detail(6, "Route stop A");
        // Takes the job manager from the service factory; the in-memory copy of the linked job is
        // taken from job 6's first link.
        JobManager jobs = (JobManager) ServiceFactory.getInstance(AppRunner.app()).getService(31);
        BWJob copy = null;
        for (BWJob job : jobs.jobs) {
            if (job.getId() == 6) {
                copy = job.getLinks().get(0).getLinkedJob();
            }
        }
        // Job 6's first link must point at job 7.
        assertEquals(7, copy.getId());
        // Points are set by hand so that any change made by the task call would show up.
        copy.setPoints(5);
        // job 7 has no task from template task 1, so nothing is updated and no points are known
        jobs.setBooleanTaskValue(7, 1, true);
        assertEquals(5, copy.getPoints());
    }

    @Test
    public void postingACommentStoresAndListsIt() throws Exception {
        AppRunner runner = detail(2, "Collect returns");
        runner.tap("Comments");
        runner.type(R.id.comment_edit_text, "Gate code 4411");
        runner.click(R.id.send_button);
        runner.until("comment stored", () -> {
            try {
                // has compares the body field as a string within a fresh copy of the stored
                // comments.
                return has(FleetState.copyOf("comments"), "body", "Gate code 4411");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Searches only within the comment list view, so text left in the input box does not
        // count.
        runner.until("comment listed", () -> AppRunner.find(runner.view(R.id.comments_list_view), "Gate code 4411") != null);
        runner.type(R.id.comment_edit_text, "Forklift at dock 3");
        runner.click(R.id.send_button);
        runner.until("second comment listed", () -> AppRunner.find(runner.view(R.id.comments_list_view), "Forklift at dock 3") != null);
        // newest first
        String screen = runner.describe();
        // Compares the positions of the two texts in the screen description, so the later comment
        // must come before the earlier one.
        assertTrue(screen, screen.indexOf("Forklift at dock 3") < screen.indexOf("Gate code 4411"));
    }

    @Test
    public void deletingAnAttachmentRemovesItFromTheJob() throws Exception {
        AppRunner runner = detail(2, "Collect returns");
        runner.tap("Attachments");
        runner.until("attachment", () -> runner.describe().contains("Return slip"));
        View row = AppRunner.find(runner.top().getWindow().getDecorView(), "Return slip");
        // Climbs from the attachment's label to the row that holds its delete icon.
        while (row.findViewById(R.id.delete_image_view) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.delete_image_view).performClick();
        // settle runs the click so that the confirmation dialog is showing before its text is
        // read.
        runner.settle();
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains(AppRunner.string(R.string.delete_confirmation)));
        runner.answer(android.content.DialogInterface.BUTTON_POSITIVE);
        runner.until("file deleted", () -> {
            try {
                // Job 2's stored file list must become empty after the deletion.
                return job(2).getJSONArray("files").length() == 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        runner.until("file gone from the screen", () -> !runner.describe().contains("Return slip"));
    }

    @Test
    public void pickingAnAssigneeSavesItOnBack() throws Exception {
        AppRunner runner = AppRunner.signedIn();
        // Opens the picker with the assignees role, org 1 and job 7 passed as long extras, and an
        // empty list of chosen identities.
        runner.open("com.talvolia.activities.SelectHumanIdentitiesActivity", new Intent()
                .putExtra("KEY_SEARCH_TYPE", app.ui3.PartyRole.assignees.ordinal()).putExtra("KEY_ORG_ID", 1L)
                .putExtra("KEY_JOB_ID", 7L).putExtra("KEY_IDENTITIES", new ArrayList<>()));
        runner.until("the org's people", () -> runner.describe().contains("Kim Berg"));
        // Only people of the org are listed, so a person outside it must be absent.
        assertFalse(runner.describe(), runner.describe().contains("Ada Moss"));
        runner.type(R.id.search_edit_text, "okafor");
        runner.settle();
        // The search filters asynchronously; waiting for an unmatched name to disappear confirms
        // that the filter has run.
        runner.until("search result", () -> !runner.describe().contains("Kim Berg"));
        runner.tap("Sam Okafor");
        // Assign to me adds the signed-in user and then hides its own button, as the next
        // assertion checks.
        runner.tap(AppRunner.string(R.string.assign_to_me));
        assertTrue(runner.describe(), runner.describe().contains("Dana Reyes") && !runner.describe().contains(AppRunner.string(R.string.assign_to_me)));
        // The header's left button leaves the picker, and that is the point at which the choice
        // must be saved.
        runner.click(R.id.header_left_image_button);
        runner.until("assignees stored", () -> {
            try {
                String assignees = job(7).getJSONArray("jobAssignees").toString();
                // Substring checks on the serialized assignees require both 102 and the signed-in
                // user's id, 101.
                return assignees.contains("102") && assignees.contains("101");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        runner.until("picker closed", () -> !(runner.top() instanceof SelectHumanIdentitiesActivity));
    }
}
