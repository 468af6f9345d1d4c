package com.talvolia.debug.loma;

import static org.junit.Assert.assertEquals;

import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The locations debug screen (Settings > Debug > Locations): the device's locations as the SDK's location API reports them. */
@RunWith(AppTestRunner.class)
public class LomaTest {

    @Test
    public void storedAndLiveLocationsAreListedNewestFirstWithTheirDistance() {
        AppRunner runner = AppRunner.signedIn();
        AppRunner.fix(39.7817, -89.6501);
        runner.settle();
        runner.open("com.talvolia.activities.SettingsActivity", null);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // the stored location comes from the SDK's location query when the screen opens
        runner.tap(AppRunner.string(R.string.locations));
        runner.until("the stored location", () -> runner.describe().contains("(39.7817|-89.6501) - "));
        // a new fix reaches the open screen through the SDK's location events
        AppRunner.fix(39.7900, -89.6400);
        runner.until("the new location", () -> runner.describe().contains("(39.7900|-89.6400) - "));
        List<String> texts = AppRunner.visibleTexts(runner.top());
        int newest = texts.indexOf("(39.7900|-89.6400) - ");
        int older = texts.indexOf("(39.7817|-89.6501) - ");
        assertEquals(runner.describe(), "0.8 mi", texts.get(older + 1));
        assertEquals(runner.describe(), true, newest < older);
    }
}
