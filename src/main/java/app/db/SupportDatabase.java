/*
 * Database handle that runs SQL with or without bound arguments, manages transactions, queries
 * through Query objects or raw SQL, compiles statements, and reports its path, open state,
 * write-ahead logging and attached databases.
 */
package app.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;
import java.util.List;

public interface SupportDatabase extends Closeable {

    void execSQL(String sql);

    void execSQL(String sql, Object[] bindArgs);

    boolean isWriteAheadLoggingEnabled();

    void beginTransaction();

    void beginTransactionNonExclusive();

    void setTransactionSuccessful();

    void endTransaction();

    boolean inTransaction();

    Cursor rawQuery(String sql);

    Cursor query(Query query, CancellationSignal cancellationSignal);

    String getPath();

    boolean isOpen();

    List getAttachedDatabases();

    ResultStatement compileStatement(String sql);

    Cursor query(Query query);
}
