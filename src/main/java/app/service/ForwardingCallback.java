/*
 * Chains the steps of a DataSyncManager load: each success triggers the next load for the mode,
 * passing the same final LaunchCallback along. Every error is reduced to a message and forwarded
 * to that callback.
 */
package app.service;

import app.controls.ServiceError;
import app.ui4.ResultCallback;
import com.mivaren.apis.util.TLDiag;

/**
 * Forwarding callback — chains multiple operations before responding to final caller.
 */
public final class ForwardingCallback
        implements LaunchCallback,
        ResultCallback,
        DateSetListener {
    public final DataSyncManager owner;
    public final LaunchCallback callback;
    public final int mode;

    public ForwardingCallback(DataSyncManager owner, LaunchCallback callback, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        // As a ResultCallback success, mode 1 moves on to vehicle classes and every other mode
        // moves on to jobs; the result data is ignored.
        switch (mode) {
            case 1:
                owner.loadVehicleClasses(callback);
                break;
            default:
                owner.loadJobs(callback);
                break;
        }
    }

    @Override
    public void onSuccess() {
        // As a DateSetListener success, mode 2 moves on to identity fields; other modes end the
        // chain by signalling done.
        switch (mode) {
            case 2:
                owner.loadIdentityFields(callback);
                break;
            default:
                // Forward completion
                callback.onDone2();
                break;
        }
    }

    @Override
    public void onError2(String errorMessage) {
        callback.onError(errorMessage);
    }

    @Override
    public void onDone2() {
        callback.onDone2();
    }

    @Override
    public void onError(ServiceError error) {
        // Calls the final callback directly, so unlike the string overload below, this path writes
        // no log entry.
        callback.onError(error.getMessage());
    }

    @Override
    public void onError(String errorMessage) {
        TLDiag.e("FetchDataService", "fetchDataForLaunch error:" + errorMessage);
        callback.onError(errorMessage);
    }
}
