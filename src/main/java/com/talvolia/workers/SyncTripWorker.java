/*
 * Worker that runs a trip sync. startWork fetches the trip service, pairs this worker and a fresh
 * future in a DispatchTask, and hands a TripSyncTask to a background runner. It returns the future
 * at once.
 */
package com.talvolia.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.mivaren.apis.util.TLDiag;

import app.ui4.Background;
import app.core.DispatchTask;
import com.google.common.util.concurrent.ListenableFuture;
import app.service.ServiceFactory;
import app.service.TripService;
import app.service.TripSyncTask;

public class SyncTripWorker extends ListenableWorker {
    private static final String TAG = "SyncTripWorker";


    @Override
    public final void onStopped() {
        // Only logs before the base call; the background sync is not signalled to stop from here.
        TLDiag.i(TAG, "onStopped");
        super.onStopped();
    }

    @Override
    @NonNull
    public final ListenableFuture startWork() {
        TLDiag.i(TAG, "startWork");
        ResolvableFuture<Object> future = ResolvableFuture.create();
        // Service id 16 is cast to TripService, so the factory must return that type for this id.
        TripService tripService = (TripService) ServiceFactory.getInstance(getApplicationContext())
                .getService(16);
        DispatchTask callback = new DispatchTask(this, future, 21);
        // the trip sync runs off the caller's thread and completes the future through the callback
        Background.runInBackground(new TripSyncTask(tripService, callback, 0));
        return future;
    }

    public SyncTripWorker(Context context, WorkerParameters params) {
        super(context, params);
    }
}
