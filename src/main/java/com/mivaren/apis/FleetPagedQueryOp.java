package com.mivaren.apis;

import com.mivaren.apis.listeners.TLQueryListenerPaginated;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

/**
 * A {@link EngineManager.EngOp} for fleet operations of shape
 * {@code (int, int, TLQueryListenerPaginated, ContextEngine)}.
 * The per-instance {@link #kind} selects the {@link TLFleetManager} method.
 */
public final class FleetPagedQueryOp implements EngineManager.EngOp {
    public final int kind;
    public final int page;
    public final int pageSize;
    public final TLQueryListenerPaginated listener;

    /**
     * kind comes third, after page and pageSize; all three are ints, so a swap compiles.
     */
    public FleetPagedQueryOp(int page, int pageSize, int kind, TLQueryListenerPaginated listener) {
        this.kind = kind;
        this.page = page;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    @Override
    public void apply(ContextEngine eng) {
        switch (kind) {
            case 0:
                TLFleetManager.QueryGeoFenceCollections2(page, pageSize, listener, eng);
                break;
            // Every nonzero kind calls QueryIvmsScoresPersonal2.
            default:
                TLFleetManager.QueryIvmsScoresPersonal2(page, pageSize, listener, eng);
                break;
        }
    }
}
