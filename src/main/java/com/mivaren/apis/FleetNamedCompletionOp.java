package com.mivaren.apis;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

/**
 * A {@link EngineManager.EngOp} for fleet operations of shape
 * {@code (int, int, String, TLCompletionListener, ContextEngine)}.
 * The per-instance {@link #kind} selects the {@link TLFleetManager} method.
 */
public final class FleetNamedCompletionOp implements EngineManager.EngOp {
    public final int kind;
    public final int p1;
    public final int p2;
    public final String p3;
    public final TLCompletionListener completionListener;

    /**
     * kind sits between p3 and the listener, a position unlike the sibling ops.
     */
    public FleetNamedCompletionOp(int p1, int p2, String p3, int kind, TLCompletionListener completionListener) {
        this.kind = kind;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.completionListener = completionListener;
    }

    @Override
    public void apply(ContextEngine eng) {
        if (kind == 0) {
            TLFleetManager.PostIdentityComment2(p1, p2, p3, completionListener, eng);
        } else {
            TLFleetManager.SetIdentityOrgFieldText2(p1, p2, p3, completionListener, eng);
        }
    }
}
