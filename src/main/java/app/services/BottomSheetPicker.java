package app.services;

import android.graphics.Bitmap;

/**
 * A trip card waiting for its map picture (RequestBuilder kind 6): it either gets the cached
 * picture at once, or queues its trip for the shared map and gets the snapshot later.
 */
public interface BottomSheetPicker {
    /** Queues the trip for the shared map that renders and caches trip pictures. */
    void addTripToQueue();

    /** The picture for the trip the card still shows. */
    void onBitmapLoaded(Bitmap bitmap);

    /** The picture could not be made. */
    void onError2(String message);
}
