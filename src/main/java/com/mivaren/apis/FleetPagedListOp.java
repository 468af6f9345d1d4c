package com.mivaren.apis;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.listeners.TLQueryListenerPaginated;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

import java.util.List;

/**
 * A {@link EngineManager.EngOp} holding {@code (value, int, int, listener)}.
 *
 * <p>
 * Kind 0 holds a {@link List} and a {@link TLQueryListenerPaginated};
 * kind 1 holds a {@link Double} and a {@link TLCompletionListener}.
 * </p>
 */
public final class FleetPagedListOp implements EngineManager.EngOp {
    public final int kind;
    public final int p2;
    public final int p3;
    /**
     * p1 and listener are untyped; each constructor fixes kind to match their types, which keeps
     * the casts in apply valid.
     */
    public final Object p1;
    public final Object listener;

    public FleetPagedListOp(int p2, int p3, Double p1, TLCompletionListener completionListener) {
        this.kind = 1;
        this.p2 = p2;
        this.p3 = p3;
        this.p1 = p1;
        this.listener = completionListener;
    }

    public FleetPagedListOp(List p1, int p2, int p3, TLQueryListenerPaginated listener) {
        this.kind = 0;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.listener = listener;
    }

    @Override
    public void apply(ContextEngine eng) {
        if (kind == 0) {
            TLFleetManager.QueryByList2((List) p1, p2, p3, (TLQueryListenerPaginated) listener, eng);
        } else {
            // p1 is stored first but passed third; a null Double reaches SetNumber2 as null, since
            // casting null does not throw.
            TLFleetManager.SetNumber2(p2, p3, (Double) p1, (TLCompletionListener) listener, eng);
        }
    }
}
