/*
 * Stores a job search's filters, sort and paging, and forwards them together with the
 * ContextEngine when apply runs; there is no kind, so every instance makes the same call.
 */
package com.mivaren.apis;

import com.mivaren.apis.listeners.TLQueryListenerPaginated;
import com.mivaren.apis.objects.TLJob;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

import java.util.List;

/**
 * A {@link EngineManager.EngOp} for the {@link TLFleetManager#SearchJobs2} job
 * query. Stores all of its arguments and passes them on when applied.
 */
public final class FleetJobSearchOp implements EngineManager.EngOp {
    public final List includedIds;
    public final List excludedIds;
    public final String keyword;
    /**
     * Boxed Booleans, so each filter may be null; the values are passed on exactly as stored.
     */
    public final Boolean active;
    public final Boolean assigned;
    public final Boolean archived;
    public final List categories;
    public final TLJob.SortBy sortBy;
    public final TLJob.SortOrder sortOrder;
    /**
     * offset and pageSize go to SearchJobs2 as given, with no check on their range.
     */
    public final int offset;
    public final int pageSize;
    public final TLQueryListenerPaginated listener;

    /**
     * Constructor order differs from the call order: keyword comes first here but third in
     * SearchJobs2, and the three List parameters share a type, so misplacing one compiles
     * silently.
     */
    public FleetJobSearchOp(String keyword, Boolean active, Boolean assigned, Boolean archived,
                            List includedIds, List excludedIds, List categories,
                            TLJob.SortBy sortBy, TLJob.SortOrder sortOrder,
                            int offset, int pageSize, TLQueryListenerPaginated listener) {
        this.includedIds = includedIds;
        this.excludedIds = excludedIds;
        this.keyword = keyword;
        this.active = active;
        this.assigned = assigned;
        this.archived = archived;
        this.categories = categories;
        this.sortBy = sortBy;
        this.sortOrder = sortOrder;
        this.offset = offset;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    @Override
    public void apply(ContextEngine eng) {
        TLFleetManager.SearchJobs2(includedIds, excludedIds, keyword, active, assigned, archived, categories, sortBy, sortOrder, offset, pageSize, listener, eng);
    }
}
