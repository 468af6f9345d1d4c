/*
 * Two callbacks: one delivers an address string, the other a dismissal.
 */
package app.service;

public interface AddressCallback {
    void onDismiss();

    void setAddress(String str);
}
