package com.mivaren.internal.rescue;

import android.content.Context;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.b0_2;
import androidx.work.e_2;
import androidx.work.f0_2;
import androidx.work.h_2;
import androidx.work.p_2;
import androidx.work.s_2;
import androidx.work.t_2;
import androidx.work.u_2;

import com.mivaren.apis.util.TLDiag;
import com.mivaren.internal.ContextService;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.work.a0_2;

import s9.i_2;
import s9.m_2;

public final class RestartWorker extends Worker {

    private static final String LOG_AREA = "RestartWorker";

    public static final long TEN_SECS = 10*1000;
    public static final long ONE_MINUTE = 60*1000;

    private static final String RESTART_WORKER_NAME = "com.mivaren.worker.restart";
    private static final String RESTART_ONE_TIME_WORKER_NAME = "com.mivaren.worker.restart.onetime";

    /**
     * Queues one delayed restart under a fixed name with the REPLACE policy. intervalMs is in
     * milliseconds, e.g. ONE_MINUTE gives a 60 s delay.
     */
    public static void scheduleRestart(Context context, long intervalMs ) {
        // Integer division, so 1500 ms is logged as 1 s.
        TLDiag.d( LOG_AREA, "scheduleRestart in " + intervalMs/1000 + " s");

        f0_2 onTimeRestartBuilder = new t_2(RestartWorker.class);
        // constraints without any requirement
        LinkedHashSet contentUriTriggers = new LinkedHashSet<>();
        Set triggers = Build.VERSION.SDK_INT >= 24 ? i_2.R0(contentUriTriggers) : m_2.d;
        // Same argument list as in onEngineStarted; keep the two in step.
        e_2 constraints = new e_2(s_2.NOT_REQUIRED, false, false, false, false, -1L, -1L, triggers);
        onTimeRestartBuilder.b.j = constraints;
        u_2 onTimeRestartRequest =
                (u_2) ((t_2) onTimeRestartBuilder.d(intervalMs, TimeUnit.MILLISECONDS)).a();
        a0_2.A(context).y(RESTART_ONE_TIME_WORKER_NAME, androidx.work.i_2.REPLACE,
                Collections.singletonList(onTimeRestartRequest));
    }

    /**
     * Only the one-time restart is cancelled; the periodic worker under RESTART_WORKER_NAME keeps
     * running.
     */
    public static void cancelRestart(Context context ) {
        TLDiag.d( LOG_AREA, "cancelRestart");
        a0_2.A(context).v( RESTART_ONE_TIME_WORKER_NAME );
    }

    /**
     * Schedules a restart every 30 minutes under a fixed name with the UPDATE policy, so repeated
     * engine starts keep a single periodic entry.
     */
    public static void onEngineStarted(Context context) {
        TLDiag.d( LOG_AREA, "onEngineStarted");

        // new periodic worker
        f0_2 periodicRestartBuilder = new androidx.work.a0_2(RestartWorker.class, 30L, TimeUnit.MINUTES);
        // constraints without any requirement
        LinkedHashSet contentUriTriggers = new LinkedHashSet<>();
        Set triggers = Build.VERSION.SDK_INT >= 24 ? i_2.R0(contentUriTriggers) : m_2.d;
        e_2 constraints = new e_2(s_2.NOT_REQUIRED, false, false, false, false, -1L, -1L, triggers);
        periodicRestartBuilder.b.j = constraints;
        b0_2 schedulePeriodicRestart =
                (b0_2) ((androidx.work.a0_2) periodicRestartBuilder.d(30L, TimeUnit.MINUTES)).a();

        a0_2.A(context).x(RESTART_WORKER_NAME, h_2.UPDATE, schedulePeriodicRestart);
    }

    public static void onEngineStopped(Context context, boolean isWaitingForRestart) {
        // While a restart is pending the periodic worker is kept, so it can still bring the engine
        // back.
        if( !isWaitingForRestart ) {
            TLDiag.d(LOG_AREA, "onEngineStopped");
            a0_2.A(context).v( RESTART_WORKER_NAME );
        }
    }

    public RestartWorker(Context context, WorkerParameters workerParams) { super(context, workerParams);
    }

    @Override
    public p_2 doWork() {
        TLDiag.d(LOG_AREA, "Attempting restart based on RestartWorker");
        Context applicationContext = getApplicationContext();
        // false marks this as not after boot; LOG_AREA is passed as the reason.
        ContextService.Restart( applicationContext, false, LOG_AREA );

        return p_2.a();
    }
}
