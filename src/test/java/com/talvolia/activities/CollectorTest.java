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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.FleetState;

/** The data collector: recording a labelled activity, then keeping or discarding the recording. */
@RunWith(AppTestRunner.class)
public class CollectorTest {

    private static JSONObject manualTrip() throws Exception {
        JSONArray trips = FleetState.copyOf("trips");
        for (int i = 0; i < trips.length(); i++) {
            if (trips.getJSONObject(i).optBoolean("manual")) {
                return trips.getJSONObject(i);
            }
        }
        return null;
    }

    private static void toggle(AppRunner runner, String row) {
        View v = find(runner.top().getWindow().getDecorView(), row);
        while (v.findViewById(R.id.on_off_toggle_button) == null) {
            v = (View) v.getParent();
        }
        v.findViewById(R.id.on_off_toggle_button).performClick();
        runner.settle();
    }

    @Test
    public void recordingIsStartedThenDiscarded() throws Exception {
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.CollectorActivity", null);
        toggle(runner, string(R.string.ActivityRecording));
        assertEquals("INPROGRESS", manualTrip().getString("state"));
        assertTrue(runner.view(R.id.on_off_toggle_button).isSelected());

        toggle(runner, string(R.string.ActivityRecording));
        assertEquals("COMPLETE", manualTrip().getString("state"));
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains(string(R.string.ValidateRecordText)));
        runner.answer(DialogInterface.BUTTON_NEGATIVE);
        runner.until("the recording is tagged", () -> {
            try {
                return "[\"WATER\"]".equals(String.valueOf(manualTrip().optJSONArray("tags")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(runner.describe(), !runner.view(R.id.on_off_toggle_button).isSelected());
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
