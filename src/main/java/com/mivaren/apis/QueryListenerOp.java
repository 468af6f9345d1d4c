/*
 * Packs a query listener and a numeric code into one engine op, so callers such as
 * QueryTripTotalDistance can hand EngineManager.TLQuery a single object that later runs against
 * the engine. Codes 0 and 1 reach the trip-distance bodies in TLActivityManager, and 2 through 13
 * reach TLFleetManager query bodies. Code 14 and every unnamed code are sent to EngineManager
 * instead of a manager class.
 */
package com.mivaren.apis;

import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

/**
 * This op carries a query listener and an opcode, and apply picks the engine-side query body from
 * the opcode. The listener is raw-typed, so each body's result type is not checked here.
 */
public final class QueryListenerOp implements EngineManager.EngOp {

    /**
     * apply switches on literal numbers, not on these constants. Renumbering a constant without
     * editing the matching case sends the query to a different body.
     */
    static final int OPCODE_WEEKLYDISTANCE = 0;
    static final int OPCODE_TOTALDISTANCE = 1;
    static final int OPCODE_ORGANIZATION = 2;
    static final int OPCODE_IDENTITYFIELDCONFIG = 3;
    static final int OPCODE_VEHICLE = 4;
    static final int OPCODE_CHATTOKEN = 5;
    static final int OPCODE_SCHEDULEOVERRIDE = 6;
    static final int OPCODE_VEHICLECLASSES = 7;
    static final int OPCODE_GROUPS = 8;
    static final int OPCODE_EXPECTEDSCHEDULES = 9;
    static final int OPCODE_IDENTITYFIELD = 10;
    static final int OPCODE_DRIVINGSCOREREPORT = 11;
    static final int OPCODE_SCHEDULE = 12;
    static final int OPCODE_CHATCONTACTS = 13;
    /**
     * OPCODE_UPDATE is the highest named code; 15 and above have no constant and reach the default
     * branch.
     */
    static final int OPCODE_UPDATE = 14;

    public final TLQueryListener listener;
    public final int opcode;

    public QueryListenerOp(final TLQueryListener listener, final int opcode) {
        this.opcode = opcode;
        this.listener = listener;
    }

    @Override
    public final void apply(ContextEngine engine) {
        // Each case returns right after its one call, so exactly one body runs per apply. For
        // example, OPCODE_VEHICLE (4) reaches only doQueryVehicles.
        switch (this.opcode) {
            case 0: {
                TLActivityManager.QueryTripWeeklyDistance2(listener,engine);
                return;
            }
            case 1: {
                TLActivityManager.QueryTripTotalDistance2(listener,engine);
                return;
            }
            case 2: {
                TLFleetManager.doQueryOrganizations(listener,engine);
                return;
            }
            case 3: {
                TLFleetManager.doQueryIdentityFieldConfigs(listener,engine);
                return;
            }
            case 4: {
                TLFleetManager.doQueryVehicles(listener,engine);
                return;
            }
            case 5: {
                TLFleetManager.doQueryChatToken(listener,engine);
                return;
            }
            case 6: {
                TLFleetManager.doQueryScheduleOverrides(listener,engine);
                return;
            }
            case 7: {
                TLFleetManager.doQueryVehicleClasses(listener,engine);
                return;
            }
            case 8: {
                TLFleetManager.doQueryGroups(listener,engine);
                return;
            }
            case 9: {
                TLFleetManager.doQueryExpectedSchedules(listener,engine);
                return;
            }
            case 10: {
                TLFleetManager.doQueryIdentityFields(listener,engine);
                return;
            }
            case 11: {
                TLFleetManager.doQueryDrivingScoreReports(listener,engine);
                return;
            }
            case 12: {
                TLFleetManager.doQuerySchedules(listener,engine);
                return;
            }
            case 13: {
                TLFleetManager.doQueryChatContacts(listener,engine);
                return;
            }
            // This case and the default are the only ones that pass the listener to EngineManager
            // rather than to TLActivityManager or TLFleetManager.
            case 14: {
                EngineManager.dispatchCheckTLKitUpdateStatus(listener,engine);
                return;
            }
            // Every value outside 0 to 14, negatives included, queries client configs, so that
            // query needs no constant of its own.
            default: {
                EngineManager.dispatchQueryClientConfigs(listener,engine);
            }
        }
    }
}
