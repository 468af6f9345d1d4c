package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.FleetState;

/** The fleets screen: joining a fleet by its access code, and leaving one. */
@RunWith(AppTestRunner.class)
public class FleetsTest {

    private static JSONObject me() throws Exception {
        org.json.JSONArray all = FleetState.copyOf("identities");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == 101) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("no identity 101");
    }

    @Test
    public void joinByAccessCode() throws Exception {
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.FleetsActivity", null);
        assertTrue(runner.describe(), AppRunner.visibleTexts(runner.top()).contains("Northwind Haulage"));

        runner.type(R.id.edit_text_token, "NOSUCHCODE");
        runner.click(R.id.join_group_button);
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts() != null);
        // Group 21 is the one the valid code adds later, so it must still be absent after the
        // refused attempt.
        assertFalse(me().getJSONArray("groupIds").toString().contains("21"));
        runner.answer(DialogInterface.BUTTON_POSITIVE);

        runner.type(R.id.edit_text_token, "HARBOR21");
        runner.click(R.id.join_group_button);
        runner.until("the joined fleet is listed", () -> AppRunner.visibleTexts(runner.top()).contains("Harbor Logistics"));
        // The existing group 11 stays first and the joined group is appended after it, giving
        // exactly [11,21].
        assertEquals("[11,21]", me().getJSONArray("groupIds").toString());
    }

    @Test
    public void leaveFleet() throws Exception {
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.FleetsActivity", null);
        runner.click(R.id.leave_button);
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains(AppRunner.string(R.string.do_you_want_to_leave_fleet)));
        runner.answer(DialogInterface.BUTTON_POSITIVE);
        runner.until("the fleet is left", () -> {
            try {
                return me().getJSONArray("orgProfiles").length() == 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        runner.until("the confirmation", () -> String.valueOf(AppRunner.dialogTexts()).contains(AppRunner.string(R.string.successfully_left_fleet)));
        runner.answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(runner.describe(), runner.top() instanceof FleetsActivity);
    }

}
