/*
 * Extends Statement so it can run as an update or delete returning an int, or as an insert
 * returning a long.
 */
package app.db;

public interface ResultStatement extends Statement {

    int executeUpdateDelete();

    long executeInsert();
}
