/*
 * Defers a two-integer fleet call with a completion listener until apply supplies a ContextEngine,
 * then passes p1 and p2 to it in that order.
 */
package com.mivaren.apis;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

/**
 * A {@link EngineManager.EngOp} for fleet operations of shape
 * {@code (int, int, TLCompletionListener, ContextEngine)}.
 * The per-instance {@link #kind} selects the {@link TLFleetManager} method.
 */
public final class FleetIdPairCompletionOp implements EngineManager.EngOp {
    public final int kind;
    public final int p1;
    public final int p2;
    public final TLCompletionListener completionListener;

    public FleetIdPairCompletionOp(int p1, int p2, TLCompletionListener completionListener, int kind) {
        this.kind = kind;
        this.p1 = p1;
        this.p2 = p2;
        this.completionListener = completionListener;
    }

    @Override
    public void apply(ContextEngine eng) {
        // 0 deletes an identity attachment and 1 a job attachment; every other value, such as 2 or
        // -1, falls to the vehicle update, so an unexpected kind still runs a call rather than
        // doing nothing.
        switch (kind) {
            case 0:
                TLFleetManager.DeleteAttachmentIdentity2(p1, p2, completionListener, eng);
                break;
            case 1:
                TLFleetManager.DeleteAttachmentJob2(p1, p2, completionListener, eng);
                break;
            default:
                TLFleetManager.UpdateJobVehicle2(p1, p2, completionListener, eng);
                break;
        }
    }
}
