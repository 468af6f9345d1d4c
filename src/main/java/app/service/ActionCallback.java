/*
 * Extends JobCallback with a success signal and an error-message signal.
 */
package app.service;

public interface ActionCallback extends JobCallback {
    void onError2(String message);
    void onSuccess();
}
