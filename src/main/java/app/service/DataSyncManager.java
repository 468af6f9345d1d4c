/*
 * Chains the start-up loads: client configs, then vehicle classes, identity field configs, and
 * finally jobs. Each step checks whether its data is already present. If absent, it queries with a
 * ForwardingCallback built from this manager and the caller's callback and does not go on itself.
 * If present, it still fires a refresh query without a callback and calls the next step directly.
 * The fields must be set before any load method runs.
 */
package app.service;

import android.content.SharedPreferences;

import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.TLKit;

import app.ui.MultiCallback;

public final class DataSyncManager implements ChatControl {

    public SigninService configService;
    public ServiceContext fleetService;
    public DatabaseService store;
    public JobManager jobList;
    public ChatSessionState vehicleSync;

    public DataSyncManager() {
    }

    public final void loadVehicleClasses(LaunchCallback resultCallback) {
        // A false store check makes the query carry a forwarding callback; true fires the query
        // with no callback and moves on to identity fields.
        if ( !(Boolean) DatabaseService.readTransaction(new LocalDataTask(store, 4)) ) {
            TLFleetManager.QueryVehicleClasses(new VehicleQueryListener(fleetService, new ForwardingCallback(this, resultCallback, 2), 0));
        }
        else {
            TLFleetManager.QueryVehicleClasses(new VehicleQueryListener(fleetService, null, 0));
            loadIdentityFields(resultCallback);
        }
    }

    public final void loadJobs(LaunchCallback resultCallback) {
        TLFleetManager.QueryJobsUndoneCount(new JobUndoneListener(jobList));
        ForwardingCallback forwardingCallback = new ForwardingCallback(this, resultCallback, 4);
        // When keyNeedSyncDown is false or absent, success is reported at once without querying
        // vehicles.
        if ( !((SharedPreferences) vehicleSync.session.m_Payload).getBoolean("keyNeedSyncDown", false) ) {
            forwardingCallback.onSuccess();
        }
        else {
            ServiceContext vehicleService = vehicleSync.bitmap;
            SyncDownListener syncDownListener = new SyncDownListener(vehicleSync, forwardingCallback, 0);
            TLFleetManager.QueryVehicles(new VehicleQueryListener(vehicleService, syncDownListener, 1));
        }
    }

    public final void loadIdentityFields(LaunchCallback callback) {
        if ( configService.getIdentityFieldConfigPage() == null ) {
            ForwardingCallback listener = new ForwardingCallback(this, callback, 3);
            IdentitySyncCallback configListener = new IdentitySyncCallback(configService, listener, 2);
            // Both branches nest a mode 2 IdentitySyncCallback inside a mode 0 one; only this
            // branch gives the inner one a listener.
            TLFleetManager.QueryIdentityFieldConfigs(new IdentitySyncCallback(configService, configListener, 0));
        }
        else {
            IdentitySyncCallback configListener = new IdentitySyncCallback(configService, null, 2);
            TLFleetManager.QueryIdentityFieldConfigs(new IdentitySyncCallback(configService, configListener, 0));
            loadJobs(callback);
        }
    }

    public final void loadConfigs(MultiCallback listener) {
        // The caller's MultiCallback is wrapped once here, and that wrapper is what later steps
        // receive.
        ForwardingCallback callback = new ForwardingCallback(this, listener, 0);
        if ( configService.getClientConfig() == null ) {
            TLKit.QueryClientConfigs(new IdentitySyncCallback(configService, new ForwardingCallback(this, callback, 1), 3));
        }
        else {
            TLKit.QueryClientConfigs(new IdentitySyncCallback(configService, null, 3));
            loadVehicleClasses(callback);
        }
    }

}
