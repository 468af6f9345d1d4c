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
}
