/*
 * Interface that only extends ClickHandler and declares no members of its own.
 */
package app.connection;

import app.api.ClickHandler;

public interface ExtendedConnection extends ClickHandler {
}
