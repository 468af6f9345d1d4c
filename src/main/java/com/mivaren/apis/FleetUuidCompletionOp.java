package com.mivaren.apis;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

import java.util.UUID;

/**
 * A {@link EngineManager.EngOp} for fleet operations of shape
 * {@code (UUID, UUID, TLCompletionListener, ContextEngine)}.
 * The per-instance {@link #kind} selects the {@link TLFleetManager} method.
 */
public final class FleetUuidCompletionOp implements EngineManager.EngOp {
    public final int kind;
    public final UUID p1;
    public final UUID p2;
    public final TLCompletionListener completionListener;

    /**
     * kind comes last; 0 selects AssociateVehicleWithTrip2.
     */
    public FleetUuidCompletionOp(UUID p1, UUID p2, TLCompletionListener completionListener, int kind) {
        this.kind = kind;
        this.p1 = p1;
        this.p2 = p2;
        this.completionListener = completionListener;
    }

    @Override
    public void apply(ContextEngine eng) {
        if (kind == 0) {
            TLFleetManager.AssociateVehicleWithTrip2(p1, p2, completionListener, eng);
        } else {
            TLFleetManager.RemoveVehicleTripAssociation2(p1, p2, completionListener, eng);
        }
    }
}
