package com.talvolia.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import androidx.work.WorkManager;

import com.mivaren.apis.TLActivityManager;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.UUID;

import app.service.DatabaseService;
import app.service.ServiceFactory;
import app.service.TripService;

/** The app's background work: its notification channels and the SDK's trip events reaching it (workers: WorkersTest). */
@RunWith(AppTestRunner.class)
public class BackgroundWorkTest {

    /**
     * Runs the app's enqueued unique work as WorkManager's processor does once its delay and constraints are met
     * (Robolectric runs no job scheduler): the worker from the configured factory, with the request's id, input and tags.
     */

    private static Object service(int id) {
        return ServiceFactory.getInstance(AppRunner.app()).getService(id);
    }

    /** The engine start creates the background-run and alert channels and drops the retired GPS channel. */
    @Test
    public void engineStartCreatesNotificationChannels() {
        NotificationManager nm = AppRunner.app().getSystemService(NotificationManager.class);
        nm.createNotificationChannel(new NotificationChannel("notif-channel-id-gps", "GPS", NotificationManager.IMPORTANCE_LOW));
        AppRunner.signedIn();
        assertNull(nm.getNotificationChannel("notif-channel-id-gps"));
        assertEquals(NotificationManager.IMPORTANCE_LOW, nm.getNotificationChannel("background-run-notif-channel-id").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("notif-channel-id-alert").getImportance());
    }

    /** Trip events of the SDK reach the app's listener, which stores the trip for the trip screens. */
    @Test
    public void tripEventsReachTheAppsTripStore() {
        AppRunner runner = AppRunner.signedIn();
        DatabaseService trips = ((TripService) service(16)).database;
        UUID id = TLActivityManager.StartManualTrip();
        runner.until("the started trip stored", () -> trips.getTrip(id) != null);
        TLActivityManager.StopManualTrip(id);
        runner.until("the stopped trip stored", () -> trips.getTrip(id).getEndTime() > trips.getTrip(id).getStartTime());
    }
}
