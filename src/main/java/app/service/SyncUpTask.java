/*
 * Ends one pass of the upward sync. It keeps the sync state's dirty flag set only when the synced
 * count (lastReturned) equals the expected count (index). Mode 0 closes the vehicle pass and
 * starts runSyncSchedule with the same state; other modes close the schedule pass and call
 * notifyCompletion.
 */
package app.service;

import com.mivaren.apis.util.TLDiag;

public final class SyncUpTask extends MapKeyIterator {
    public final int mode;
    public final SyncService owner;
    public final DiskCacheEditor syncState;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                TLDiag.i("SyncUpService", "runSyncTTVehicles: " + super.lastReturned + " vehicles synced");
                if (syncState != null) {
                    DiskCacheEditor DiskCacheEditor = this.syncState;
                    // For example, index 5 with lastReturned 4 clears dirty, while 5 of 5 leaves
                    // it unchanged.
                    DiskCacheEditor.dirty &= super.lastReturned == super.index;
                }
                // Called even with a null syncState, whereas notifyCompletion in the other branch
                // is reached only with a non-null state.
                this.owner.runSyncSchedule(this.syncState);
                return;
            default:
                TLDiag.i("SyncUpService", "runSyncSchedule: " + super.lastReturned + " schedules synced");
                if (syncState != null) {
                    DiskCacheEditor DiskCacheEditor = this.syncState;
                    DiskCacheEditor.dirty &= super.lastReturned == super.index;
                    this.syncState.notifyCompletion();
                }
                return;
        }
    }

    public SyncUpTask(SyncService SyncService, int n, DiskCacheEditor DiskCacheEditor, int i) {
        super(SyncService, n);
        this.mode = i;
        this.owner = SyncService;
        this.syncState = DiskCacheEditor;
    }
}
