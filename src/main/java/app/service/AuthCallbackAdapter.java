/*
 * Bridges an authentication request callback to a ResultCallback. A successful response is cast to
 * a JSONObject and passed on. A failure's status code and message are wrapped in a ServiceError
 * and reported as an error.
 */
package app.service;

import app.controls.ServiceError;
import app.ui3.MultiCallback;
import app.ui4.ResultCallback;

import com.mivaren.apis.util.auth.TLAuthenticationHelpers;

import org.json.JSONObject;

/**
 * Adapts a ResultCallback to an auth request callback.
 */
public final class AuthCallbackAdapter
        implements TLAuthenticationHelpers.RequestCallback {

    public final ResultCallback callback;

    public AuthCallbackAdapter(MultiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        JSONObject result = (JSONObject) data;
        callback.onSuccess(result);
    }

    @Override
    public void onFail(int statusCode, String errorMessage) {
        ServiceError error =
                new ServiceError(statusCode, errorMessage, 3);
        callback.onError(error);
    }
}
