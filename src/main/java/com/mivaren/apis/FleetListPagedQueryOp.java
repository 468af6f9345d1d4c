package com.mivaren.apis;

import com.mivaren.apis.listeners.TLQueryListenerPaginated;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link EngineManager.EngOp} for fleet operations of shape
 * {@code (list, list, filter, page, pageSize, listener, ContextEngine)}.
 * The per-instance {@link #kind} selects the {@link TLFleetManager} method
 * and how the filter is cast.
 */
public final class FleetListPagedQueryOp implements EngineManager.EngOp {
    public final int kind;
    public final List primaryList;
    public final List secondaryList;
    /**
     * Object so it can hold a List for kind 0 or a Boolean for any other kind.
     */
    public final Object filter;
    public final int page;
    public final int pageSize;
    public final TLQueryListenerPaginated listener;

    public FleetListPagedQueryOp(List primaryList, List secondaryList, Object filter,
                                 int page, int pageSize, TLQueryListenerPaginated listener, int kind) {
        this.kind = kind;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
        this.filter = filter;
        this.page = page;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    @Override
    public void apply(ContextEngine eng) {
        if (kind == 0) {
            TLFleetManager.QueryGeoFences2(primaryList, secondaryList, (List) filter, page, pageSize, listener, eng);
        } else {
            // Any nonzero kind needs both lists to be ArrayLists and filter a Boolean; other types
            // compile but throw ClassCastException here. null passes the casts.
            TLFleetManager.QueryJobTemplates2((ArrayList) primaryList, (ArrayList) secondaryList, (Boolean) filter, page, pageSize, listener, eng);
        }
    }
}
