/*
 * Holds the text, number and listener of an attachment or vehicle-registration call and forwards
 * them as p1, p2, p3, p4 with the ContextEngine when apply runs.
 */
package com.mivaren.apis;

import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

/**
 * A {@link EngineManager.EngOp} for fleet operations of shape
 * {@code (String, int, String, String, TLQueryListener, ContextEngine)}.
 * The per-instance {@link #kind} selects the {@link TLFleetManager} method.
 */
public final class FleetStringQueryOp implements EngineManager.EngOp {
    public final int kind;
    public final String p1;
    public final int p2;
    public final String p3;
    public final String p4;
    public final TLQueryListener queryListener;

    /**
     * This constructor fixes kind at 2, the vehicle registration, and takes p2 second.
     */
    public FleetStringQueryOp(String p1, int p2, String p3, String p4, TLQueryListener queryListener) {
        this.kind = 2;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        this.queryListener = queryListener;
    }

    /**
     * Here p2 comes after the strings and kind is passed in; 0 and 1 pick the attachment setters.
     */
    public FleetStringQueryOp(String p1, String p3, String p4, int p2, TLQueryListener queryListener, int kind) {
        this.kind = kind;
        this.p1 = p1;
        this.p3 = p3;
        this.p4 = p4;
        this.p2 = p2;
        this.queryListener = queryListener;
    }

    @Override
    public void apply(ContextEngine eng) {
        switch (kind) {
            case 0:
                TLFleetManager.SetAttachmentIdentity2(p1, p2, p3, p4, queryListener, eng);
                break;
            case 1:
                TLFleetManager.SetAttachmentJob2(p1, p2, p3, p4, queryListener, eng);
                break;
            // Kind 2 and any value other than 0 or 1 register a vehicle.
            default:
                TLFleetManager.RegisterVehicleIdentity2(p1, p2, p3, p4, queryListener, eng);
                break;
        }
    }
}
