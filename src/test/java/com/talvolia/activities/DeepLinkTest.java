/*
 * Sends VIEW intents carrying deep-link URIs to the deep-link activity and checks its answer in
 * two ways: through the latest toast text and through the account session. It then launches the
 * launcher in a new runner to see which screen a returning user lands on. The first test starts
 * from the sample state without signing in. The second starts signed in, sends an unknown path and
 * then a logout.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import app.ui4.AccountSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The deep link that signs an identity in (or out) from another app. */
@RunWith(AppTestRunner.class)
public class DeepLinkTest {

    /**
     * Only the action and data are set here; the target activity is named separately when the test
     * opens the intent.
     */
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void loginLinkSignsTheIdentityIn() {
        AppRunner.startStandIns("stubs/state/sample.json");
        AppRunner.allowAll();
        AppRunner runner = new AppRunner();
        runner.open("com.talvolia.activities.DeepLinkActivity",
                link("app://app.deep.link/login?identity=linked@example.com&checkPermissions=false"));
        // The toast appears once the link has been handled, so the test waits for any toast before
        // checking its text.
        runner.until("the link's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Login success", ShadowToast.getTextOfLatestToast());
        assertEquals("linked@example.com", AccountSession.getInstance(AppRunner.app()).getUsername());
        // signed in: the launcher opens the main tabs (on trips, as no job list was loaded yet)
        runner = new AppRunner();
        // A fresh runner starts the app as a reopening user would, so the session the link stored
        // decides the first screen.
        runner.launch(AppRunner.launcher());
        assertEquals("com.talvolia.activities.TripsActivity", runner.top().getClass().getName());
    }

    @Test
    public void logoutLinkSignsOutAndBadLinksAreRefused() {
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.DeepLinkActivity", link("app://app.deep.link/unlink"));
        // An unknown path is refused straight away with a toast, so no wait is needed before the
        // check.
        assertEquals("The Uri is not valid", ShadowToast.getTextOfLatestToast());
        runner.open("com.talvolia.activities.DeepLinkActivity", link("app://app.deep.link/logout"));
        runner.until("the logout", () -> "Logout success".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountSession.getInstance(AppRunner.app()).hasCredentials());
        runner = new AppRunner();
        runner.launch(AppRunner.launcher());
        assertEquals("com.talvolia.activities.SignUpOrLoginActivity", runner.top().getClass().getName());
    }
}
