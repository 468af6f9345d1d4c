/*
 * Completion callback: onError receives a ServiceError, onSuccess an untyped result.
 */
package app.ui4;

import app.controls.ServiceError;

public interface ResultCallback {
    void onError(ServiceError error);

    void onSuccess(Object obj);
}
