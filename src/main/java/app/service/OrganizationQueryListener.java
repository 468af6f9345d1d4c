/*
 * Handles fleet queries about organizations, with kind naming the query: 0 for organizations, 2
 * for schedule overrides, 3 for expected schedules and any other value for groups. Results are
 * logged and passed on, mostly through background work. For overrides, it first builds an
 * org-to-override-type map and then starts a schedules query that carries the map. As an
 * ActionCallback, it starts the next query on a fresh instance when a step it waits on succeeds,
 * and it forwards errors to listener.
 */
package app.service;

import android.util.SparseArray;

import app.callbacks.TaggedCallback;
import app.ui4.Background;

import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.objects.TLScheduleOverride;
import com.mivaren.apis.util.TLDiag;

import java.util.ArrayList;


public final class OrganizationQueryListener implements TLQueryListener, ActionCallback {

    public final ScheduleManager service;
    public final ActionCallback listener;
    public final int kind;

    public OrganizationQueryListener(ScheduleManager service, ActionCallback listener, int type) {
        this.kind = type;
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void Result(Object results) {
        // Every kind routes to handleResult, which does the per-kind work, so results must be an
        // ArrayList.
        switch (kind) {
            case 0: handleResult((ArrayList)results); break;
            case 2: handleResult((ArrayList)results); break;
            case 3: handleResult((ArrayList)results); break;
            default: handleResult((ArrayList)results); break;

        }
    }

    public void handleResult(ArrayList results) {
        switch (kind) {
            case 0:
                TLDiag.i("OrganizationService", "QueryOrgs OK: " + results.size() + " organizations");
                Background.runInBackground(new CallbackRelay(6, this, results));
                break;
            case 2: {
                // The SparseArray is keyed by org id, and a later override for the same org
                // replaces the earlier one. Overrides with a null or empty type are left out, so
                // those orgs get the default schedule state in ScheduleSyncTask.
                SparseArray<String> orgsSchedState = new SparseArray<>();
                for (TLScheduleOverride ovr : (ArrayList<TLScheduleOverride>) results) {
                    int orgId = ovr.OrgId();
                    String ovrType = ovr.Type();
                    if (ovrType != null && !ovrType.isEmpty()) {
                        orgsSchedState.put(orgId, ovrType);
                    }
                }
                // The map travels as the relay's payload so that fetched schedules can be matched
                // with their overrides by org id.
                TLFleetManager.QuerySchedules(new CallbackRelay(11, this, orgsSchedState));
                break;
            }
            case 3:
                TLDiag.i("OrganizationService", "GetExpectedSchedules OK: " + results.size() + " schedules");
                Background.runInBackground(new SuggestedScheduleSync(this, results));
                break;
            default:
                TLDiag.i("OrganizationService", "queryGroup OK: " + results.size() + " groups");
                Background.runInBackground(new CallbackRelay(13, this, results));
                break;
        }
    }


    @Override
    public void OnFail(int errorCode, String error) {
        switch (kind) {
            case 0:
                TLDiag.e("OrganizationService", "QueryOrgs KO:" + error);
                if (listener != null) {
                    // Errors reach listener as a prefix plus the SDK code; for example, errorCode
                    // 5 gives "10/5" here, and "12-5", "13-5" or "11-5" in the other kinds.
                    listener.onError2(String.valueOf(10) + "/" + String.valueOf(errorCode));
                }
                break;
            case 2:
                TLDiag.e("OrganizationService", "GetScheduleOverrides KO:" + error);
                if (listener != null) {
                    listener.onError2(String.valueOf(12) + "-" + String.valueOf(errorCode));
                }
                break;
            case 3:
                TLDiag.e("OrganizationService", "GetExpectedSchedules KO:" + error);
                if (listener != null) {
                    listener.onError2(String.valueOf(13) + "-" + String.valueOf(errorCode));
                }
                break;
            default:
                TLDiag.e("OrganizationService", "getQueryGroup KO:" + error);
                if (listener != null) {
                    listener.onError2(String.valueOf(11) + "-" + String.valueOf(errorCode));
                }
                break;
        }
    }

    /**
     * A kind 1 instance fetches schedule overrides (kind 2), and any other kind fetches groups
     * (kind 5). In both cases a TaggedCallback wrapping this instance becomes the listener of the
     * new query.
     */
    @Override
    public void onSuccess() {
        switch (kind) {
            case 1: {
                TaggedCallback callback1 = new TaggedCallback(7, this);
                TLFleetManager.QueryScheduleOverrides(new OrganizationQueryListener(service, callback1, 2));
                break;
            }
            default: {
                TaggedCallback callback5 = new TaggedCallback(8, this);
                TLFleetManager.QueryGroups(new OrganizationQueryListener(service, callback5, 5));
                break;
            }
        }
    }

    @Override
    public void onError2(String error) {
        // Both branches forward the error unchanged, and a null listener drops it.
        switch (kind) {
            case 1:
                if (listener != null) {
                    listener.onError2(error);
                }
                break;
            default:
                if (listener != null) {
                    listener.onError2(error);
                }
                break;
        }
    }
}
