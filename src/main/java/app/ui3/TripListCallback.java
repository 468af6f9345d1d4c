/*
 * Receives loaded trips and passes the result to ManualTripController.runOnUi, with the behaviour
 * chosen by kind. Kind 0 passes the first trip to MainThreadTask 17 and ignores an empty list.
 * Every other kind passes the whole list to MainThreadTask 16, or posts RefreshStateRunnable 1
 * when the list is empty.
 */
package app.ui3;

import app.service.TripsCallback;
import com.talvolia.datamodel.BWTrip;

import java.util.ArrayList;

public final class TripListCallback implements TripsCallback {
    public final int kind;
    public final ManualTripController owner;

    @Override
    public final void onTripsLoaded(final ArrayList items) {
        switch (this.kind) {
            case 0: {
                if (!items.isEmpty()) {
                    final BWTrip trip = (BWTrip) items.get(0);
                    // This call is made only for its effect: a null owner throws
                    // NullPointerException before anything is posted.
                    this.owner.getClass();
                    final ManualTripController owner = this.owner;
                    owner.runOnUi(new MainThreadTask(17, owner, trip));
                    break;
                }
                break;
            }
            case 1: {
                final ManualTripController owner = this.owner;
                owner.getClass();
                // An empty result goes to a different runnable, so MainThreadTask 16 only ever
                // receives a non-empty list.
                if (items.size() > 0) {
                    final ManualTripController owner2 = this.owner;
                    owner2.runOnUi((Runnable)new MainThreadTask(16, owner2, items));
                    break;
                }
                final ManualTripController owner3 = this.owner;
                owner3.runOnUi(new RefreshStateRunnable(owner3, 1));
                break;
            }
            default: {
                final ManualTripController owner = this.owner;
                owner.getClass();
                if (items.size() > 0) {
                    final ManualTripController owner2 = this.owner;
                    owner2.runOnUi((Runnable)new MainThreadTask(16, owner2, items));
                    break;
                }
                final ManualTripController owner3 = this.owner;
                owner3.runOnUi(new RefreshStateRunnable(owner3, 1));
                break;
            }
        }
    }

    public TripListCallback(final ManualTripController owner, final int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }
}
