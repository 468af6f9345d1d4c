package com.mivaren.apis;

import android.view.View;
import android.view.ViewParent;


import app.sync.m_2;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

import app.tasks.a1_2;
import app.tasks.l0_2;
import l0.w_2;

/**
 * A {@link EngineManager.EngOp} for fleet operations of shape
 * {@code (int, TLCompletionListener, ContextEngine)}, selected by
 * {@link #kind}. Built from a {@link SideSheetBehavior} and a state, it
 * instead serves as a view command that moves the side sheet to that state.
 */
public final class FleetStateCompletionOp implements EngineManager.EngOp, w_2 {
    public final int kind;
    public final int p1;
    /**
     * Holds a TLCompletionListener when built by the first constructor and a SideSheetBehavior
     * when built by the second; the casts in apply and g depend on that.
     */
    public final Object target;

    public FleetStateCompletionOp(int p1, int kind, TLCompletionListener completionListener) {
        this.kind = kind;
        this.p1 = p1;
        this.target = completionListener;
    }

    @Override
    public void apply(ContextEngine eng) {
        switch (kind) {
            case 0:
                TLFleetManager.DeleteJob2(p1, (TLCompletionListener) target, eng);
                break;
            default:
                TLFleetManager.DeleteMyIdentityAddress2(p1, (TLCompletionListener) target, eng);
                break;
        }
    }

    /**
     * Always kind 2, with p1 holding the requested sheet state.
     */
    public FleetStateCompletionOp(SideSheetBehavior sideSheetBehavior, int newState) {
        kind = 2;
        target = sideSheetBehavior;
        p1 = newState;
    }

    @Override
    public final boolean g(View view2) {
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;
        int i = p1;
        // States 1 and 2 are the dragging and settling states named in the message; they are
        // refused with IllegalArgumentException.
        if (i == 1 || i == 2) {
            throw new IllegalArgumentException("STATE_" + (i == 1 ? "DRAGGING" : "SETTLING") + " should not be set externally.");
        }
        Reference reference = sideSheetBehavior.o;
        // When the reference is absent or cleared there is no view to post on, so the state goes
        // straight to r.
        if (reference != null && reference.get() != null) {
            View view = (View) sideSheetBehavior.o.get();
            m_2 clickHandler = new m_2(i, 2, sideSheetBehavior);
            ViewParent parent = view.getParent();
            // Post only while a layout is pending; otherwise settle right away.
            boolean shouldPost = false;
            if (parent != null && parent.isLayoutRequested()) {
                WeakHashMap weakMap = a1_2.a;
                shouldPost = l0_2.b(view);
            }
            if (!shouldPost) {
                clickHandler.run();
                return true;
            }
            view.post(clickHandler);
            // g returns true on every path that does not throw.
            return true;
        }
        sideSheetBehavior.r(i);
        return true;
    }
}
