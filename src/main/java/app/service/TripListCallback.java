/*
 * Delivers a list of trips or an error message string.
 */
package app.service;

import java.util.ArrayList;

public interface TripListCallback {
    void onError2(String error);

    void onTrips(ArrayList trips);
}
