/*
 * Writes length-prefixed, id-tagged blocks into a Parcel and walks such blocks by id inside a
 * window from startPosition to endPosition. writeMarker leaves a zero length slot for each new
 * block and fills in the previous block's length when the next marker begins, so a block's length
 * is only set by the following writeMarker call. seekMarker reads those length and id slots to
 * step from block to block. createChild opens a nested writer over the same Parcel and the same
 * caches.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;


import collection.UserListMap;

public final class ParcelWriter extends ParcelBase {
    /**
     * Maps each marker id to the parcel position of its length slot, which writeMarker patches
     * when the next marker starts.
     */
    public final SparseIntArray offsets = new SparseIntArray();
    /**
     * Id of the block whose length is still unpatched; -1 means no block has been opened yet.
     */
    public int currentMarker = -1;
    /**
     * Id of the block last read by seekMarker; -1 before any block has been read.
     */
    public int markerId = -1;
    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;
    public int position;
    public final String prefix;

    public ParcelWriter(Parcel parcel) {
        // The window runs from the parcel's current data position to its data size, with an empty
        // prefix and new caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new UserListMap(), new UserListMap(), new UserListMap());
    }

    public ParcelWriter(Parcel parcel, int startPosition, int endPosition, String prefix, UserListMap readCache, UserListMap writeCache, UserListMap parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        position = startPosition;
        this.prefix = prefix;
    }

    @Override // app.parcel.ParcelBase
    public final ParcelWriter createChild() {
        Parcel parcel = this.parcel;
        int dataPosition = parcel.dataPosition();
        int childEnd = this.position;
        int start = this.startPosition;
        // While this writer hasn't moved, its window end is used instead: with startPosition 20,
        // position 20 and endPosition 300, the child ends at 300.
        if (childEnd == start) {
            childEnd = this.endPosition;
        }
        // Each nesting level adds two spaces to the prefix, and the three caches are passed by
        // reference, so parent and child share them.
        return new ParcelWriter(parcel, dataPosition, childEnd, this.prefix + "  ", this.readCache, this.writeCache, this.parcelizerCache);
    }

    @Override // app.parcel.ParcelBase
    public final boolean seekMarker(int id) {
        while (true) {
            int currentPosition = this.position;
            boolean found = true;
            if (currentPosition < this.endPosition) {
                int currentId = this.markerId;
                if (currentId == id) {
                    return true;
                }
                // Markers are ordered by their decimal string form
                if (String.valueOf(currentId).compareTo(String.valueOf(id)) > 0) {
                    // Example: with current id 9 and target 10, "9" sorts after "10", so the
                    // search stops here and returns false.
                    return false;
                }
                int readPosition = this.position;
                Parcel parcel = this.parcel;
                // Each block begins with its length and then its id; adding the length moves
                // position to the next block's start, while markerId takes this block's id.
                parcel.setDataPosition(readPosition);
                this.position += parcel.readInt();
                this.markerId = parcel.readInt();
            } else {
                // Past the window end, the search succeeds only if the last block read carries the
                // wanted id.
                if (this.markerId != id) {
                    found = false;
                }
                return found;
            }
        }
    }

    @Override // app.parcel.ParcelBase
    public final void writeMarker(int id) {
        int previous = this.currentMarker;
        SparseIntArray offsets = this.offsets;
        Parcel parcel = this.parcel;
        if (previous >= 0) {
            // Patch the size of the previous block
            int blockStart = offsets.get(previous);
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(blockStart);
            // Example: marker 3 opened at 100 with data running to 140 gets length 40 written at
            // 100, and marker 5 is then recorded at 140.
            parcel.writeInt(dataPosition - blockStart);
            parcel.setDataPosition(dataPosition);
        }
        this.currentMarker = id;
        offsets.put(id, parcel.dataPosition());
        // Placeholder length, overwritten when the next marker is written.
        parcel.writeInt(0);
        parcel.writeInt(id);
    }
}
