/*
 * Describes a query by its SQL text and a step that binds its arguments to a StatementBinder.
 */
package app.db;

import app.room.StatementBinder;

public interface Query {
    String getSql();
    void bindTo(StatementBinder binder);
}
