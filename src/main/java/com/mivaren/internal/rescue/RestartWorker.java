/*
 * Uses WorkManager to restart the service through two uniquely named jobs: a one-time job that
 * fires after a given delay, and a periodic job that fires every 30 minutes while the engine runs.
 * Both run doWork, which calls ContextService.Restart with afterBoot false and the log tag as
 * reason. onEngineStarted installs the periodic job, and onEngineStopped removes it unless a
 * restart is awaited. scheduleRestart and cancelRestart manage the one-time job.
 */
package com.mivaren.internal.rescue;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.mivaren.apis.util.TLDiag;
import com.mivaren.internal.ContextService;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class RestartWorker extends Worker {

    private static final String LOG_AREA = "RestartWorker";

    /**
     * Millisecond values meant for the intervalMs argument of scheduleRestart.
     */
    public static final long TEN_SECS = 10*1000;
    public static final long ONE_MINUTE = 60*1000;

    private static final String RESTART_WORKER_NAME = "com.mivaren.worker.restart";
    private static final String RESTART_ONE_TIME_WORKER_NAME = "com.mivaren.worker.restart.onetime";

    public static void scheduleRestart(Context context, long intervalMs ) {
        // Integer division truncates, so 1500 ms is logged as 1 s.
        TLDiag.d( LOG_AREA, "scheduleRestart in " + intervalMs/1000 + " s");

        OneTimeWorkRequest.Builder onTimeRestartBuilder = new OneTimeWorkRequest.Builder(RestartWorker.class);
        // constraints without any requirement
        // Same constraints as in onEngineStarted; keep the two in step.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.NOT_REQUIRED).build();
        onTimeRestartBuilder.setConstraints(constraints);
        OneTimeWorkRequest onTimeRestartRequest =
                onTimeRestartBuilder.setInitialDelay(intervalMs, TimeUnit.MILLISECONDS).build();
        // REPLACE drops any pending one-time restart and starts the delay anew, so repeated calls
        // leave a single job: calling with ONE_MINUTE twice 30 s apart fires about 60 s after the
        // second call.
        WorkManager.getInstance(context).enqueueUniqueWork(RESTART_ONE_TIME_WORKER_NAME, ExistingWorkPolicy.REPLACE,
                Collections.singletonList(onTimeRestartRequest));
    }

    /**
     * Only the one-time job is cancelled; the periodic job is untouched.
     */
    public static void cancelRestart(Context context ) {
        TLDiag.d( LOG_AREA, "cancelRestart");
        WorkManager.getInstance(context).cancelUniqueWork( RESTART_ONE_TIME_WORKER_NAME );
    }

    public static void onEngineStarted(Context context) {
        TLDiag.d( LOG_AREA, "onEngineStarted");

        // new periodic worker
        PeriodicWorkRequest.Builder periodicRestartBuilder = new PeriodicWorkRequest.Builder(RestartWorker.class, 30L, TimeUnit.MINUTES);
        // constraints without any requirement
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.NOT_REQUIRED).build();
        periodicRestartBuilder.setConstraints(constraints);
        // The first run is also delayed 30 minutes, so no restart is attempted right after the
        // engine starts.
        PeriodicWorkRequest schedulePeriodicRestart =
                periodicRestartBuilder.setInitialDelay(30L, TimeUnit.MINUTES).build();

        // Using a unique name with UPDATE means repeated calls keep one periodic job instead of
        // adding another each time.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(RESTART_WORKER_NAME, ExistingPeriodicWorkPolicy.UPDATE, schedulePeriodicRestart);
    }

    public static void onEngineStopped(Context context, boolean isWaitingForRestart) {
        // While a restart is awaited, the periodic job is kept so that a restart can still happen.
        if( !isWaitingForRestart ) {
            TLDiag.d(LOG_AREA, "onEngineStopped");
            WorkManager.getInstance(context).cancelUniqueWork( RESTART_WORKER_NAME );
        }
    }

    public RestartWorker(Context context, WorkerParameters workerParams) { super(context, workerParams);
    }

    @Override
    public Result doWork() {
        TLDiag.d(LOG_AREA, "Attempting restart based on RestartWorker");
        Context applicationContext = getApplicationContext();
        ContextService.Restart( applicationContext, false, LOG_AREA );

        // Success is reported once Restart returns, so WorkManager does not retry this run.
        return Result.success();
    }
}
