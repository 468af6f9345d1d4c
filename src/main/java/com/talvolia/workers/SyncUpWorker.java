/*
 * Worker that starts a sync-up on the sync service. It hands a MultiTypeHandler holding this
 * worker and a fresh future to runSyncUp and returns the future at once. WorkManager keeps the job
 * running until that future is resolved.
 */
package com.talvolia.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.mivaren.apis.util.TLDiag;

import com.google.common.util.concurrent.ListenableFuture;

import app.core.MultiTypeHandler;
import app.service.ServiceFactory;
import app.service.SyncService;

public class SyncUpWorker extends ListenableWorker {
    private static final String TAG = "SyncUpWorker";

    @Override
    public final void onStopped() {
        // Only logs before the base call; runSyncUp is not told to stop from this method.
        TLDiag.i(TAG, "onStopped");
        super.onStopped();
    }

    @Override
    @NonNull
    public final ListenableFuture startWork() {
        TLDiag.i(TAG, "startWork");
        ResolvableFuture<Object> future = ResolvableFuture.create();
        ((SyncService) ServiceFactory.getInstance(getApplicationContext())
                .getService(19))
                .runSyncUp(new MultiTypeHandler(this, future, 21));
        return future;
    }

    public SyncUpWorker(Context context, WorkerParameters params) {
        super(context, params);
    }
}
