/*
 * Opens ReLoginActivity directly with the error extras built by failed and checks two reactions.
 * Invalid credentials show the message, keep the username filled, reject a wrong retry and accept
 * the right password into JobsActivity. An SSO error hides the credential fields and the sign-in
 * button and shows the SSO message.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;
import com.mivaren.apis.util.auth.TLAuthenticationResult;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The re-login screen the app sends a signed-in user to when the session fails. */
@RunWith(AppTestRunner.class)
public class ReLoginTest {

    /**
     * The state is passed as its enum ordinal, so the extra depends on the declaration order of
     * TLAuthenticationResult.State. The message may be null, as in the SSO case.
     */
    private static Intent failed(TLAuthenticationResult.State state, String message) {
        return new Intent().putExtra("KeyErrorCode", state.ordinal()).putExtra("KeyErrorMessage", message);
    }

    @Test
    public void invalidCredentialsAskForThePasswordAgain() {
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.ReLoginActivity",
                failed(TLAuthenticationResult.State.invalid_credentials, "Invalid username or password"));
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains("Invalid username or password"));
        runner.answer(DialogInterface.BUTTON_POSITIVE);
        // The username field is filled from the signed-in account, so only the password is typed.
        assertEquals("driver@example.com", ((TextView) runner.view(R.id.username_edit_text)).getText().toString());
        runner.type(R.id.password_edit_text, "Wrong#2024x");
        runner.click(R.id.sign_in_button);
        // A wrong password shows the same message and keeps ReLoginActivity on top; that dialog is
        // dismissed before the correct password is tried.
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains("Invalid username or password"));
        assertEquals("com.talvolia.activities.ReLoginActivity", runner.top().getClass().getName());
        runner.answer(DialogInterface.BUTTON_POSITIVE);
        runner.type(R.id.password_edit_text, "Secret#2024");
        runner.click(R.id.sign_in_button);
        // top() is checked for null before its class name is read.
        runner.until("the main tab", () -> runner.top() != null
                && runner.top().getClass().getName().equals("com.talvolia.activities.JobsActivity"));
    }

    @Test
    public void ssoErrorHidesTheCredentialsAndSaysSignOnFailed() {
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.ReLoginActivity", failed(TLAuthenticationResult.State.sso_error, null));
        assertEquals(View.INVISIBLE, runner.view(R.id.credentials_layout).getVisibility());
        assertEquals(View.INVISIBLE, runner.view(R.id.sign_in_button).getVisibility());
        assertTrue(String.valueOf(AppRunner.dialogTexts()),
                AppRunner.dialogTexts().contains(AppRunner.app().getString(R.string.sso_error_msg)));
    }
}
