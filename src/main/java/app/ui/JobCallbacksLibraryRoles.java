package app.ui;

import app.content.DialogStore;
import app.events.EventStore;
import app.events.QueryMapper;
import app.query.QueryResult;

/*
 * Lines moved verbatim out of JobCallbacks.java: the datatransport SQLiteEventStore query-mapper role.
 * They belong to library copies no app code reaches and cannot compile here; this file stays out
 * of the build.
 */
final class JobCallbacksLibraryRoles {

    @Override
    public final Object apply(final Object o) {
        final EventStore store = (EventStore) this.owner;
        final String query = (String) this.target;
        final Map map = (Map) this.extra;
        final DialogStore dialogStore = (DialogStore) this.job;
        final SQLiteDatabase database = (SQLiteDatabase) o;
        // No bind arguments are passed, so the query string must be complete as given.
        return (QueryResult) EventStore.mapCursor(database.rawQuery(query, new String[0]), new CursorCallbacks(store, map, dialogStore, 8));
    }

}
