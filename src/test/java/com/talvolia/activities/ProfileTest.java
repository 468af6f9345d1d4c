/*
 * Exercises the profile and account screens against the server state. Each test signs in, waits
 * for the jobs tab and opens a screen by class name. Edits go through enterInDialog, which types
 * into the latest dialog's text field and confirms it. Results are then polled from FleetState,
 * either the first identity through me or the accounts array. New phones and addresses use their
 * own add screens, which must return to a profile that already lists the entry. The runner field
 * is set by openProfile or by the test and is shared with the helpers.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import standin.FleetState;

/** Profile: the own identity (names, phones, addresses, org fields) and the account edit. */
@RunWith(AppTestRunner.class)
public class ProfileTest {
    private AppRunner runner;

    @Test
    public void profileShowsIdentityAndEditsLastNameOnly() throws Exception {
        openProfile();
        String screen = runner.describe();
        // describe holds every visible string, so one check covers the name, an address and an org
        // field from the sample identity.
        assertTrue(screen, screen.contains("Dana") && screen.contains("12 Elm St") && screen.contains("B-2231"));
        runner.tap("Reyes");
        enterInDialog("Reyes-Hart");
        runner.until("last name on the server", () -> "Reyes-Hart".equals(me().optJSONObject("personal").optString("lastName")));
        // Editing the last name must leave firstName as it was and must not add a middleName key.
        JSONObject personal = me().getJSONObject("personal");
        assertEquals("Dana", personal.getString("firstName"));
        assertTrue(personal.toString(), !personal.has("middleName"));
    }

    @Test
    public void orgFieldTextIsSaved() throws Exception {
        openProfile();
        runner.tap("B-2231");
        enterInDialog("B-9000");
        runner.until("badge on the server", () -> me().toString().contains("B-9000"));
        runner.until("badge on the screen", () -> runner.describe().contains("B-9000"));
    }

    @Test
    public void addedPhoneReachesServerAndProfile() throws Exception {
        openProfile();
        runner.tap("Add");
        assertEquals(runner.describe(), AddPhoneActivity.class, runner.top().getClass());
        runner.tap("Phone number");
        enterInDialog("2175550199");
        runner.tap("Add the phone number");
        // The number is typed as ten digits. The server copy is expected with the +1 prefix and
        // the screen copy in formatted form, so both formats are checked.
        runner.until("phone on the server", () -> me().optJSONArray("phones").toString().contains("+12175550199"));
        runner.until("back on the profile", () -> runner.top() instanceof ProfileActivity);
        // Two phones are expected: the one the identity already had and the new one.
        assertEquals(2, me().getJSONArray("phones").length());
        assertTrue("the profile lists the new phone at once: " + runner.describe(), runner.describe().contains("+1 217-555-0199"));
    }

    @Test
    public void addressNeedsALabelThenReachesServerAndProfile() throws Exception {
        openProfile();
        // the Addresses section's own "Add" (the Phones section has one too)
        ViewGroup rows = runner.top().findViewById(R.id.main_layout);
        // Rows are scanned from the top, first to the Addresses header and then to the first Add
        // at or after it. The Phones section above also has an Add, which this skips.
        int row = 0;
        while (AppRunner.find(rows.getChildAt(row), "Addresses") == null) {
            row++;
        }
        while (AppRunner.find(rows.getChildAt(row), "Add") == null) {
            row++;
        }
        runner.tap(rows.getChildAt(row), "Add");
        assertEquals(runner.describe(), AddAddressActivity.class, runner.top().getClass());
        runner.tap("Address line 1");
        enterInDialog("400 Depot Rd");
        runner.tap("City");
        enterInDialog("Springfield");
        runner.tap("Postal code");
        enterInDialog("62702");
        runner.tap("Add the address");
        // Saving without a label must not reach the server. The count, checked at once, stays at
        // the single existing address.
        assertEquals("an address needs a label", 1, me().getJSONArray("addresses").length());
        runner.tap("Label");
        enterInDialog("Depot");
        runner.tap("Add the address");
        runner.until("address on the server", () -> me().optJSONArray("addresses").toString().contains("400 Depot Rd"));
        assertEquals(2, me().getJSONArray("addresses").length());
        runner.until("back on the profile", () -> runner.top() instanceof ProfileActivity);
        assertTrue("the profile lists the new address at once: " + runner.describe(), runner.describe().contains("400 Depot Rd"));
    }

    @Test
    public void accountEditChangesPasswordOnTheServer() throws Exception {
        runner = AppRunner.signedIn();
        runner.until("the main tab", () -> runner.top() instanceof JobsActivity);
        runner.open("com.talvolia.activities.UserAccountActivity", null);
        // The check afterwards searches the accounts array for the typed value.
        runner.type(R.id.id_edit_text_password, "Changed#2025");
        runner.type(R.id.id_edit_text_password_confirm, "Changed#2025");
        runner.click(R.id.id_button_ok);
        runner.until("password on the server", () -> FleetState.copyOf("accounts").toString().contains("Changed#2025"));
    }

    private void openProfile() {
        runner = AppRunner.signedIn();
        runner.until("the main tab", () -> runner.top() instanceof JobsActivity);
        runner.open("com.talvolia.activities.ProfileActivity", null);
        // Waiting for the last name in the screen text ensures the identity has loaded before any
        // row is tapped.
        runner.until("the profile", () -> runner.describe().contains("Reyes"));
    }

    /**
     * Each call takes a fresh copy, so it sees the latest server state. The signed-in identity is
     * taken to be at index 0. JSONException is rethrown unchecked so the until lambdas can call
     * this.
     */
    private static JSONObject me() {
        try {
            return FleetState.copyOf("identities").getJSONObject(0);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void enterInDialog(String text) {
        // Works only on the latest dialog, so it must follow the tap that opened it; findEdit
        // picks the EditText under the dialog's decor view.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText field = (EditText) AppRunner.findEdit(root);
        field.setText(text);
        runner.answer(DialogInterface.BUTTON_POSITIVE);
    }

}
