package app.callbacks;

import app.controls.ServiceError;
import app.ui4.ResultCallback;

/**
 * A service result whose failure is handled by onFailure: MultiCallback 11 takes the client-config
 * query result of a monitoring start this way (IdentitySyncCallback reports through
 * ResultCallback.onError, which lands here).
 */
public interface StatusListener extends ResultCallback {
    void onFailure(ServiceError error);

    @Override
    default void onError(ServiceError error) {
        onFailure(error);
    }
}
