/*
 * Two-outcome result: onError2 receives error text, onSuccess carries no data.
 */
package app.service;

public interface TripCallback {
    void onError2(String errorMsg);
    void onSuccess();
}
