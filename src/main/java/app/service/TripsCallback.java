/*
 * Receives a loaded list of trips; TripService sends an empty list for an invalid id.
 */
package app.service;

import java.util.ArrayList;

public interface TripsCallback {
    void onTripsLoaded(ArrayList trips);
}
