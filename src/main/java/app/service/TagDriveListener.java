/*
 * Handles the backend reply to tagging a drive. Success only notifies the optional callback;
 * failure writes previousTag back onto the local trip, saves it, broadcasts TRIP_UPDATE with the
 * drive id, and then reports the error text.
 */
package app.service;

import android.content.Intent;

import com.talvolia.datamodel.BWTrip;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.util.TLDiag;

public final class TagDriveListener implements TLCompletionListener {
    public final TripService tripService;
    public final String driveId;
    public final String tag;
    public final TripCallback callback;
    public final BWTrip trip;
    /**
     * Tag held before the change; OnFail needs trip to be non-null to restore it.
     */
    public final String previousTag;

    public TagDriveListener(TripService tripService, String driveId, String tag, TripCallback callback, BWTrip trip, String previousTag) {
        this.tripService = tripService;
        this.driveId = driveId;
        this.tag = tag;
        this.callback = callback;
        this.trip = trip;
        this.previousTag = previousTag;
    }

    @Override // com.mivaren.apis.listeners.TLCompletionListener
    public final void OnFail(int error, String errorMessage) {
        // Logs the drive id and the tag that failed, not the one being restored.
        TLDiag.i("TripService", "TagDrive KO: " + this.driveId + " / " + this.tag);

        // Restore the previous tag locally and notify listeners.
        BWTrip trip = this.trip;
        trip.setTag(this.previousTag);
        TripService tripService = this.tripService;
        // Saved before the broadcast, so the stored trip already holds previousTag when
        // TRIP_UPDATE goes out.
        tripService.database.saveTrip(trip);

        Intent intent = new Intent("com.talvolia.broadcast.TRIP_UPDATE");
        intent.putExtra("TRIP_UPDATE_ID", this.driveId);
        tripService.locationTracker.sendBroadcast(intent);

        TripCallback callback = this.callback;
        if (callback != null) {
            // The callback gets only the message text; the numeric error code is dropped.
            callback.onError2(errorMessage);
        }
    }

    @Override // com.mivaren.apis.listeners.TLCompletionListener
    public final void OnSuccess() {
        TLDiag.i("TripService", "TagDrive OK: " + this.driveId + " / " + this.tag);
        TripCallback callback = this.callback;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
