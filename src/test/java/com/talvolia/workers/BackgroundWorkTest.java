package com.talvolia.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.WorkForegroundUpdater;
import androidx.work.impl.utils.WorkProgressUpdater;

import com.google.common.util.concurrent.ListenableFuture;

import com.mivaren.apis.TLActivityManager;
import com.talvolia.common.BWApplication;
import com.talvolia.datamodel.BWTrip;
import com.talvolia.datamodel.BWVehicle;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import app.monitor.MonitorSettings;
import app.service.DatabaseService;
import app.service.ServiceFactory;
import app.service.SyncService;
import app.service.TripService;
import app.sync.TaskRunner;
import app.ui4.NotificationMode;
import standin.FleetState;

/** The app's background work: its notification channels and the SDK's trip events reaching it (workers: WorkersTest). */
@RunWith(AppTestRunner.class)
public class BackgroundWorkTest {

    private static WorkInfo work(String name) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(AppRunner.app()).getWorkInfosForUniqueWork(name).get();
            return infos.isEmpty() ? null : infos.get(infos.size() - 1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the app's enqueued unique work as WorkManager's processor does once its delay and constraints are met
     * (Robolectric runs no job scheduler): the worker from the configured factory, with the request's id, input and tags.
     */
    private static ListenableWorker.Result runWork(AppRunner runner, String name) throws Exception {
        WorkManagerImpl wm = WorkManagerImpl.getInstance(AppRunner.app());
        WorkInfo info = work(name);
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        // WorkManager reads its database off the main thread
        WorkSpec spec = java.util.concurrent.ForkJoinPool.commonPool()
                .submit(() -> wm.getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString())).get();
        Configuration config = wm.getConfiguration();
        WorkerParameters params = new WorkerParameters(info.getId(), spec.input, info.getTags(), new WorkerParameters.RuntimeExtras(),
                0, spec.getGeneration(), config.getExecutor(), wm.getWorkTaskExecutor(), config.getWorkerFactory(),
                new WorkProgressUpdater(wm.getWorkDatabase(), wm.getWorkTaskExecutor()),
                new WorkForegroundUpdater(wm.getWorkDatabase(), wm.getProcessor(), wm.getWorkTaskExecutor()));
        ListenableWorker worker = config.getWorkerFactory().createWorkerWithDefaultFallback(AppRunner.app(), spec.workerClassName, params);
        ListenableFuture<ListenableWorker.Result> result = worker.startWork();
        runner.until(spec.workerClassName + " done", result::isDone);
        return result.get();
    }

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
