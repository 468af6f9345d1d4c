/*
 * Handles the response to logging in again with new credentials for the current session. On
 * failure it logs and reports a ServiceError of category 3. On success it refuses a response whose
 * user id differs from the value stored in the session. Otherwise it moves the cached account to
 * the new username, stores the new username and password, and reports success.
 */
package app.service;

import app.controls.ServiceError;

import app.ui3.CallbackAdapter;
import app.ui4.AccountSession;
import app.ui4.ResultCallback;

import com.mivaren.apis.util.TLDiag;
import com.mivaren.apis.util.auth.TLAuthenticationHelpers;

import org.json.JSONObject;

public final class ReLoginCallback implements TLAuthenticationHelpers.RequestCallback<JSONObject> {
    public final ResultCallback callback;
    public final String password;
    public final SigninService service;
    public final String username;

    public ReLoginCallback(SigninService listener, CallbackAdapter callback, String username, String password) {
        this.service = listener;
        this.callback = callback;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void onFail(int iErrorCode, String message) {
        TLDiag.d("SigninService", "Failed to reLogin: " + this.username + " error: " + iErrorCode + " / " + message);
        callback.onError(new ServiceError(iErrorCode, message, 3));
    }

    @Override
    public final void onSuccess(JSONObject object) {
        JSONObject response = (JSONObject) object;
        // A missing id reads as 0. With a stored value of 42, any other response id, including a
        // missing one, is refused as already logged in.
        int userId = response.optInt("id", 0);
        long savedId = this.service.sessionState.getJourneyTime();
        // A stored value of 0 or less skips the check, so any user is accepted.
        if (savedId > 0 && userId != savedId) {
            callback.onError(new ServiceError(LoginErrorCode.__alreadyLoggedIn__.getCode(), "Already logged in", 3));
            return;
        }
        AccountSession settings = this.service.sessionState;
        // The removal reads the current username, so it must come before setUsername.
        settings.removeCachedAccount(settings.getUsername());
        settings.addCachedAccount(this.username);
        settings.setUsername(this.username);
        settings.setPassword(this.password);
        callback.onSuccess(new Object());
    }
}
