/*
 * Opens the feedback screen while signed in, taps two rows by their visible text and inspects the
 * intents the app tried to start. Robolectric records these intents instead of launching them.
 * Each tap must produce a chooser, and the intent wrapped inside it carries the mail or share
 * payload that is asserted.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The feedback screen: feedback goes by mail to the workspace's support address; sharing the app. */
@RunWith(AppTestRunner.class)
public class FeedbackTest {

    /** Clicks the row and returns what the app asked the system to open. */
    private static Intent tapAndCatch(AppRunner runner, String row) {
        // The text matches a label, so the code climbs the parents until it reaches the row that
        // holds the click listener.
        View v = AppRunner.find(runner.top().getWindow().getDecorView(), row);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // getNextStartedActivity takes the oldest recorded start, so each call to this helper
        // consumes the chooser that its own tap produced.
        Intent chooser = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void feedbackAndShareOfferTheirMessages() {
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.FeedbackActivity", null);
        Intent mail = tapAndCatch(runner, AppRunner.string(R.string.send_feedback));
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(AppRunner.string(R.string.feedback), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The share row's label is the two strings joined by a single space.
        Intent share = tapAndCatch(runner, AppRunner.string(R.string.share) + " " + AppRunner.string(R.string.app_name));
        assertEquals("text/plain", share.getType());
        assertEquals(AppRunner.string(R.string.download_from_here) + "\n\nhttps://play.google.com/store/apps/details?id="
                + AppRunner.app().getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

}
