/*
 * Schedules, cancels and runs delayed alarms through WorkManager. scheduleLongAlarm packs the
 * alarm's id and handle, plus the scheduling manager's pid and start time, into the work input.
 * When the delay elapses, doWork reads these values back and passes the alarm to the current
 * NativeAlarmManager only if its pid and start still match. Work is enqueued as unique work keyed
 * by the alarm label, so cancelLongAlarm and any rescheduling under that label act on the same
 * request.
 */
package com.mivaren.internal.alarm;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.mivaren.apis.util.TLDiag;
import com.mivaren.internal.EngineManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class LongAlarmWorker extends Worker {
    private static final String ALARM_LABEL = "com.tourmalinelabs.AlarmLabel";
    private static final String LOG_AREA = "LongAlarmWorker";
    private static final String MGR_PID = "com.tourmalinelabs.MgrPID";
    private static final String MGR_START = "com.tourmalinelabs.MgrStart";
    private static final String NATIVE_HANDLE = "com.tourmalinelabs.NativeHandle";
    private static final String NATIVE_ID = "com.tourmalinelabs.NativeId";

    public LongAlarmWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String label = inputData.getString(ALARM_LABEL);
        String nativeId = inputData.getString(NATIVE_ID);
        // A missing handle reads as 0, which fails the check below and makes the run a no-op.
        long nativeHandle = inputData.getLong(NATIVE_HANDLE, 0L);
        int pid = inputData.getInt(MGR_PID, 0);
        long start = inputData.getLong(MGR_START, 0L);
        TLDiag.d(LOG_AREA, "doWork: " + label + " (pid:" + pid + ", start:" + start + ", nativeId:" + nativeId + ", nativeHandle:" + nativeHandle + ")");
        NativeAlarmManager manager = EngineManager.AlarmManager();
        // Only expire alarms that were scheduled by the current manager instance
        if (manager != null && pid == manager.pid && start == manager.start && nativeHandle != 0) {
            // Expire also ignores the call unless nativeId is still registered with this same
            // handle, so work that runs after the alarm was cancelled or replaced does nothing.
            manager.Expire(nativeId, nativeHandle);
        }
        // Success is returned even when the alarm was skipped, so WorkManager does not retry a
        // stale alarm.
        return Result.success();
    }

    public static void cancelLongAlarm(Context context, String label) {
        TLDiag.d(LOG_AREA, "cancelLongAlarm: " + label);
        WorkManager.getInstance(context).cancelUniqueWork(label);
    }

    public static void scheduleLongAlarm(Context context, String label, String nativeId, long nativeHandle, int pid, long start, long delay) {
        // Nothing is enqueued for a null label or a zero handle; doWork would reject a zero handle
        // anyway.
        if (label == null || nativeHandle == 0) {
            return;
        }
        TLDiag.d(LOG_AREA, "scheduleLongAlarm: " + label + " (pid:" + pid + ", start:" + start + ", nativeId:" + nativeId + ", nativeHandle:" + nativeHandle + ")");
        HashMap hashMap = new HashMap();
        hashMap.put(ALARM_LABEL, label);
        hashMap.put(NATIVE_ID, nativeId);
        hashMap.put(NATIVE_HANDLE, Long.valueOf(nativeHandle));
        hashMap.put(MGR_PID, Integer.valueOf(pid));
        hashMap.put(MGR_START, Long.valueOf(start));
        Data data = new Data.Builder().putAll(hashMap).build();
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(LongAlarmWorker.class);
        NetworkType networkType = NetworkType.NOT_REQUIRED;
        builder.setConstraints(new Constraints.Builder().setRequiredNetworkType(networkType).build());
        // The delay is taken in milliseconds, matching the value NativeAlarmManager.Set receives.
        OneTimeWorkRequest.Builder delayedBuilder = builder.setInitialDelay(delay, TimeUnit.MILLISECONDS);
        delayedBuilder.setInputData(data);
        OneTimeWorkRequest request = delayedBuilder.build();
        // REPLACE drops any pending request with the same label, so setting the alarm again
        // restarts its delay instead of queueing a second run.
        WorkManager.getInstance(context).enqueueUniqueWork(label, ExistingWorkPolicy.REPLACE, Collections.singletonList(request));
    }
}
