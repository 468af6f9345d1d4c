/*
 * Packs the arguments of one of two paginated fleet queries into shared fields and forwards them
 * with the ContextEngine when apply runs. Each constructor fixes kind, and apply casts payload and
 * extra back to the types that constructor stored, so the two always agree.
 */
package com.mivaren.apis;

import com.mivaren.apis.listeners.TLQueryListenerPaginated;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A {@link EngineManager.EngOp} for fleet operations of shape
 * {@code (list, ...filters..., page, pageSize, listener, ContextEngine)}.
 * The constructor used sets {@link #kind}, which selects the
 * {@link TLFleetManager} method.
 */
public final class FleetFilteredQueryOp implements EngineManager.EngOp {
    public final int kind;
    public final ArrayList ids;
    public final Boolean active;
    public final Boolean archived;
    /**
     * Boolean for kind 0 and ArrayList for kind 1; both are Serializable, which lets one field
     * hold either.
     */
    public final Serializable payload;
    /**
     * Boolean for kind 0 and String for kind 1.
     */
    public final Object extra;
    public final int page;
    public final int pageSize;
    public final TLQueryListenerPaginated listener;

    /**
     * Both constructors take their values in the order their target methods receive them, so apply
     * is a straight pass-through apart from the casts.
     */
    public FleetFilteredQueryOp(ArrayList ids, Boolean active, Boolean archived,
                                Boolean p1, Boolean p2, int page, int pageSize,
                                TLQueryListenerPaginated listener) {
        kind = 0;
        this.ids = ids;
        this.active = active;
        this.archived = archived;
        this.payload = p1;
        this.extra = p2;
        this.page = page;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    public FleetFilteredQueryOp(ArrayList ids, ArrayList payload,
                                String extra, Boolean active, Boolean archived,
                                int page, int pageSize, TLQueryListenerPaginated listener) {
        kind = 1;
        this.ids = ids;
        this.payload = payload;
        this.extra = extra;
        this.active = active;
        this.archived = archived;
        this.page = page;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    @Override
    public void apply(ContextEngine eng) {
        // kind is only ever 0 or 1 here, so the default branch is the kind 1 search.
        switch (kind) {
            case 0:
                TLFleetManager.QueryIdentityOrgFieldConfigs2(ids, active, archived, (Boolean) payload, (Boolean) extra, page, pageSize, listener, eng);
                break;
            default:
                TLFleetManager.SearchHumanIdentity2(ids, (ArrayList) payload, (String) extra, active, archived, page, pageSize, listener, eng);
                break;
        }
    }
}
