package app.ui3;

/**
 * Reloads trips for the fragment's current tripId, and both kinds do the same. owner.owner must be
 * a ResultDispatcher2 whose target is a ManualTripController.
 */
public final class SettingsRefreshTask implements Runnable {
    public final int kind;
    public final CallbackAdapter owner;

    public SettingsRefreshTask(CallbackAdapter owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                CallbackAdapter adapter = owner;
                ResultDispatcher2 dispatcher = (ResultDispatcher2) adapter.owner;
                ManualTripController f = (ManualTripController) dispatcher.target;
                f.loadTrips(f.tripId);
                break;
            }
            default: {
                CallbackAdapter adapter = owner;
                ResultDispatcher2 dispatcher = (ResultDispatcher2) adapter.owner;
                ManualTripController f = (ManualTripController) dispatcher.target;
                f.loadTrips(f.tripId);
                break;
            }
        }
    }
}
