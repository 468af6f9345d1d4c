package app.service;

import app.collections.IndexedMap;
import app.util.NullChecks;

/**
 * The key-iterator role of MapKeyIterator copied from the Kotlin collections (IndexedMap), which no
 * app code reaches: moved here verbatim from MapKeyIterator.java, out of the build.
 */
final class MapKeyIteratorLibraryRoles {
    private Object map;
    private int index;
    private int lastReturned;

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

    public MapKeyIteratorLibraryRoles(IndexedMap map) {
        NullChecks.checkNotNull(map, "map");
        this.map = map;
        this.lastReturned = -1;
        // Starts at the first live key, with no element removable yet.
        this.skipDeleted();
    }
}
