/*
 * Bundles one string argument, a query listener and an opcode into an engine op. apply sends the
 * string to one of four query bodies: trip telematics events for 0, an IVMS score group for 1,
 * vehicle makes for 2, and a geofence for 3 or any other value.
 */
package com.mivaren.apis;

import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

public final class StringQueryOp implements EngineManager.EngOp {

    static final int OPCODE_TRIPTELEMATICSEVENTS = 0;

    static final int OPCODE_IVMSSCOREGROUP = 1;

    static final int OPCODE_VEHICLEMAKES = 2;

    static final int OPCODE_GEOFENCE = 3;

    /**
     * Its meaning depends on the opcode. QueryTripTelematicsEvents stores a trip id here, and
     * every branch passes it on as the first argument.
     */
    public final String STRING;
    public final TLQueryListener listener;
    public final int opcode;

    public StringQueryOp(final String STRING, final TLQueryListener listener, final int opcode) {
        this.opcode = opcode;
        this.STRING = STRING;
        this.listener = listener;
    }

    @Override
    public final void apply(ContextEngine engine) {
        switch (this.opcode) {
            case 0: {
                TLActivityManager.QueryTripTelematicsEvents2(STRING,listener,engine);
                return;
            }
            case 1: {
                TLFleetManager.doQueryIvmsScoresGroup(STRING,listener,engine);
                return;
            }
            case 2: {
                TLFleetManager.doQueryVehicleMakes(STRING,listener,engine);
                return;
            }
            // Catches 3 and every unnamed value, negatives included.
            default: {
                TLFleetManager.doQueryGeoFence(STRING,listener,engine);
            }
        }
    }
}
