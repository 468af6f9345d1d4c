/*
 * Feeds the results of a trip query into the shared JobManager. onTrips stores a copy of the
 * received trips as the manager's pending updates, and Result records the returned count as
 * lastQueryTime and then broadcasts a JOB_UNDONE_UPDATE intent through the manager's broadcaster.
 */
package app.service;

import android.content.Intent;

import com.mivaren.apis.listeners.TLQueryListenerCount;

import java.util.ArrayList;

public final class JobUndoneListener implements TLQueryListenerCount, TripListCallback
{
    public final JobManager manager;

    public JobUndoneListener(JobManager fleetService)
    {
        this.manager = fleetService;
    }

    @Override
    public void onTrips(ArrayList bwTrips) {
        // Copying the list means that later changes to the caller's list do not reach
        // pendingUpdates.
        ArrayList pending = new ArrayList<>(bwTrips);
        manager.pendingUpdates = pending;
    }

    @Override
    public void Result(int result) {
        manager.lastQueryTime = result;
        Intent intent = new Intent("com.talvolia.broadcast.JOB_UNDONE_UPDATE");
        manager.broadcaster.sendBroadcast(intent);
    }

    @Override
    public void OnFail(int code, String error) {

    }

    @Override
    public void onError2(String error) {

    }
}
