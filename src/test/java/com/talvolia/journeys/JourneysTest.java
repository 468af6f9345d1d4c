package com.talvolia.journeys;

import static org.junit.Assert.assertTrue;

import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Journeys: the list of the driver's journeys. */
@RunWith(AppTestRunner.class)
public class JourneysTest {
    private static final String JOURNEYS = "com.talvolia.journeys.ui.activity.JourneysActivity";

    /** The sample driver signed in, once the relaunch has reached the main tab (it may land late on a busy host). */
    private static AppRunner signedIn() {
        AppRunner runner = AppRunner.signedIn();
        runner.until("the main tab", () -> runner.top() != null
                && runner.top().getClass().getName().equals("com.talvolia.activities.JobsActivity"));
        return runner;
    }

    @Test
    public void journeysListShowsTheJourneysOfTheDriversCollection() {
        AppRunner runner = signedIn();
        runner.open(JOURNEYS, null);
        runner.until("the journey", () -> runner.describe().contains("Depot run"));
        assertTrue(runner.describe(), runner.describe().contains("3.2 mi (10 min)")
                && runner.describe().contains("12 Elm St, Springfield") && !runner.describe().contains("No journeys"));
    }
}
