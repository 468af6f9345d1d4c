/*
 * Marker interface: it declares no methods, so implementing it requires nothing.
 */
package app.ui3;

public interface MarkerListener {
}
