package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        tap(runner, string(R.string.delete_account));
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains(string(R.string.delete_account_warning_1)));
        runner.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains(string(R.string.delete_account_warning_2)));
        runner.answer(DialogInterface.BUTTON_POSITIVE);
        runner.until("the account is deleted", () -> !FleetState.copyOf("accounts").toString().contains("driver@example.com"));
        // the stored sign-in no longer works: the app asks to sign in again
        runner.until("the sign-in screen", () -> runner.top() instanceof ReLoginActivity);
    }

    @Test
    public void tenTapsOnVersionOpenSettingsOnce() {
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.LegalActivity", null);
        for (int i = 0; i < 9; i++) {
            tap(runner, string(R.string.version));
        }
        assertTrue(runner.describe(), runner.top() instanceof LegalActivity);
        tap(runner, string(R.string.version));
        assertTrue(runner.describe(), runner.top() instanceof SettingsActivity);
    }
    private static String string(int id) {
        return AppRunner.app().getString(id);
    }

    /** Clicks the row that shows the text, as a user would. */
    private static void tap(AppRunner runner, String text) {
        View v = find(runner.top().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no " + text + " on " + runner.describe());
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        runner.settle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
