/*
 * Picks one of several jobs by id and runs it on target, which each case casts to the type it
 * needs. The class answers three library interfaces: a DataTransport-style Task through execute, a
 * Firebase deferred handler through handle, and a continuation handler through then. Both fields
 * are set once, so any one object always takes the same branch.
 */
package app.compat2;

// Library-internal roles of app.compat2.CallbackDispatcher, moved here verbatim from CallbackDispatcher.java.
// No app code reaches them: DataTransport's event store tasks and Crashlytics' deferred proxy and
// continuations. Kept out of the build (see the README).

import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import continuation.ContinuationHandler;
import continuation.ContinuationTask;
import guard.Task;
import handlers.CursorHandler;
import metrics.SchemaVersion;
import persistence.DeleteTask;
import persistence.EventStore;
import persistence.SessionHolder;
import persistence.StoreTransaction;
import queries.QueryTransaction;
import app.jobs.Scheduler;
import app.jobs.StoreHolder;
import scheduling.SyncTask;
import time.Clock;
import transport.Destination;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import app.ui3.EventExpiry;
import listeners.CompletionListener;

final class CallbackDispatcherLibraryRoles implements Task, Deferred.DeferredHandler, ContinuationHandler {
    public final Object target = null;
    public final int id = 0;

    @Override
    public final Object execute() {
        // Ids 12, 13 and 14 each run one transaction on an EventStore. Any other id takes the
        // default branch.
        switch (this.id) {
            case 12: {
                EventStore eventStore = (EventStore) ((StoreHolder) this.target).store;
                eventStore.runTransaction(new StoreTransaction(eventStore, 0));
                return null;
            }
            case 13: {
                EventStore eventStore = (EventStore) (SessionHolder) this.target;
                CursorHandler cursorHandler = new CursorHandler(4);
                HashMap hashMap = new HashMap<>();
                // Reads the dropped-event columns into an empty map through a kind-4 CursorHandler
                // and returns the transaction's result as a SchemaVersion.
                return (SchemaVersion) eventStore.runTransaction(new QueryTransaction(eventStore,
                        "SELECT log_source, reason, events_dropped_count FROM log_event_dropped", hashMap, cursorHandler, 4));
            }
            case 14: {
                EventStore eventStore = (EventStore) (DeleteTask) this.target;
                // The cutoff is the store clock's current time minus options.startTime. For
                // example, 10,000 ms minus 3,000 gives 7,000, the value passed to EventExpiry.
                long cutoff = ((Clock) eventStore.clock).currentTimeMillis() - eventStore.options.startTime;
                return ((Integer) eventStore.runTransaction(new EventExpiry(eventStore, cutoff, 2))).intValue();
            }
            default: {
                SyncTask syncTask = (SyncTask) this.target;
                EventStore eventStore = (EventStore) syncTask.store;
                // Each destination that the kind-10 transaction yields is handed to the sync
                // task's scheduler with arguments 1 and false.
                for (Destination destination : (Iterable<Destination>) eventStore.runTransaction(new com.mivaren.internal.a_2(10))) {
                    ((Scheduler) syncTask.scheduler).schedule(destination, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public final void handle(Provider provider) {
        // Passes the provider straight on to the static method of the proxy held in target.
        CrashlyticsNativeComponentDeferredProxy.a((CrashlyticsNativeComponentDeferredProxy) this.target, provider);
    }

    @Override
    public final Object then(ContinuationTask task) {
        // Id 20 hands the task to SessionReportingCoordinator. Every other id hands it to Utils
        // along with target as a CountDownLatch.
        switch (this.id) {
            case 20:
                return SessionReportingCoordinator.a((SessionReportingCoordinator) this.target, task);
            default:
                return Utils.c((CountDownLatch) this.target, task);
        }
    }
}
