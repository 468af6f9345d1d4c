package com.mivaren.apis;

import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

/**
 * A {@link EngineManager.EngOp} for one of the {@link TLActivityManager}
 * upload-delay setters. The per-instance {@link #kind} selects which
 * method receives {@link #value}.
 */
public final class ActivityOp implements EngineManager.EngOp {
    public final int kind;
    public final int value;

    /**
     * Arguments come value first, then kind.
     */
    public ActivityOp(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void apply(ContextEngine eng) {
        switch (kind) {
            case 0:
                TLActivityManager.InitialTripUploadDelay2(value, eng);
                break;
            case 1:
                TLActivityManager.TripUpdateUploadDelay2(value, eng);
                break;
            // Every kind other than 0 and 1, negatives included, lands here and goes through
            // EngineManager rather than TLActivityManager.
            default:
                EngineManager.dispatchWifiUploadDelay(value, eng);
                break;
        }
    }
}
