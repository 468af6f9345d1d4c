/*
 * Holds only a trip event's string id, read from a TLTripEvent or copied from another BWTripEvent.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLTripEvent;

public class BWTripEvent {
    private final String id;

    public BWTripEvent(TLTripEvent event) {
        super();

        id = event.GetId();
    }

    public BWTripEvent(BWTripEvent event) {
        super();

        this.id = event.id;
    }

    public String getId() {
        return id;
    }
}
