package app.service;

import com.mivaren.apis.util.TLDiag;

/**
 * Shared holder used in several roles: a disk-cache editor, a QR bit-matrix reader,
 * a sync-up completion reporter and a listener holder notifier.
 * Only the sync-up role is built; the library-internal roles are in DiskCacheEditorLibraryRoles.
 */
public final class DiskCacheEditor {

    public Object owner;
    /**
     * Its meaning depends on the constructor. For the cache editor it marks the edit as finished,
     * for sync-up it is the success flag, and for the matrix reader it means read transposed
     * (default false).
     */
    public boolean dirty;
    public final Object source;
    public Object cache;


    public DiskCacheEditor(SyncService service, SimpleCallback callback) {
        dirty = true;
        source = service;
        this.cache =service;
        // This role is built with dirty = true, so notifyCompletion reports OK.
        this.owner = callback;
    }

    public void notifyCompletion() {
        if (dirty) {
            TLDiag.i("SyncUpService", "runSyncUp OK");
            if (owner != null) ((SimpleCallback)(owner)).onFinished();
        } else {
            TLDiag.i("SyncUpService", "runSyncUp KO");
            if (owner != null) ((SimpleCallback)(owner)).onError("error during SyncUp");
        }
    }
}
