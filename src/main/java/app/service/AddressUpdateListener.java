/*
 * Applies a picked address to the trip shown in a trip detail screen. It first checks that the
 * builder's target trip is still the one the detail views hold. It then posts a text update to the
 * activity's UI thread while it is resumed, writes the address into the trip and queues a
 * background CallbackRelay task with the card adapter's score service and the trip. The mode given
 * to the constructor decides whether the start or the end address changes.
 */
package app.service;

import com.talvolia.datamodel.BWTrip;

import app.content.RequestBuilder;
import app.ui.BaseFragmentActivity;
import app.ui3.TripCardAdapter;
import app.ui3.TripDetailViews;
import app.ui3.TripTextUpdater;
import app.ui4.Background;

public final class AddressUpdateListener implements AddressCallback {
    public final int mode;

    /**
     * Provides, through its fields, the target trip, the detail views, the activity and the card
     * adapter.
     */
    public final RequestBuilder owner;

    // Mode 0 updates the trip's start address, any other mode its end address.
    @Override
    public final void setAddress(String address) {
        switch (mode) {
            case 0:
                RequestBuilder adapter = owner;
                // The update is skipped when there is no builder or when its target is no longer
                // the same object as the displayed trip, so a late answer cannot change a
                // different trip.
                if (adapter != null && (BWTrip) adapter.target == ((TripDetailViews) adapter.owner).trip) {
                    ((BaseFragmentActivity) adapter.extra).runOnUiThreadIfResumed(new TripTextUpdater(adapter, address, 1));
                    BWTrip trip = (BWTrip) adapter.target;
                    trip.setStartAddress(address);
                    TripService tripService = ((TripCardAdapter) adapter.source).scoreService;
                    BWTrip updatedTrip = (BWTrip) adapter.target;
                    // getClass() throws NullPointerException when the adapter has no score
                    // service, before any background task is queued.
                    tripService.getClass();
                    if (updatedTrip != null) {
                        Background.runInBackground(new CallbackRelay(20, tripService, updatedTrip));
                    }
                }
                break;
            // Every mode other than 0 ends up here.
            default:
                RequestBuilder adapter2 = owner;
                if (adapter2 != null && (BWTrip) adapter2.target == ((TripDetailViews) adapter2.owner).trip) {
                    ((BaseFragmentActivity) adapter2.extra).runOnUiThreadIfResumed(new TripTextUpdater(adapter2, address, 3));
                    BWTrip trip2 = (BWTrip) adapter2.target;
                    trip2.setEndAddress(address);
                    TripService tripService2 = ((TripCardAdapter) adapter2.source).scoreService;
                    BWTrip updatedTrip2 = (BWTrip) adapter2.target;
                    tripService2.getClass();
                    if (updatedTrip2 != null) {
                        Background.runInBackground(new CallbackRelay(20, tripService2, updatedTrip2));
                    }
                }
                break;
        }
    }

    public AddressUpdateListener(RequestBuilder requestBuilder, int mode) {
        this.mode = mode;
        this.owner = requestBuilder;
    }

    /**
     * A dismissal changes nothing, and the trip keeps its current addresses.
     */
    @Override
    public final void onDismiss() {
    }
}
