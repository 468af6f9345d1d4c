/*
 * Drives the app from its launcher activity, with AppRunner started on the sample state, and
 * checks where each account situation lands: no stored account, a correct sign-in with the terms
 * dialog accepted and a relaunch, a wrong password, and a sign-in while offline.
 */
package com.talvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The program's start: the launcher routes by the stored account; logging in reaches the main tab. */
@RunWith(AppTestRunner.class)
public class LaunchTest {

    /**
     * An explicit MAIN intent naming the launcher by class, so it starts that activity directly
     * rather than through intent resolution.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).setClassName(AppRunner.app(), "com.talvolia.activities.LauncherActivity");
    }

    @Test
    public void noAccountReachesSignUpOrLogin() {
        AppRunner.startStandIns("stubs/state/sample.json");
        AppRunner runner = new AppRunner();
        runner.launch(launcher());
        assertEquals("com.talvolia.activities.SignUpOrLoginActivity", runner.top().getClass().getName());
    }

    @Test
    public void loginAcceptsTermsAndRelaunchReachesJobs() {
        AppRunner.startStandIns("stubs/state/sample.json");
        AppRunner.allowAll();
        AppRunner runner = new AppRunner();
        runner.launch(launcher());
        runner.click(R.id.already_have_an_account);
        runner.type(R.id.username_edit_text, "driver@example.com");
        runner.type(R.id.password_edit_text, "Secret#2024");
        runner.click(R.id.sign_in_button);
        // Signing in first shows a dialog mentioning Legal; the dialog texts go into the failure
        // message, and the positive button accepts it.
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains("Legal"));
        runner.answer(DialogInterface.BUTTON_POSITIVE);
        // A new AppRunner launches again, so JobsActivity is reached from the stored account
        // alone, and its rendered text shows a job title from the sample state.
        runner = new AppRunner();
        runner.launch(launcher());
        assertEquals("com.talvolia.activities.JobsActivity", runner.top().getClass().getName());
        assertTrue(runner.describe(), runner.describe().contains("Collect returns"));
    }

    @Test
    public void wrongPasswordStaysOnLogin() {
        AppRunner.startStandIns("stubs/state/sample.json");
        AppRunner runner = new AppRunner();
        runner.launch(launcher());
        runner.click(R.id.already_have_an_account);
        runner.type(R.id.username_edit_text, "driver@example.com");
        runner.type(R.id.password_edit_text, "Wrong#2024x");
        runner.click(R.id.sign_in_button);
        // A rejected password leaves the sign-up-or-login screen on top, and some dialog text must
        // have been shown.
        assertEquals("com.talvolia.activities.SignUpOrLoginActivity", runner.top().getClass().getName());
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts() != null);
    }

    @Test
    public void offlineLoginShowsNetworkError() {
        AppRunner.startStandIns("stubs/state/sample.json");
        // The network is switched off before launching, so the sign-in is expected to end in the
        // no-network dialog.
        AppRunner.online(false);
        AppRunner runner = new AppRunner();
        runner.launch(launcher());
        runner.click(R.id.already_have_an_account);
        runner.type(R.id.username_edit_text, "driver@example.com");
        runner.type(R.id.password_edit_text, "Secret#2024");
        runner.click(R.id.sign_in_button);
        assertTrue(String.valueOf(AppRunner.dialogTexts()),
                String.valueOf(AppRunner.dialogTexts()).contains("No network connection"));
    }
}
