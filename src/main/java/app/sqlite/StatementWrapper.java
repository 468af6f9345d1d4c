/*
 * Adapts an Android SQLiteStatement to the app's ResultStatement, passing each execute call
 * straight through.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import app.program.ProgramWrapper;

public final class StatementWrapper extends ProgramWrapper implements app.db.ResultStatement {
    public final SQLiteStatement statement;

    public StatementWrapper(SQLiteStatement sQLiteStatement) {
        super(sQLiteStatement);
        this.statement = sQLiteStatement;
    }

    @Override
    public final long executeInsert() {
        // Row ID of the inserted row, or -1 on failure, as SQLiteStatement reports it.
        return this.statement.executeInsert();
    }

    @Override
    public final int executeUpdateDelete() {
        // Number of rows the statement changed.
        return this.statement.executeUpdateDelete();
    }
}
