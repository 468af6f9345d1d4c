package com.talvolia.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.WorkForegroundUpdater;
import androidx.work.impl.utils.WorkProgressUpdater;

import com.google.common.util.concurrent.ListenableFuture;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.internal.EngineManager;
import com.mivaren.internal.rescue.RestartWorker;
import com.talvolia.common.BWApplication;
import com.talvolia.datamodel.BWTrip;
import com.talvolia.datamodel.BWVehicle;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import app.monitor.MonitorSettings;
import app.service.DatabaseService;
import app.service.ServiceFactory;
import app.service.SyncService;
import app.service.TripService;
import app.sync.TaskRunner;
import app.ui4.NotificationMode;
import standin.FleetState;

/** The app's workers, built and run as WorkManager's processor does with the work the app enqueues. */
@RunWith(AppTestRunner.class)
public class WorkersTest {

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
    private static ListenableWorker.Result runWork(AppRunner runner, String name, Class<? extends ListenableWorker> type) throws Exception {
        WorkManagerImpl wm = WorkManagerImpl.getInstance(AppRunner.app());
        WorkInfo info = work(name);
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        assertTrue(info.getTags().contains(type.getName()));
        Configuration config = wm.getConfiguration();
        // the app's requests carry no input data
        WorkerParameters params = new WorkerParameters(info.getId(), androidx.work.Data.EMPTY, info.getTags(), new WorkerParameters.RuntimeExtras(),
                0, info.getGeneration(), config.getExecutor(), wm.getWorkTaskExecutor(), config.getWorkerFactory(),
                new WorkProgressUpdater(wm.getWorkDatabase(), wm.getWorkTaskExecutor()),
                new WorkForegroundUpdater(wm.getWorkDatabase(), wm.getProcessor(), wm.getWorkTaskExecutor()));
        ListenableWorker worker = config.getWorkerFactory().createWorkerWithDefaultFallback(AppRunner.app(), type.getName(), params);
        ListenableFuture<ListenableWorker.Result> result = worker.startWork();
        runner.settle(); // the SDK starts its listeners on a delayed message
        runner.until(type.getSimpleName() + " done", result::isDone);
        return result.get();
    }

    private static Object service(int id) {
        return ServiceFactory.getInstance(AppRunner.app()).getService(id);
    }

    /** The periodic sync-up work the app enqueues sends a vehicle saved while unsynced to the server. */
    @Test
    public void syncUpWorkerSendsUnsyncedVehicles() throws Exception {
        AppRunner runner = AppRunner.signedIn();
        SyncService sync = (SyncService) service(19);
        BWVehicle spare = new BWVehicle(UUID.randomUUID(), "Spare truck", "VAN", true, false, 0);
        DatabaseService.runInTransaction(new TaskRunner(sync.store, spare, 0, 3));
        assertEquals(ListenableWorker.Result.success(), runWork(runner, "com.mivaren.worker.syncup", SyncUpWorker.class));
        assertTrue(FleetState.copyOf("vehicles").toString().contains("Spare truck"));
    }

    /** The periodic trip work keeps the 30 newest of the stored trips, and the trip list reads all 30 back, newest first. */
    @Test
    public void syncTripWorkerKeepsTheThirtyNewestTrips() throws Exception {
        AppRunner runner = AppRunner.signedIn();
        TripService trips = (TripService) service(16);
        BWTrip sample = BWTrip.createDummyTripSF();
        long now = System.currentTimeMillis();
        List<UUID> saved = new ArrayList<>();
        for (int i = 0; i < 32; i++) { // one trip an hour, newest first
            UUID id = UUID.randomUUID();
            trips.database.saveTrip(new BWTrip(id, "ONDUTY", 1000, "Depot", "Yard", now - i * 3_600_000L - 600_000L,
                    now - i * 3_600_000L, sample.getStartTimeZone(), sample.getEndTimeZone(), 0, 0, 0, 0,
                    sample.getMapPoints(), id.toString(), false, new ArrayList<>(), "DRIVER", 1, 0, 0, 0, 0, 0, 0));
            saved.add(id);
        }
        assertEquals(ListenableWorker.Result.success(), runWork(runner, "com.mivaren.worker.synctrip", SyncTripWorker.class));
        AtomicReference<List<BWTrip>> read = new AtomicReference<>();
        trips.getTripsAsync(50, read::set);
        runner.until("the stored trips", () -> read.get() != null);
        assertEquals(30, read.get().size());
        for (int i = 0; i < 30; i++) {
            assertEquals(saved.get(i), read.get().get(i).getId());
        }
    }

    /** The SDK's periodic restart work brings monitoring back after the process died with the engine. */
    @Test
    public void restartWorkerBringsMonitoringBack() throws Exception {
        AppRunner runner = AppRunner.signedIn();
        EngineManager.Stop(); // the process died
        assertEquals(ListenableWorker.Result.success(),
                runWork(runner, "com.mivaren.worker.restart", RestartWorker.class));
        runner.until("the engine running again", EngineManager::IsRunning);
    }

    /** Monitoring paused until a time comes back at that time (the app's clock: Calendar) through the work it enqueued. */
    @Test
    public void monitorModeWorkerEndsThePauseAtItsTime() throws Exception {
        AppRunner runner = AppRunner.signedIn();
        BWApplication app = (BWApplication) AppRunner.app();
        MonitorModeWorker2.scheduleRestart(app, System.currentTimeMillis() + 2000);
        AtomicReference<String> paused = new AtomicReference<>();
        app.startEngine(NotificationMode.UNMONITORED_FORCED, true, false, new TLCompletionListener() {
            @Override public void OnSuccess() { paused.set("ok"); }
            @Override public void OnFail(int code, String message) { paused.set(code + " " + message); }
        });
        runner.settle(); // the SDK starts its listeners on a delayed message
        runner.until("monitoring paused", () -> paused.get() != null);
        assertEquals("ok", paused.get());
        assertEquals(NotificationMode.UNMONITORED_FORCED, MonitorSettings.getMonitorMode(app));
        runner.until("the pause to expire", () -> MonitorModeWorker2.isRestartExpired(app));
        assertEquals(ListenableWorker.Result.success(),
                runWork(runner, "com.tourmalinelabs.MonitorModeWorker2", MonitorModeWorker2.class));
        assertEquals(NotificationMode.AUTOMATIC, MonitorSettings.getMonitorMode(app));
    }
}
