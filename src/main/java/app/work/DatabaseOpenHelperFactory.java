/*
 * Creates open helpers that keep the configuration's name and callback but take the context
 * captured at construction and pass true for both boolean flags.
 */
package app.work;

import android.content.Context;

import androidx.fragment.app.v0_2;

import app.db.DatabaseConfig;
import app.db.OpenHelperFactory;
import app.db.SupportOpenHelper;
import app.sqlite.OpenHelper;

public final class DatabaseOpenHelperFactory implements OpenHelperFactory {

    public final Context context;

    public DatabaseOpenHelperFactory(Context context) {
        this.context = context;
    }

    @Override
    public final SupportOpenHelper createOpenHelper(DatabaseConfig configuration) {
        Context context = this.context;
        String name = configuration.name;
        v0_2 callback = configuration.callback;
        // A null or empty name is rejected before any helper is built, as the exception message
        // states.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException(
                    "Must set a non-null database name to a configuration that uses the no backup directory.");
        }
        DatabaseConfig config = new DatabaseConfig(context, name, callback, true, true);
        return new OpenHelper(config.context, config.name, config.callback, config.persistent, config.inMemory);
    }
}
