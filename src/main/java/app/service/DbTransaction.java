/*
 * Work run inside a database transaction: true commits, false rolls back.
 */
package app.service;

public interface DbTransaction {
    boolean runInTransaction();
}
