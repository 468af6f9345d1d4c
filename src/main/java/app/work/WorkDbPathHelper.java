/*
 * Holds a log tag and the suffixes of the side files SQLite keeps next to a database file.
 */
package app.work;

import androidx.work.Logger;

public abstract class WorkDbPathHelper {
    public static final String TAG;
    public static final String[] SIDE_FILE_SUFFIXES = {"-journal", "-shm", "-wal"};

    static {
        String tag = Logger.tagWithPrefix("WrkDbPathHelper");
        TAG = tag;
    }
}
