/*
 * Receives one trip through onTripChanged.
 */
package app.service;

import com.talvolia.datamodel.BWTrip;

public interface TripUpdateCallback {
    void onTripChanged(BWTrip trip);
}
