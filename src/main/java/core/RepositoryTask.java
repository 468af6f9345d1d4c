package core;

import app.service.DatabaseService;
import app.service.DbTransaction;

/**
 * Vehicle store step run inside a database write transaction (kind 1, the only kind): the stored
 * vehicles are removed before the vehicle setup stores the current one.
 */
public final class RepositoryTask implements DbTransaction {
    public final DatabaseService repository;
    public final int kind;

    public RepositoryTask(DatabaseService repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public final boolean runInTransaction() {
        DatabaseService.database.delete("ttVehicle", null, null);
        return true;
    }
}
