package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.FleetState;

/** Identity fields: the extra information form and the screen of another person. */
@RunWith(AppTestRunner.class)
public class IdentityFieldsTest {
    /**
     * Assigned at the start of each test and read by edit, so it must be set before edit is
     * called.
     */
    private AppRunner runner;

    @Test
    public void extraFieldsShowStoredValuesAreSavedAndRequiredOneIsChecked() throws Exception {
        runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.IdentityFieldsActivity", null);
        EditText license = edit("License class");
        EditText contact = edit("Emergency contact");
        assertEquals("CDL-A", license.getText().toString());
        license.setText("");
        contact.setText("Jo Reyes 555-0150");
        runner.click(R.id.button_next);
        assertNotNull("an empty required field is refused", AppRunner.dialogTexts());
        // The stored record still holds the old license value and none of the new contact, because
        // a refused submit writes neither field.
        assertTrue(me().toString(), me().toString().contains("CDL-A") && !me().toString().contains("Jo Reyes"));
        runner.answer(android.content.DialogInterface.BUTTON_POSITIVE);
        license.setText("CDL-B");
        runner.click(R.id.button_next);
        // Saving is asynchronous, so the test polls for the new contact value before checking the
        // license.
        runner.until("fields on the server", () -> me().toString().contains("Jo Reyes 555-0150"));
        assertTrue(me().toString(), me().toString().contains("CDL-B"));
    }

    @Test
    public void customerOnAJobCardOpensTheirIdentity() {
        runner = AppRunner.signedIn();
        // The card's customer text is filled in after loading, so the search requires a view that
        // is shown and has non-empty text, not just the right id.
        runner.until("a job card with a customer", () -> shownWithId(runner.top().getWindow().getDecorView(), R.id.customer_text_view) != null);
        shownWithId(runner.top().getWindow().getDecorView(), R.id.customer_text_view).performClick();
        // settle runs the pending work from the click so that the new activity is on top before
        // the class check.
        runner.settle();
        assertEquals(runner.describe(), IdentityHumanActivity.class, runner.top().getClass());
        runner.until("the customer's personal info", () -> runner.top() instanceof IdentityHumanActivity
                && AppRunner.find(runner.top().getWindow().getDecorView(), "Lee") != null
                && AppRunner.find(runner.top().getWindow().getDecorView(), "Park") != null
                && AppRunner.find(runner.top().getWindow().getDecorView(), "lee.park@example.com") != null);
    }

    /** The signed-in user (101) on the fleet server. */
    private static JSONObject me() {
        // Takes the first identity in the copy, which relies on the starting state listing 101
        // first.
        return FleetState.copyOf("identities").optJSONObject(0);
    }

    /**
     * Depth-first search that returns the first view with this id that is shown and has text, or
     * null. The cast throws ClassCastException if a matching view is not a TextView.
     */
    private static View shownWithId(View v, int id) {
        if (v.getId() == id && v.isShown() && ((TextView) v).getText().length() > 0) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shownWithId(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The form field whose title reads the given text. */
    private EditText edit(String title) {
        // Starts at the title's label and climbs the parents until one contains an edit field,
        // which is that row's input. A title that is not found yields null and fails with the
        // screen's description.
        View row = AppRunner.find(runner.top().getWindow().getDecorView(), title);
        while (row != null && AppRunner.findEdit(row) == null) {
            row = (View) row.getParent();
        }
        if (row == null) {
            throw new AssertionError("no field " + title + " on " + runner.describe());
        }
        return (EditText) AppRunner.findEdit(row);
    }

}
