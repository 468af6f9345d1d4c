/*
 * Work returning one object, run by DatabaseService.readTransaction under the read lock.
 */
package app.service;

public interface DbQuery {
    Object execute();
}
