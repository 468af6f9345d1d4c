/*
 * Callback receiving whether an asynchronous geofence step succeeded.
 */
package app.geofence;

public interface OnResultCallback {
    void onResult(boolean enabled);
}
