/*
 * Completion listener shared by many organisation requests, with the type code choosing the
 * behaviour. Types 0 to 12 only forward the result to the optional ActionCallback: success goes to
 * onSuccess, and failure goes to onError2 with the error text. Type 0 also logs the alert result.
 * Any other type treats success as a joined group and starts a follow-up organisation query
 * instead of notifying at once. On failure it logs the text and reports a composed code.
 */
package app.service;


import app.ui.CompletionCallback;

import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.util.TLDiag;

public final class OrganizationCallback implements TLCompletionListener {
    /**
     * Values 0 to 12 pass results through; any other value, such as 13, takes the join-group path
     * in both callbacks.
     */
    public final int type;
    public final ScheduleManager organizationService;
    public final ActionCallback callback;

    public OrganizationCallback(ScheduleManager scheduleManager, ActionCallback callback, int type) {
        this.type = type;
        this.organizationService = scheduleManager;
        this.callback = callback;
    }

    @Override
    public void OnSuccess() {
        switch (this.type) {
            case 0:
                // Type 0 alone logs Send Alert OK before notifying, which ties it to the alert
                // request.
                TLDiag.i("OrganizationService", "Send Alert OK");
                if (this.callback != null) {
                    this.callback.onSuccess();
                    return;
                }
                return;
            case 1:
                // Types 1 to 12 behave alike; with no callback set, the success is dropped without
                // a trace.
                if (this.callback != null) {
                    this.callback.onSuccess();
                    return;
                }
                return;
            case 2:
                if (this.callback != null) {
                    this.callback.onSuccess();
                    return;
                }
                return;
            case 3:
                if (this.callback != null) {
                    this.callback.onSuccess();
                    return;
                }
                return;
            case 4:
                if (this.callback != null) {
                    this.callback.onSuccess();
                    return;
                }
                return;
            case 5:
                if (this.callback != null) {
                    this.callback.onSuccess();
                    return;
                }
                return;
            case 6:
                if (this.callback != null) {
                    this.callback.onSuccess();
                    return;
                }
                return;
            case 7:
                if (this.callback != null) {
                    this.callback.onSuccess();
                    return;
                }
                return;
            case 8:
                if (this.callback != null) {
                    this.callback.onSuccess();
                    return;
                }
                return;
            case 9:
                if (this.callback != null) {
                    this.callback.onSuccess();
                    return;
                }
                return;
            case 10:
                if (this.callback != null) {
                    this.callback.onSuccess();
                    return;
                }
                return;
            case 11:
                if (this.callback != null) {
                    this.callback.onSuccess();
                    return;
                }
                return;
            case 12:
                if (this.callback != null) {
                    this.callback.onSuccess();
                    return;
                }
                return;
            default:
                // Refresh the organizations after joining a group
                CompletionCallback listener = new CompletionCallback(13, this);
                ScheduleManager manager = this.organizationService;
                CallbackRelay task = new CallbackRelay(14, manager, listener);
                // The query is started and this method returns at once; nothing is reported until
                // the query's listener runs.
                TLFleetManager.QueryOrganizations(new OrganizationQueryListener(manager, task, 0));
                return;
        }
    }

    @Override
    public void OnFail(int iErrorCode, String error) {
        switch (this.type) {
            case 0:
                TLDiag.i("OrganizationService", "Send Alert KO");
                if (this.callback != null) {
                    // Types 0 to 12 pass the error text through unchanged, and iErrorCode is
                    // dropped.
                    this.callback.onError2(error);
                    return;
                }
                return;
            case 1:
                if (this.callback != null) {
                    this.callback.onError2(error);
                    return;
                }
                return;
            case 2:
                if (this.callback != null) {
                    this.callback.onError2(error);
                    return;
                }
                return;
            case 3:
                if (this.callback != null) {
                    this.callback.onError2(error);
                    return;
                }
                return;
            case 4:
                if (this.callback != null) {
                    this.callback.onError2(error);
                    return;
                }
                return;
            case 5:
                if (this.callback != null) {
                    this.callback.onError2(error);
                    return;
                }
                return;
            case 6:
                if (this.callback != null) {
                    this.callback.onError2(error);
                    return;
                }
                return;
            case 7:
                if (this.callback != null) {
                    this.callback.onError2(error);
                    return;
                }
                return;
            case 8:
                if (this.callback != null) {
                    this.callback.onError2(error);
                    return;
                }
                return;
            case 9:
                if (this.callback != null) {
                    this.callback.onError2(error);
                    return;
                }
                return;
            case 10:
                if (this.callback != null) {
                    this.callback.onError2(error);
                    return;
                }
                return;
            case 11:
                if (this.callback != null) {
                    this.callback.onError2(error);
                    return;
                }
                return;
            case 12:
                if (this.callback != null) {
                    this.callback.onError2(error);
                    return;
                }
                return;
            default:
                // The join-group error text goes only to the log.
                TLDiag.e("OrganizationService", "joinGroup KO:" + error);
                if (this.callback != null) {
                    // Example: an error code of 403 is reported as 15-403, with 15 fixed and
                    // followed by a dash.
                    this.callback.onError2(String.valueOf(15) + "-" + String.valueOf(iErrorCode));
                    return;
                }
                return;
        }
    }
}
