/*
 * Receives the results of vehicle queries for a ServiceContext and hands them to background work,
 * reporting failures to a DateSetListener as short coded strings. Mode 0 is logged as the vehicle
 * class query and any other mode as the vehicle query.
 */
package app.service;

import app.ui3.StoreTask;
import app.ui4.Background;

import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.util.TLDiag;

import java.util.ArrayList;

/**
 * Vehicle query listener — vehicle classes and vehicles.
 */
public final class VehicleQueryListener implements TLQueryListener {

    public final ServiceContext owner;
    public final DateSetListener callback;
    public final int mode;

    public VehicleQueryListener(ServiceContext owner, DateSetListener callback, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void Result(Object data) {
        switch (mode) {
            case 0: deliverVehicles((ArrayList) (data)); break;
            default: deliverVehicles((ArrayList) (data)); break;
        }
    }

    /**
     * Mode 0 relays the list through a CallbackRelay pointing back at this listener; other modes
     * give it to a StoreTask together with the DateSetListener.
     */
    public void deliverVehicles(ArrayList tlVehicles) {
        switch (mode) {
            case 0:
                // Both branches hand the list to Background.runInBackground, so the conversion
                // and storing run off the thread that delivered the result.
                Background.runInBackground(new CallbackRelay(22, this, tlVehicles));
                break;
            default:
                Background.runInBackground(new StoreTask(this, tlVehicles, callback, 4));
                break;
        }
    }

    @Override
    public void OnFail(int statusCode, String data) {
        switch (mode) {
            case 0:
                TLDiag.e("VehicleService", "QueryVehicleClasses KO:" + data);
                if (callback != null) {
                    // The message joins a fixed prefix and the status code: a status of 404
                    // becomes "5-404" here, and other modes give "6-404".
                    callback.onError2(
                            String.valueOf(5)
                                    + "-" + String.valueOf(statusCode));
                }
                break;
            default:
                TLDiag.e("VehicleService", "QueryVehicles KO:" + data);
                if (callback != null) {
                    callback.onError2(
                            String.valueOf(6) + "-"
                                    + String.valueOf(statusCode));
                }
                break;
        }
    }
}
