/*
 * Schedules, cancels and runs a one-shot WorkManager job tied to the next duty switch time.
 * checkDutySwitch reads the sign-in state and the schedule, then calls scheduleRestart or
 * cancelRestart. Those two keep a single unique work name and a stored timestamp in step, so
 * getExpirationTimestamp lets later calls see whether that switch time is already scheduled. When
 * the job fires, startWork asks the application to start the engine and returns a future handed to
 * a CompletionBridge.
 */
package com.talvolia.workers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.talvolia.common.BWApplication;
import com.mivaren.apis.util.TLDiag;

import app.ui4.AccountSession;
import app.callbacks.TaggedCallback;
import com.google.common.util.concurrent.ListenableFuture;
import app.lifecycle.CompletionBridge;
import app.service.ScheduleManager;
import app.service.ServiceFactory;
import app.service.SigninService;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

public class MonitorModeWorker2 extends ListenableWorker {
    private static final String TAG = "MonitorModeWorker2";
    /**
     * Preference key for the switch time last scheduled; it holds 0 after cancelRestart and reads
     * as -1 when never written.
     */
    private static final String expirationPref = "com.tourmalinelabs.MonitorModeWorker2.ExpirationTimestamp";

    public static void checkDutySwitch(Context context) {
        AccountSession accountSession = AccountSession.getInstance(context);
        // Without stored credentials nothing is scheduled or cancelled.
        if (!accountSession.hasCredentials()) {
            return;
        }
        ServiceFactory serviceFactory = ServiceFactory.getInstance(context);
        SigninService signinService = (SigninService) serviceFactory.getService(23);
        if (signinService.isOffDutyTrackingAllowed()) {
            ScheduleManager scheduleManager = (ScheduleManager) serviceFactory.getService(2);
            scheduleManager.updateDutyState();
            long dutySwitchTime = scheduleManager.nextDutySwitchMillis;
            // With off-duty tracking allowed, a restart is cancelled only when it matches the
            // current switch time; a different time stays scheduled.
            if (dutySwitchTime > 0 && dutySwitchTime == getExpirationTimestamp(context)) {
                cancelRestart(context);
            }
        }
        else if (accountSession.isDriveMonitored()) {
            ScheduleManager scheduleManager = (ScheduleManager) serviceFactory.getService(2);
            scheduleManager.updateDutyState();
            long dutySwitchTime = scheduleManager.nextDutySwitchMillis;
            TLDiag.d(TAG, "dutySwitchTime: " + new Date(dutySwitchTime).toString());
            if (dutySwitchTime > 0) {
                // Skips re-enqueueing when the same time is stored. For example, if 1000 is stored
                // and the next switch is 1000, the job is left alone, but a next switch of 2000
                // replaces it.
                if (dutySwitchTime != getExpirationTimestamp(context)) {
                    scheduleRestart(context, dutySwitchTime);
                } else {
                    TLDiag.d(TAG, "scheduleRestart already set: " + new Date(dutySwitchTime).toString());
                }
            }
            else {
                // A switch time of 0 or below means no upcoming switch, so any pending restart is
                // dropped.
                cancelRestart(context);
            }
        }
    }

    public static void scheduleRestart(Context context, long timestamp) {
        TLDiag.d(TAG, "scheduleRestart: " + new Date(timestamp).toString());
        // The delay is measured against the device clock. A timestamp 2000 ms in the past gives
        // -2000 ms, which the padding below turns into 3000 ms.
        long delay = timestamp - Calendar.getInstance().getTimeInMillis();
        // run a few seconds after the requested time
        delay = delay + 5000;
        // No network requirement and every boolean requirement off, so only the initial delay
        // governs when the job runs.
        Constraints cons = new Constraints(
                NetworkType.NOT_REQUIRED,
                false, false, false,
                false, -1, -1, Build.VERSION.SDK_INT >= 24 ? new LinkedHashSet<>(new LinkedHashSet<Constraints.ContentUriTrigger>()) : Collections.<Constraints.ContentUriTrigger>emptySet()
        );

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MonitorModeWorker2.class)
                .setConstraints(cons)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .build();
        // REPLACE under one fixed name makes each new schedule supersede any pending one. The
        // timestamp is written after enqueueing, so it always reflects the latest request.
        WorkManager.getInstance(context).enqueueUniqueWork("com.tourmalinelabs.MonitorModeWorker2", ExistingWorkPolicy.REPLACE, Collections.singletonList(request));
        ((SharedPreferences) TaggedCallback.getInstance(context).m_Payload).edit()
                .putLong(expirationPref, timestamp).apply();
    }

    /**
     * Writes 0 rather than removing the key.
     */
    public static void cancelRestart(Context context) {
        TLDiag.d(TAG, "cancelRestart: " + new Date(getExpirationTimestamp(context)).toString());
        ((SharedPreferences) TaggedCallback.getInstance(context).m_Payload).edit()
                .putLong(expirationPref, 0).apply();
        WorkManager.getInstance(context).cancelUniqueWork("com.tourmalinelabs.MonitorModeWorker2");
    }

    public static boolean isRestartExpired(Context context) {
        long now = Calendar.getInstance().getTimeInMillis();
        long exp = getExpirationTimestamp(context);
        // A never-written key (-1) is not expired. A stored 0 from cancelRestart is expired,
        // because 0 >= 0 and 0 is before now.
        return (exp >= 0 && exp < now);
    }

    public static long getExpirationTimestamp(Context context) {
        return ((SharedPreferences) TaggedCallback.getInstance(context).m_Payload).getLong(expirationPref, -1l);
    }

    @Override
    public final void onStopped() {
        TLDiag.i(TAG, "onStopped");
        super.onStopped();
    }

    @Override
    @NonNull
    public final ListenableFuture startWork() {
        TLDiag.i(TAG, "startWork");

        // ListenableWorker treats the work as running until this future is completed. Completion
        // is left to the CompletionBridge, so the future is returned unresolved.
        ResolvableFuture<Object> future = ResolvableFuture.create();
        ((BWApplication)getApplicationContext())
                .startEngine(true, false, new CompletionBridge(1, this, future));
        return future;
    }

    /**
     * WorkManager's default factory builds workers through this (Context, WorkerParameters)
     * constructor.
     */
    public MonitorModeWorker2(Context context, WorkerParameters params) {
        super(context, params);
    }
}
