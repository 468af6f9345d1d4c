/*
 * Serves two roles, chosen by the constructor. As a storage task, it raises the attempt count on a
 * batch of events and then hands a time and a destination to the store. As a deferred handler, it
 * passes two strings, a number, session data and the provider to the Crashlytics native proxy. The
 * four Object fields hold different types for each role. Each method casts them to the types its
 * own constructor stored, so calling the other role's method throws a ClassCastException.
 */
package app.jobs;

import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import app.storage.EventStore;
import app.tasks.Task;
import app.time.Clock;
import app.transport.Destination;
import app.ui3.EventExpiry;
import app.ui3.StoreTask;

public final class EventCleanupTask implements Task, Deferred.DeferredHandler {
    public final Object delay;
    public final Object holder;
    public final long ids;
    public final Object session;

    public EventCleanupTask(StoreHolder storeHolder, Iterable traversal, Destination pvt, long offset) {
        this.delay = storeHolder;
        this.holder = traversal;
        this.session = pvt;
        this.ids = offset;
    }

    @Override
    public final void handle(Provider provider) {
        CrashlyticsNativeComponentDeferredProxy.b((String) this.delay, (String) this.holder, this.ids, (StaticSessionData) this.session, provider);
    }

    @Override
    public final Object execute() {
        Iterable iterable = (Iterable) this.holder;
        StoreHolder storeHolder = (StoreHolder) this.delay;
        Destination pvt = (Destination) this.session;

        EventStore store = (EventStore) storeHolder.eventStore;
        store.getClass();
        // With an empty batch no UPDATE runs, but the time below is still stored.
        if (iterable.iterator().hasNext()) {
            String a = EventStore.toIdList(iterable);
            // Mode 6 pairs the increment with a count, per transport, of events that have reached
            // 16 or more attempts.
            store.run(new StoreTask(store, "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in " + a,
                    "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", 6));
        }
        // The clock's current time plus the offset, e.g. time 1000 and offset 500 give 1500.
        long a2 = ((Clock) storeHolder.clock).getTime() + this.ids;
        store.run(new EventExpiry(a2, pvt, 1));

        return null;
    }

    public EventCleanupTask(String s, String s1, long ids, StaticSessionData fileFormat) {
        this.delay = s;
        this.holder = s1;
        this.ids = ids;
        this.session = fileFormat;
    }
}
