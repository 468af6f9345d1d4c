/*
 * Drives sync-down as a chain of SDK calls, each finished by a new instance whose kind is the step
 * just completed: vehicle (0), trips (1), organizations (2), groups (3), schedule overrides (4)
 * and score report (5). Each success starts the next call, while each failure logs the error,
 * forwards it to listener and ends the chain. The keyNeedSyncDown preference is cleared only when
 * the whole chain succeeds.
 */
package app.service;

import android.content.SharedPreferences;

import com.talvolia.datamodel.BWScoreReport;
import com.mivaren.apis.TLActivityManager;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.util.TLDiag;

import java.util.Date;


/**
 * Chains the sync-down steps; kind selects the current step.
 */
public final class SyncDownListener implements ResultCallback2, TripCallback, ActionCallback, ScoreReportCallback {

    /**
     * manager supplies config, the schedule service as manager.listener, state, handler and the
     * preferences held in session.m_Payload.
     */
    public final ChatSessionState manager;
    public final ForwardingCallback listener;
    public final int kind;

    public SyncDownListener(ChatSessionState manager, ForwardingCallback listener, int type) {
        this.kind = type;
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        switch (kind) {
            case 0: {
                TLDiag.i("SyncDownService", "runSyncDownVehicle OK");
                // Trips are requested from the epoch, Date(0), up to now, so the whole trip
                // history is asked for.
                TLActivityManager.QueryTrips(new Date(0L), new Date(), 30,
                        new TripSyncTask(manager.config, new SyncDownListener(manager, listener, 1), 1));
            } break;
            case 1: {
                TLDiag.i("SyncDownService", "runSyncDownTTTrip OK");
                // OrganizationQueryListener kind 0 queries organizations, and the later steps use
                // kind 5 for groups and kind 2 for schedule overrides, matching that class's
                // switch.
                TLFleetManager.QueryOrganizations(new OrganizationQueryListener(manager.listener, new SyncDownListener(manager, listener, 2), 0));
            } break;
            case 2: {
                TLDiag.i("SyncDownService", "runSyncDownOrgs OK");
                TLFleetManager.QueryGroups(new OrganizationQueryListener(manager.listener, new SyncDownListener(manager, listener, 3), 5));
            } break;
            case 3: {
                TLDiag.i("SyncDownService", "runSyncDownGroup OK");
                TLFleetManager.QueryScheduleOverrides(new OrganizationQueryListener(manager.listener, new SyncDownListener(manager, listener, 4), 2));
            } break;
            default: {
                TLDiag.i("SyncDownService", "runSyncDownSchedule OK");
                // Scores are fetched only when the state allows showing them; otherwise this step
                // ends the chain.
                if (manager.state.showScores()) {
                    manager.handler.requestReport(new SyncDownListener(manager, listener, 5));
                } else {
                    ((SharedPreferences) manager.session.m_Payload).edit().putBoolean("keyNeedSyncDown", false).apply();
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            } break;
        }
    }

    @Override
    public void onError2(String error) {
        // Errors from the OrganizationQueryListener steps arrive already prefixed, for example
        // "12-5" for a failed override query, and are logged and passed on unchanged.
        switch (kind) {
            case 0: {
                TLDiag.e("SyncDownService", "runSyncDownVehicle KO:" + error);
                if (listener != null) {
                    listener.onError2(error);
                }
            } break;
            case 1: {
                TLDiag.e("SyncDownService", "runSyncDownTTTrip KO:" + error);
                if (listener != null) {
                    listener.onError2(error);
                }
            } break;
            case 2: {
                TLDiag.e("SyncDownService", "runSyncDownOrgs KO: " + error);
                if (listener != null) {
                    listener.onError2(error);
                }
            } break;
            case 3: {
                TLDiag.e("SyncDownService", "runSyncDownGroup KO: " + error);
                if (listener != null) {
                    listener.onError2(error);
                }
            } break;
            case 4: {
                TLDiag.e("SyncDownService", "runSyncDownSchedule KO: " + error);
                if (listener != null) {
                    listener.onError2(error);
                }
            } break;
            default: {
                TLDiag.e("SyncDownService", "runSyncDownScore KO: " + error);
                if (listener != null) {
                    listener.onError2(error);
                }
            } break;
        }
    }


    @Override
    public void onSuccess2(BWScoreReport scoreReport) {
        TLDiag.i("SyncDownService", "runSyncDownScore OK");
        ((SharedPreferences) manager.session.m_Payload).edit().putBoolean("keyNeedSyncDown", false).apply();
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
