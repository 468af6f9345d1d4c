package com.mivaren.apis;

import com.mivaren.apis.listeners.TLLocationListener;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.objects.TLLocation;
import com.mivaren.internal.EngineManager;

import java.util.ArrayList;

/**
 * <p>Provides methods for accessing location data.</p>
 */
public class TLLocationManager {

    /**
     * The class has only static members, and the private constructor blocks instantiation.
     */
    private TLLocationManager() { }

    /**
     * <p>Allows the provided listener to receive updates when a new TLLocation is posted or modified.</p>
     * @param listener listener object to receive the updates
     */
    public static void ListenForLocationEvents(TLLocationListener listener) {
        EngineManager.RegisterLocationListener(listener);
    }

    /**
     * <p>Removes a listener previously registered with ListenForLocationEvents from receiving location updates.</p>
     * @param listener listener to remove from receiving location updates
     */
    public static void StopListeningForLocationEvents(TLLocationListener listener) {
        EngineManager.UnregisterLocationListener(listener);
    }

    /**
     * <p>Queries for up to the specified number of locations between fromDate and toDate.</p>
     * @param fromDate minimum date of location to be queried
     * @param toDate maximum date of location to be queried
     * @param count maximum number of locations to query
     * @param listener callback for receiving the queried locations or an error
     */
    public static void QueryLocations(long fromDate, long toDate, int count, TLQueryListener<ArrayList<TLLocation>> listener) {
        // fromDate and toDate are raw long values passed on unchanged, unlike the Date-based trip
        // queries, and count is forwarded as given.
        EngineManager.QueryLocations(fromDate, toDate, count, listener);
    }
}
