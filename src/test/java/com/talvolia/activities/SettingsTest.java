/*
 * Covers the settings screen. The manual drive detection toggle is refused with an explaining
 * dialog both when monitoring is off and when duty follows a schedule. Logout after confirmation
 * leads to SignUpOrLoginActivity, and sending diagnostics zips the diag folder's files into the
 * cache. Each test opens SettingsActivity and first dismisses any dialog it shows on opening.
 * toggle finds a row by its text and clicks that row's own on/off button.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;

/** The settings tab: drive monitoring mode, log out after the sync-up, diagnostics. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    /** Signs in as another user of the sample state, as AppRunner.signedIn does it for the first. */
    private static AppRunner signedInAs(String user, String password) {
        // Repeats the sign-in from the welcome screen with the given credentials and confirms the
        // dialog that follows. It then launches anew, so the returned runner starts from the
        // launcher already signed in.
        AppRunner.startStandIns("stubs/state/sample.json");
        AppRunner.allowAll();
        AppRunner runner = new AppRunner();
        runner.launch(AppRunner.launcher());
        runner.click(R.id.already_have_an_account);
        runner.type(R.id.username_edit_text, user);
        runner.type(R.id.password_edit_text, password);
        runner.click(R.id.sign_in_button);
        runner.answer(DialogInterface.BUTTON_POSITIVE);
        runner = new AppRunner();
        runner.launch(AppRunner.launcher());
        return runner;
    }

    /** Switches the on/off toggle of the row that shows the text. */
    static void toggle(AppRunner runner, String row) {
        // Climbs from the text's view to the nearest ancestor that contains an on/off toggle, so
        // the button clicked belongs to that row and not to another one.
        View v = AppRunner.find(runner.top().getWindow().getDecorView(), row);
        while (v.findViewById(R.id.on_off_toggle_button) == null) {
            v = (View) v.getParent();
        }
        v.findViewById(R.id.on_off_toggle_button).performClick();
        // settle lets any dialog or state change from the click land before the caller asserts.
        runner.settle();
    }

    private static void dismissDialogs() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is dismissed; having no dialog at all is fine.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Test
    public void manualDetectionNeedsMonitoringOn() {
        // For this user the toggle is refused with the start-monitoring-first message. For the
        // default signed-in driver below, the refusal says duty is schedule driven instead.
        AppRunner runner = signedInAs("dispatch@example.com", "Dispatch#2024");
        runner.open("com.talvolia.activities.SettingsActivity", null);
        dismissDialogs();
        toggle(runner, AppRunner.string(R.string.manual_drive_detection));
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains(AppRunner.string(R.string.drive_monitoring_start_monitoring_first)));
        assertFalse(((SettingsActivity) runner.top()).manualDriveItem.toggleButton.isSelected());
    }

    @Test
    public void scheduledDriverCannotSwitchTheMonitorMode() {
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.SettingsActivity", null);
        dismissDialogs();
        toggle(runner, AppRunner.string(R.string.manual_drive_detection));
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains(AppRunner.string(R.string.drive_monitoring_duty_is_schedule_driven)));
        dismissDialogs();
        assertFalse(((SettingsActivity) runner.top()).manualDriveItem.toggleButton.isSelected());
        // Besides the button, the stored monitor mode must still not be manual.
        assertFalse(app.monitor.MonitorSettings.isManual(app.monitor.MonitorSettings.getMonitorMode(AppRunner.app())));
    }

    @Test
    public void logoutAfterSyncUp() {
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.SettingsActivity", null);
        dismissDialogs();
        runner.tap(AppRunner.string(R.string.logout));
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains(AppRunner.string(R.string.do_you_want_to_logout)));
        runner.answer(DialogInterface.BUTTON_POSITIVE);
        runner.until("the sign-up screen", () -> runner.top() instanceof SignUpOrLoginActivity);
    }

    @Test
    public void diagnosticsAreZipped() throws Exception {
        // The two files are written before sign-in so the settings row counts them, which makes
        // its label end in " (2)".
        File diag = new File(AppRunner.app().getFilesDir(), "diag");
        diag.mkdirs();
        for (String name : new String[]{"a.log", "b.log"}) {
            try (FileOutputStream out = new FileOutputStream(new File(diag, name))) {
                out.write(name.getBytes());
            }
        }
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.SettingsActivity", null);
        dismissDialogs();
        runner.tap(AppRunner.string(R.string.send_diag) + " (2)");
        File zip = new File(AppRunner.app().getCacheDir(), "diagnostics/diag.zip");
        runner.until("the zip", zip::exists);
        try (ZipFile z = new ZipFile(zip)) {
            // The zip must hold both files, and no toast may have been shown.
            assertEquals(2, z.size());
        }
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

}
