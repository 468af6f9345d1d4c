/*
 * Drives the signed-out flows from a fresh launch and checks the results in FleetState. A sign-up
 * with a registration code creates an account and an identity in that code's group, then asks for
 * the identity fields once before the main tab. Mismatched passwords keep sign-up disabled, and a
 * taken email creates nothing. A password reset is stored only for a known user. A user with two
 * workspaces picks one, and its API key ends up in the session. find looks up an array element by
 * the value of one field.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.FleetState;

/** The signed-out screens: sign-up, password reset and the choice of workspace. */
@RunWith(AppTestRunner.class)
public class SignUpOrLoginTest {

    private static AppRunner welcome() {
        // Loads the sample state and grants permissions before launching, so each test starts on
        // the welcome screen.
        AppRunner.startStandIns("stubs/state/sample.json");
        AppRunner.allowAll();
        AppRunner runner = new AppRunner();
        runner.launch(AppRunner.launcher());
        return runner;
    }

    static JSONObject find(JSONArray list, String key, Object value) {
        for (int i = 0; i < list.length(); i++) {
            // Values are compared as strings, so an int id matches its number and a missing key
            // reads as "null". The first match wins, and null means no match.
            if (String.valueOf(value).equals(list.optJSONObject(i).opt(key) + "")) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    private static void fillSignUp(AppRunner runner, String email, String password, String confirm) {
        runner.type(R.id.first_name_edit_text, "Rae");
        runner.type(R.id.last_name_edit_text, "Tanaka");
        runner.type(R.id.email_edit_text, email);
        runner.type(R.id.password_edit_text, password);
        runner.type(R.id.confirm_password_edit_text, confirm);
    }

    @Test
    public void signUpJoinsTheCodesGroupAsksForTheIdentityFieldsOnceThenOpensTheMainTab() throws Exception {
        AppRunner runner = welcome();
        runner.click(R.id.get_Started_now_button);
        fillSignUp(runner, "rae@example.com", "Newbie#2024", "Newbie#2024");
        runner.type(R.id.registration_code_edit_text, "NIGHTS");
        runner.click(R.id.sign_up_button);
        // The legal dialog must be accepted before the sign-up completes and the server state is
        // read.
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains("Legal"));
        runner.answer(DialogInterface.BUTTON_POSITIVE);
        JSONObject account = find(FleetState.copyOf("accounts"), "username", "rae@example.com");
        JSONObject identity = find(FleetState.copyOf("identities"), "id", account.getInt("id"));
        // The registration code typed above must put the new identity in group 12 and in no other
        // group.
        assertEquals("[12]", identity.getJSONArray("groupIds").toString());
        assertEquals("Rae", identity.getJSONObject("personal").getString("firstName"));
        // A new launch shows the identity fields first. After they are saved, the next launch goes
        // straight to Trips, which shows the fields are asked for only once.
        runner = new AppRunner();
        runner.launch(AppRunner.launcher());
        assertEquals("com.talvolia.activities.IdentityFieldsActivity", runner.top().getClass().getName());
        runner.type(R.id.id_edit_text, "CDL-B");
        runner.click(R.id.button_next);
        // The new driver has no jobs yet, so the launcher's main tab is Trips (LauncherStepRunnable).
        assertEquals(runner.describe(), "com.talvolia.activities.TripsActivity", runner.top().getClass().getName());
        runner = new AppRunner();
        runner.launch(AppRunner.launcher());
        assertEquals(runner.describe(), "com.talvolia.activities.TripsActivity", runner.top().getClass().getName());
    }

    @Test
    public void signUpRefusesMismatchedPasswordsAndTakenEmail() {
        AppRunner runner = welcome();
        int accounts = FleetState.copyOf("accounts").length();
        runner.click(R.id.get_Started_now_button);
        fillSignUp(runner, "driver@example.com", "Newbie#2024", "Newbie#2025");
        // With different confirmation text the button stays disabled, so it is clicked only after
        // the texts match.
        assertFalse(runner.view(R.id.sign_up_button).isEnabled());
        runner.type(R.id.confirm_password_edit_text, "Newbie#2024");
        runner.click(R.id.sign_up_button);
        // The email belongs to an existing account, so sign-up is refused; the screen stays open
        // and the account count must not change.
        assertTrue(String.valueOf(AppRunner.dialogTexts()), String.valueOf(AppRunner.dialogTexts()).contains("is taken"));
        assertEquals("com.talvolia.activities.SignUpOrLoginActivity", runner.top().getClass().getName());
        assertEquals(accounts, FleetState.copyOf("accounts").length());
    }

    @Test
    public void forgotPasswordSendsTheResetOrSaysWhyNot() throws Exception {
        AppRunner runner = welcome();
        runner.click(R.id.already_have_an_account);
        runner.type(R.id.username_edit_text, "nobody@example.com");
        runner.click(R.id.forgot_password);
        // Confirms the dialog that the forgot-password link opens, using the username already
        // typed.
        runner.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts()
                .contains(AppRunner.app().getString(R.string.failed_to_send_pswd_reset_req) + "nobody@example.com"));
        // An unknown user gets the failure text with the name appended and no reset is stored. The
        // known user then gets the sent text and exactly one stored reset under that name.
        assertEquals(0, FleetState.copyOf("passwordResets").length());
        runner.answer(DialogInterface.BUTTON_POSITIVE);
        runner.type(R.id.username_edit_text, "dispatch@example.com");
        runner.click(R.id.forgot_password);
        runner.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts()
                .contains(AppRunner.app().getString(R.string.password_reset_req_sent) + "dispatch@example.com"));
        JSONArray resets = FleetState.copyOf("passwordResets");
        assertEquals(1, resets.length());
        assertEquals("dispatch@example.com", resets.getJSONObject(0).getString("username"));
    }

    @Test
    public void twoWorkspacesAreListedAndThePickedOneIsUsed() {
        AppRunner runner = welcome();
        runner.click(R.id.already_have_an_account);
        runner.type(R.id.username_edit_text, "twofleets@example.com");
        runner.type(R.id.password_edit_text, "Fleets#2024");
        runner.click(R.id.sign_in_button);
        List<String> texts = AppRunner.dialogTexts();
        assertTrue(String.valueOf(texts), texts.contains("Fleet sample") && texts.contains("Harbor fleet"));
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView)
                org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Position 1 is the second workspace in the list. The session's API key and username
        // afterwards show that this workspace was used.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        runner.settle();
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains("Legal"));
        runner.answer(DialogInterface.BUTTON_POSITIVE);
        app.ui4.AccountSession session = app.ui4.AccountSession.getInstance(AppRunner.app());
        assertEquals("harbor-api-key", session.getApiKey());
        assertEquals("twofleets@example.com", session.getUsername());
    }
}
