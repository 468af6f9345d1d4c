/*
 * Implements the app's open-helper contract over a lazily created PagedListQueryTask. The
 * constructor only records settings and the factory; the helper comes into being on the first
 * getHelper call, such as from getWritableDatabase. Close and the write-ahead-logging setter touch
 * it only if it already exists.
 */
package app.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.fragment.app.v0_2;
import androidx.lifecycle.p0_2;

import app.checks.Checks;
import app.lazy.JobsQueryTask;

public final class OpenHelper implements app.db.OpenHelper {
    public final Context context;
    public final String name;
    public final v0_2 callback;
    public final boolean useNoBackupDirectory;
    public final boolean debug;
    public final JobsQueryTask delegate;
    public boolean writeAheadLoggingEnabled;

    public OpenHelper(Context context, final String name, v0_2 callback, boolean useNoBackupDirectory, boolean debug) {
        Checks.checkParameter(context, "context");
        Checks.checkParameter(callback, "callback");
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.useNoBackupDirectory = useNoBackupDirectory;
        this.debug = debug;
        // Wraps creation so it runs on the first getValue call, not here.
        this.delegate = Checks.lazy(new p0_2(2, this));
    }

    @Override
    public final void close() {
        // Closing before any use does not create a helper just to close it.
        if (this.delegate.isInitialized()) {
            getHelper().close();
        }
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        if (this.delegate.isInitialized()) {
            SQLiteOpenHelper operation = getHelper();
            Checks.checkParameter(operation, "sQLiteOpenHelper");
            operation.setWriteAheadLoggingEnabled(enabled);
        }
        // Recorded even when no helper exists yet, so the value outlives this call.
        this.writeAheadLoggingEnabled = enabled;
    }

    @Override
    public final app.db.SupportDatabase getWritableDatabase() {
        return getHelper().getDatabase(true);
    }

    public final PagedListQueryTask getHelper() {
        return (PagedListQueryTask) this.delegate.getValue();
    }
}
