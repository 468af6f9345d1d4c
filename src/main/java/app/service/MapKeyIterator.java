package app.service;

/**
 * Walks the keys of an IndexedMap. Subclasses built with a SyncService use index and lastReturned
 * as counters instead, and that constructor starts lastReturned at 0 without skipping.
 * (The key-walking role is in MapKeyIteratorLibraryRoles, out of the build: no app code reaches it.)
 */
public abstract class MapKeyIterator {
    public final Object map;

    /**
     * The next key index to be checked
     */
    public int index;

    /**
     * An index of the last returned key to be removed by the [remove] call
     */
    public int lastReturned;

    public MapKeyIterator(SyncService syncService, int n) {
        this.map = syncService;
        this.index = n;
    }

    public abstract void run();
}
