package com.mivaren.apis;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

/**
 * A {@link EngineManager.EngOp} for fleet operations of shape
 * {@code (String, TLCompletionListener, ContextEngine)}.
 * The per-instance {@link #kind} selects the {@link TLFleetManager} method.
 */
public final class FleetStringCompletionOp implements EngineManager.EngOp {
    public final int kind;
    public final String p1;
    public final TLCompletionListener completionListener;

    /**
     * kind comes first here, unlike most sibling ops where it comes last.
     */
    public FleetStringCompletionOp(int kind, String p1, TLCompletionListener completionListener) {
        this.kind = kind;
        this.p1 = p1;
        this.completionListener = completionListener;
    }

    @Override
    public void apply(ContextEngine eng) {
        if (kind == 0) {
            TLFleetManager.JoinGroup2(p1, completionListener, eng);
        } else {
            TLFleetManager.DeleteMyIdentityPhone2(p1, completionListener, eng);
        }
    }
}
