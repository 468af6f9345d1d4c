/*
 * Opens a closeable database helper that can toggle write-ahead logging and return a writable
 * SupportDatabase.
 */
package app.db;

import java.io.Closeable;

public interface OpenHelper extends Closeable {

    void setWriteAheadLoggingEnabled(boolean enabled);

    SupportDatabase getWritableDatabase();
}
