/*
 * Wraps a TLVehicle and a completion listener as an engine op that adds the vehicle when the
 * opcode is 0 and updates it for every other opcode. It hands the engine and listener to the
 * matching TLFleetManager body.
 */
package com.mivaren.apis;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.objects.TLVehicle;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

public final class VehicleCompletionOp implements EngineManager.EngOp {

    public final TLVehicle vehicle;
    public final int opcode;
    public final TLCompletionListener listener;

    public VehicleCompletionOp(final TLVehicle vehicle, final TLCompletionListener listener, final int opcode) {
        this.opcode = opcode;
        this.vehicle = vehicle;
        this.listener = listener;
    }

    @Override
    public final void apply(ContextEngine engine) {
        // No named constants exist here, so callers must pass the literal 0 to add; 1 or any other
        // value updates.
        switch (this.opcode) {
            case 0 : {
                TLFleetManager.AddVehicle2(vehicle,listener,engine);
                return;
            }
            default: {
                TLFleetManager.UpdateVehicle2(vehicle,listener,engine);
            }
        }
    }
}
