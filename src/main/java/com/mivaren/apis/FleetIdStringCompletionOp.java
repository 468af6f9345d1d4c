/*
 * Defers an id-plus-text fleet call with a completion listener until apply supplies a
 * ContextEngine, then forwards p1 and p3 unchanged.
 */
package com.mivaren.apis;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

/**
 * A {@link EngineManager.EngOp} for fleet operations of shape
 * {@code (int, String, TLCompletionListener, ContextEngine)}.
 * The per-instance {@link #kind} selects the {@link TLFleetManager} method.
 */
public final class FleetIdStringCompletionOp implements EngineManager.EngOp {
    public final int kind;
    public final int p1;
    public final String p3;
    public final TLCompletionListener completionListener;

    /**
     * kind sits between p1 and p3 and is also an int, so swapping it with p1 at a call site
     * compiles but routes to the wrong method.
     */
    public FleetIdStringCompletionOp(int p1, int kind, String p3, TLCompletionListener completionListener) {
        this.kind = kind;
        this.p1 = p1;
        this.p3 = p3;
        this.completionListener = completionListener;
    }

    @Override
    public void apply(ContextEngine eng) {
        // Any kind other than 0 or 1 posts a job comment.
        switch (kind) {
            case 0:
                TLFleetManager.PutMyJobTitle2(p1, p3, completionListener, eng);
                break;
            case 1:
                TLFleetManager.SetMyIdentityOrgFieldText2(p1, p3, completionListener, eng);
                break;
            default:
                TLFleetManager.PostJobComment2(p1, p3, completionListener, eng);
                break;
        }
    }
}
