/*
 * Wraps single calls into the context engine as op objects that TLActivityManager passes to
 * EngineManager's TLDo, TLDoInt, TLDoObject and TLDoString. Only applyInt reads the opcode;
 * applyObject, applyString and apply each make one fixed engine call. The class also acts as a
 * Task success and failure listener that logs whether the engine started.
 */
package com.mivaren.apis;

import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;
import com.mivaren.internal.motion.ActivityRecognitionService;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public final class ActivityStateOp implements EngineManager.EngOp, EngineManager.IntEngOp, EngineManager.ObjectEngOp,
        EngineManager.StringEngOp, OnSuccessListener<Object>, OnFailureListener {

    public final int opcode;

    @Override
    public final int applyInt(ContextEngine engine) {
        // Callers pass 1, 3, 4 or 6; 6 has no case and reaches the default branch. Any other
        // unlisted value lands there as well.
        switch (this.opcode) {
            case 1: {
                return engine.CurrentActivityType();
            }
            case 3: {
                return engine.GetActivityRate();
            }
            case 4: {
                return engine.TripUpdateUploadDelay();
            }
            default: return engine.InitialTripUploadDelay();
        }
    }

    @Override
    public final Object applyObject(ContextEngine engine) {
        // Ignores the opcode; ActiveManualTrips passes 2 and casts the result to a list of TLTrip.
        return engine.QueryActiveManualTrips();
    }

    @Override
    public final String applyString(ContextEngine engine) {
        return engine.GetActivityLabel();
    }

    @Override
    public final void apply(ContextEngine contextEngine) {
        contextEngine.StopAllManualTrips();
    }

    public ActivityStateOp(final int opcode) {
        this.opcode = opcode;
    }

    @Override
    public final void onFailure(Exception e) {
        ActivityRecognitionService.logEngineStartError(e);
    }

    @Override
    public final void onSuccess(Object var1) {
        // Void has no instances, so the cast succeeds only when the task result is null.
        ActivityRecognitionService.logEngineStarted((Void)var1);
    }

}
