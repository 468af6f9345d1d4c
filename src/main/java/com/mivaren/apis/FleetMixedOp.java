package com.mivaren.apis;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.listeners.TLQueryListenerPaginated;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A {@link EngineManager.EngOp} for several fleet operations that take two
 * ints together with text, number or list values and a listener.
 * The per-instance {@link #kind} selects the {@link TLFleetManager} method
 * and how the stored values are cast.
 */
public final class FleetMixedOp implements EngineManager.EngOp {
    public final int kind;
    public final int p1;
    public final int p2;
    public final Object p3;
    public final Serializable p4;
    public final Object listener;

    /**
     * Only kind 0 (p4 a String) and kind 2 (p4 a Double) match the casts in apply. A
     * non-Serializable p4 throws here; a p4 of the wrong type for kind throws only in apply.
     */
    public FleetMixedOp(int p1, int p2, String p3, Object p4, TLCompletionListener listener, int kind) {
        this.kind = kind;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = (Serializable) p4;
        this.listener = listener;
    }

    /**
     * Always kind 3, which reaches the default branch.
     */
    public FleetMixedOp(String p3, ArrayList p4, int p1, int p2, TLQueryListenerPaginated listener) {
        kind = 3;
        this.p3 = p3;
        this.p4 = p4;
        this.p1 = p1;
        this.p2 = p2;
        this.listener = listener;
    }

    // Here the paginated listener is kept in p3 and the second list in listener.
    public FleetMixedOp(ArrayList p4, ArrayList secondList, int p1, int p2, TLQueryListenerPaginated queryListener) {
        // Always kind 1; apply reads the same swapped slots back, so this constructor and case 1
        // must change together.
        kind = 1;
        this.p3 = queryListener;
        this.p4 = p4;
        this.listener = secondList;
        this.p1 = p1;
        this.p2 = p2;
    }

    @Override
    public void apply(ContextEngine eng) {
        switch (kind) {
            case 0:
                TLFleetManager.UpdateTexts2(p1, p2, (String) p3, (String) p4, (TLCompletionListener) listener, eng);
                break;
            case 1:
                // Listener goes first here, then the two lists, then p1 and p2.
                TLFleetManager.QueryByLists2((TLQueryListenerPaginated) p3, (ArrayList) p4, (ArrayList) listener, p1, p2, eng);
                break;
            case 2:
                TLFleetManager.UpdateTextAndNumber2(p1, p2, (String) p3, (Double) p4, (TLCompletionListener) listener, eng);
                break;
            default:
                TLFleetManager.QueryByTextAndList2((String) p3, (ArrayList) p4, p1, p2, (TLQueryListenerPaginated) listener, eng);
                break;
        }
    }
}
