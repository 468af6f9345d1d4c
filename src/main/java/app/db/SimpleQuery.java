/*
 * Query made of fixed SQL text with no arguments, so binding leaves the binder untouched.
 */
package app.db;

import app.room.StatementBinder;
import app.util.ParamChecks;

public final class SimpleQuery implements Query {
    public final String query;

    public SimpleQuery(String query) {
        // The text goes through ParamChecks and is then kept unchanged as the SQL.
        ParamChecks.checkParameter(query, "query");
        this.query = query;
    }

    @Override
    public String getSql() {
        return query;
    }

    @Override
    public void bindTo(StatementBinder binder) {
        // A plain query has no arguments to bind.
    }
}
