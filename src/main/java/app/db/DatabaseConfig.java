/*
 * Holds the final settings an OpenHelperFactory receives to build an OpenHelper: context, database
 * name, callback and two flags.
 */
package app.db;

import android.content.Context;

import androidx.fragment.app.v0_2;

import app.util.ParamChecks;

public final class DatabaseConfig {
    public final Context context;
    public final String name;
    public final v0_2 callback;
    public final boolean persistent;
    public final boolean inMemory;

    public DatabaseConfig(Context context, String name,
                   v0_2 callback,
                   boolean persistent, boolean inMemory) {
        // Only the context goes through ParamChecks; the name and callback are stored unchecked.
        ParamChecks.checkParameter(context, "context");
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.persistent = persistent;
        this.inMemory = inMemory;
    }
}
