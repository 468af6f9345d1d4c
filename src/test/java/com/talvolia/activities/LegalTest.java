/*
 * Opens the legal screen as a signed-in user and checks two paths: confirming two warning dialogs
 * in turn deletes the account on the server and sends the app to ReLoginActivity, and tapping the
 * version row opens SettingsActivity on the tenth tap, not before.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.FleetState;

/** The legal screen: deleting the account after two warnings; the hidden settings behind the version row. */
@RunWith(AppTestRunner.class)
public class LegalTest {

    @Test
    public void deleteAccountAfterTwoWarnings() {
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.LegalActivity", null);
        runner.tap(AppRunner.string(R.string.delete_account));
        // Each warning is matched by its text before the positive button is pressed, so a skipped
        // or reordered warning fails the test.
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains(AppRunner.string(R.string.delete_account_warning_1)));
        runner.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains(AppRunner.string(R.string.delete_account_warning_2)));
        runner.answer(DialogInterface.BUTTON_POSITIVE);
        // Polled, because deletion completes asynchronously; the check searches the whole accounts
        // array for the signed-in username.
        runner.until("the account is deleted", () -> !FleetState.copyOf("accounts").toString().contains("driver@example.com"));
        // the stored sign-in no longer works: the app asks to sign in again
        runner.until("the sign-in screen", () -> runner.top() instanceof ReLoginActivity);
    }

    @Test
    public void tenTapsOnVersionOpenSettingsOnce() {
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.LegalActivity", null);
        // Nine taps must leave the legal screen on top, so a threshold below ten fails; the next
        // tap is the tenth.
        for (int i = 0; i < 9; i++) {
            runner.tap(AppRunner.string(R.string.version));
        }
        assertTrue(runner.describe(), runner.top() instanceof LegalActivity);
        runner.tap(AppRunner.string(R.string.version));
        assertTrue(runner.describe(), runner.top() instanceof SettingsActivity);
    }

}
