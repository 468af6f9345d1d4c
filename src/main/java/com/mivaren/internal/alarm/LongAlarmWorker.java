package com.mivaren.internal.alarm;

import android.content.Context;
import android.os.Build;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.work.WorkScheduler;

import collections.CollectionHelpers;
import collections.EmptySet;

import com.mivaren.apis.util.TLDiag;
import com.mivaren.internal.EngineManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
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

    /**
     * A missing value, or one of the wrong type, falls back to null or 0. A zero handle or a
     * mismatched pid/start then skips expiry.
     */
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        HashMap values = inputData.a;
        Object labelValue = values.get(ALARM_LABEL);
        String label = labelValue instanceof String ? (String) labelValue : null;
        Object nativeIdValue = values.get(NATIVE_ID);
        String nativeId = nativeIdValue instanceof String ? (String) nativeIdValue : null;
        Object nativeHandleValue = values.get(NATIVE_HANDLE);
        long nativeHandle = nativeHandleValue instanceof Long ? (Long) nativeHandleValue : 0L;
        Object pidValue = values.get(MGR_PID);
        int pid = pidValue instanceof Integer ? (Integer) pidValue : 0;
        Object startValue = values.get(MGR_START);
        long start = startValue instanceof Long ? (Long) startValue : 0L;
        TLDiag.d(LOG_AREA, "doWork: " + label + " (pid:" + pid + ", start:" + start + ", nativeId:" + nativeId + ", nativeHandle:" + nativeHandle + ")");
        NativeAlarmManager manager = EngineManager.AlarmManager();
        // Only expire alarms that were scheduled by the current manager instance
        if (manager != null && pid == manager.pid && start == manager.start && nativeHandle != 0) {
            manager.Expire(nativeId, nativeHandle);
        }
        return Result.a();
    }

    /**
     * The label is the unique-work name used when scheduling, so it must match exactly.
     */
    public static void cancelLongAlarm(Context context, String label) {
        TLDiag.d(LOG_AREA, "cancelLongAlarm: " + label);
        WorkScheduler.forContext(context).cancelUniqueWork(label);
    }

    /**
     * delay is in milliseconds. A null label or zero handle schedules nothing, because a zero
     * handle is never expired by doWork.
     */
    public static void scheduleLongAlarm(Context context, String label, String nativeId, long nativeHandle, int pid, long start, long delay) {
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
        Data data = new Data(hashMap);
        Data.b(data);
        WorkRequest.Builder builder = new OneTimeWorkRequest.Builder(LongAlarmWorker.class);
        // No network requirement, so the alarm fires offline.
        NetworkType networkType = NetworkType.NOT_REQUIRED;
        builder.b.j = new Constraints(networkType, false, false, false, false, -1L, -1L, Build.VERSION.SDK_INT >= 24 ? CollectionHelpers.toSet(new LinkedHashSet()) : EmptySet.INSTANCE);
        WorkRequest.Builder delayedBuilder = (OneTimeWorkRequest.Builder) builder.d(delay, TimeUnit.MILLISECONDS);
        delayedBuilder.b.e = data;
        OneTimeWorkRequest request = (OneTimeWorkRequest) delayedBuilder.a();
        // REPLACE means scheduling an existing label again drops the pending request for that
        // label.
        WorkScheduler.forContext(context).enqueueUniqueWork(label, ExistingWorkPolicy.REPLACE, Collections.singletonList(request));
    }
}
