/*
 * Bundles several single-method engine callbacks into one class, each instance fixed to a kind
 * value given at construction. The string and boolean operations branch on kind to choose which
 * ContextEngine query to call. The int and void operations ignore kind and always call the same
 * engine method.
 */
package com.mivaren.internal;

import app.lifecycle.BooleanCallback;

import com.talvolia.common.BWApplication;

/**
 * Shared implementation of several small operations; the one performed is chosen by {@code kind}.
 */
public final class EngineOpDispatcher implements EngineManager.BoolEngOp, EngineManager.IntEngOp, EngineManager.EngOp, BooleanCallback, EngineManager.StringEngOp {

    public final int kind;

    public EngineOpDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final String applyString(ContextEngine contextEngine) {
        // Only kind 28 selects the single-trip start; every other value, including 0, falls
        // through to StartManualTrip.
        switch (this.kind) {
            case 28:
                return contextEngine.StartSingleManualTrip();
            default:
                return contextEngine.StartManualTrip();
        }
    }

    @Override
    public final boolean Do(ContextEngine contextEngine) {
        // Kind 0 asks whether trips are being monitored; any other kind, such as 28, reports the
        // synchronization state instead.
        switch (this.kind) {
            case 0:
                return contextEngine.IsMonitoringTrips();
            default:
                return contextEngine.IsSynchronized();
        }
    }

    @Override
    public final void onResult(boolean result) {
        switch (this.kind) {
            case 1: {
                int flags = BWApplication.DEFAULT_INT;
                break;
            }
            case 2: {
                int flags = BWApplication.DEFAULT_INT;
                break;
            }
            case 3: {
                int flags = BWApplication.DEFAULT_INT;
                break;
            }
            default: {
                int flags = BWApplication.DEFAULT_INT;
                break;
            }
        }
    }

    @Override
    public final int applyInt(ContextEngine contextEngine) {
        return contextEngine.WifiUploadDelay();
    }

    @Override
    public final void apply(ContextEngine contextEngine) {
        contextEngine.SimulateCrash();
    }
}
