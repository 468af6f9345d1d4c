/*
 * Binds argument values to a compiled statement by index, as a blob, double, long, null or string.
 */
package app.db;

import java.io.Closeable;

public interface Statement extends Closeable {

    /**
     * Unlike the other binders, bindBlob takes the value first and the index second.
     */
    void bindBlob(byte[] blob, int index);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindNull(int index);

    void bindString(int index, String value);
}
