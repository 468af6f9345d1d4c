/*
 * Pairs one trip with the CallbackAdapter it belongs to; both are fixed at construction.
 */
package app.ui3;

import com.talvolia.datamodel.BWTrip;

public final class TripEntry {

    public final BWTrip trip;
    public final CallbackAdapter owner;

    public TripEntry(BWTrip trip, CallbackAdapter owner) {
        this.trip = trip;
        this.owner = owner;
    }
}
