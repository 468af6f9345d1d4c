package com.mivaren.apis;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.objects.TLOrganization;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

/**
 * A {@link EngineManager.EngOp} for fleet operations of shape
 * {@code (TLOrganization, TLCompletionListener, ContextEngine)}.
 * The per-instance {@link #kind} selects the {@link TLFleetManager} method.
 */
public final class FleetOrganizationOp implements EngineManager.EngOp {
    public final int kind;
    public final TLOrganization organization;
    public final TLCompletionListener completionListener;

    /**
     * kind comes last; 0 leaves the organization, and any other value clears its schedule
     * override.
     */
    public FleetOrganizationOp(TLOrganization organization, TLCompletionListener completionListener, int kind) {
        this.kind = kind;
        this.organization = organization;
        this.completionListener = completionListener;
    }

    @Override
    public void apply(ContextEngine eng) {
        if (kind == 0) {
            TLFleetManager.LeaveOrg2(organization, completionListener, eng);
        } else {
            TLFleetManager.ClearScheduleOverride2(organization, completionListener, eng);
        }
    }
}
