/*
 * Receives the validity flag each time the watched phone input is reparsed.
 */
package app.countrycode;

public interface ValidityListener {
    public void onValidityChanged(boolean isValid);
}
