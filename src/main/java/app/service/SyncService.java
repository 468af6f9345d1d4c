/*
 * Sends locally stored vehicles and then schedules to the fleet service, one element at a time.
 * runSyncUp reads unsynced vehicles and runSyncSchedule reads schedules through
 * DatabaseService.readTransaction. syncVehicleAt and syncScheduleAt send element i with a
 * SyncCompletionListener holding a RetryStep built from the same index, list and continuation.
 * When the index reaches the list size, the continuation runs instead. A DiskCacheEditor wrapping
 * the caller's SimpleCallback is passed to both phases.
 */
package app.service;

import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWVehicle;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.util.TLDiag;

import app.ui.SyncCompletionListener;

import java.util.ArrayList;
import java.util.List;

public final class SyncService implements ServiceComponent {
    public DatabaseService store;

    public final void syncScheduleAt(int i, List list, MapKeyIterator mapKeyIterator) {
        // An empty list goes straight to the continuation; a null continuation ends the chain
        // without a call.
        if (i < list.size()) {
            BWSchedule bWSchedule = (BWSchedule) list.get(i);
            // The schedule path passes 4 to the listener and 1 to RetryStep, where the vehicle
            // path passes 3 and 0.
            TLFleetManager.SetSchedule(bWSchedule.schedule(), new SyncCompletionListener(this, bWSchedule, new RetryStep(this, mapKeyIterator, i, list, 1), 4));
        } else if (mapKeyIterator != null) {
            mapKeyIterator.run();
        }
    }

    public final void syncVehicleAt(int i, List list, MapKeyIterator mapKeyIterator) {
        if (i < list.size()) {
            BWVehicle bWVehicle = (BWVehicle) list.get(i);
            TLFleetManager.AddVehicle(bWVehicle.vehicle(), new SyncCompletionListener(this, bWVehicle, new RetryStep(this, mapKeyIterator, i, list, 0), 3));
        } else if (mapKeyIterator != null) {
            mapKeyIterator.run();
        }
    }

    public final void runSyncSchedule(DiskCacheEditor diskCacheEditor) {
        DatabaseService dbService = this.store;
        dbService.getClass();
        List list = (List) DatabaseService.readTransaction(new DriveLoadTask(dbService, false, 0));
        // A null read, as opposed to an empty list, clears dirty and reports completion at once
        // without any remote call.
        if (list == null) {
            diskCacheEditor.dirty &= false;
            diskCacheEditor.notifyCompletion();
            return;
        }
        int size = list.size();
        TLDiag.i("SyncUpService", "runSyncSchedule: " + size + " schedules to sync");
        syncScheduleAt(0, list, new SyncUpTask(this, size, diskCacheEditor, 1));
    }

    public final void runSyncUp(SimpleCallback simpleCallback) {
        TLDiag.i("SyncUpService", "runSyncUp");
        DiskCacheEditor context = new DiskCacheEditor(this, simpleCallback);
        DatabaseService dbService = this.store;
        dbService.getClass();
        ArrayList arrayList = (ArrayList) DatabaseService.readTransaction(new LocalDataTask(dbService, 3));
        // A null vehicle read clears dirty and moves straight on to schedules.
        if (arrayList == null) {
            context.dirty &= false;
            runSyncSchedule(context);
            return;
        }
        int size = arrayList.size();
        TLDiag.i("SyncUpService", "runSyncVehicles: " + size + " vehicles to sync");
        // Starts at index 0; the SyncUpTask continuation receives the vehicle count for this run.
        syncVehicleAt(0, arrayList, new SyncUpTask(this, size, context, 0));
    }
}
