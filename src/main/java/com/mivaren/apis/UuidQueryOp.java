/*
 * Carries a trip UUID and a query listener into an engine op that runs one of two
 * TLActivityManager query bodies. QueryDrivingScoreForTrip builds it with OPCODE_TRIPSCORE, and
 * QueryTrip builds it with OPCODE_TRIP.
 */
package com.mivaren.apis;

import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

import java.util.UUID;

public final class UuidQueryOp implements EngineManager.EngOp {

    static final int OPCODE_TRIPSCORE = 0;
    static final int OPCODE_TRIP = 1;

    public final UUID uuid;
    public final TLQueryListener listener;
    public final int opcode;

    public UuidQueryOp(UUID uuid, final TLQueryListener listener, final int opcode) {
        this.opcode = opcode;
        this.uuid = uuid;
        this.listener = listener;
    }

    @Override
    public final void apply(ContextEngine engine) {
        switch (this.opcode) {
            case 0: {
                TLActivityManager.QueryDrivingScoreForTrip2(uuid, listener, engine);
                return;
            }
            // Every code except 0 lands here, so OPCODE_TRIP (1) reaches QueryTrip2 only because
            // it is nonzero.
            default: {
                TLActivityManager.QueryTrip2(uuid,listener,engine);
                return;
            }
        }
    }
}
