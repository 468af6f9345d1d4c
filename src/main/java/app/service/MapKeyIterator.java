package app.service;

import app.collections.IndexedMap;
import app.util.NullChecks;

/**
 * Walks the keys of an IndexedMap. Subclasses built with a SyncService use index and lastReturned
 * as counters instead, and that constructor starts lastReturned at 0 without skipping.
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

    /**
     * A negative presence entry marks a removed slot. The loop stops at length.
     */
    public final void skipDeleted() {
        while (this.index < ((IndexedMap) this.map).length && ((IndexedMap) this.map).presenceArray[this.index] < 0) {
            ++this.index;
        }
    }

    public final boolean hasNext() {
        if (this.index < ((IndexedMap) this.map).length) {
            return true;
        }
        return false;
    }

    public final void remove() {
        // -1 means there is no element to remove.
        int n = -1 != this.lastReturned ? 1 : 0;
        if (n != 0) {
            ((IndexedMap) this.map).checkIsMutable();
            ((IndexedMap) this.map).removeKeyAt(this.lastReturned);
            // Reset so that a second remove without next throws.
            this.lastReturned = -1;

            return;
        }
        throw new IllegalStateException("Call next() before removing element from the iterator.".toString());
    }

    public MapKeyIterator(IndexedMap map) {
        NullChecks.checkNotNull(map, "map");
        this.map = map;
        this.lastReturned = -1;
        // Starts at the first live key, with no element removable yet.
        this.skipDeleted();
    }

    public abstract void run();
}
