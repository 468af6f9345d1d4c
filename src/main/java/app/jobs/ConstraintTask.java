/*
 * Runs one storage query for a destination and returns its result. kind maps to the EventQuery
 * mode, 0 for kind 0 and 1 for every other kind, and the query runs on the holder's EventStore.
 */
package app.jobs;

import app.storage.EventQuery;
import app.storage.EventStore;
import app.tasks.Task;
import app.transport.Destination;

public final class ConstraintTask implements Task {
    public final int kind;
    public final StoreHolder holder;
    public final Destination request;

    public ConstraintTask(StoreHolder traversal, Destination pvt, int kind) {
        this.kind = kind;
        this.holder = traversal;
        this.request = pvt;
    }

    @Override
    public final Object execute() {
        Object obj;
        // kind 0 yields a Boolean, any other kind an Iterable
        switch (this.kind) {
            case 0:
                StoreHolder storeHolder = this.holder;
                EventStore store = (EventStore) storeHolder.eventStore;
                // getClass() only forces a NullPointerException here when the holder has no store,
                // before any query is built.
                store.getClass();
                // The Boolean is unboxed and then boxed again into obj, so a null result from run
                // throws a NullPointerException here.
                obj = ((Boolean) store.run(new EventQuery(store, this.request, 0))).booleanValue();
                break;
            default:
                StoreHolder storeHolder2 = this.holder;
                EventStore eventStore = (EventStore) storeHolder2.eventStore;
                eventStore.getClass();
                Object obj2 = (Iterable) eventStore.run(new EventQuery(eventStore, this.request, 1));
                obj = obj2;
                break;
        }
        return obj;
    }
}
