package app.sync;

import app.ui.AddAddressAddedRunnable;
import app.ui.AddressCallback;

/**
 * Delivers the id the server gave a newly created item on the UI thread (kind 1: a new identity
 * address). The address takes the id and is handed back to the caller as saved.
 */
public final class SyncMessage implements Runnable {
    public final int id;
    public final int kind;
    public final AddressCallback callback;

    public SyncMessage(int id, int kind, AddressCallback callback) {
        this.id = id;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.activity.address.setId(id);
        new AddAddressAddedRunnable(callback, 0).run();
    }
}
