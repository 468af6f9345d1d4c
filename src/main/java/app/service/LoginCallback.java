/*
 * Handles the response to a username and password login. On failure it logs and passes the
 * callback a ServiceError of category 3. On success it parses the JSON into an MTLoginResponse
 * with Gson, marks the workspace whose API key matches the session's stored key as current, and
 * stamps every workspace's authentication with this login's username, password and deeplink flag.
 * It then hands the parsed response to the callback.
 */
package app.service;

import app.controls.ServiceError;

import app.ui4.ResultCallback;

import com.talvolia.datamodel.Authentication;
import com.talvolia.datamodel.BWWorkspace;
import com.talvolia.datamodel.MTLoginResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivaren.apis.util.TLDiag;
import com.mivaren.apis.util.auth.TLAuthenticationHelpers;

import org.json.JSONObject;

public final class LoginCallback implements TLAuthenticationHelpers.RequestCallback<JSONObject> {
    public final ResultCallback callback;
    public final boolean deeplink;
    public final SigninService service;
    public final String password;
    public final String username;

    public LoginCallback(SigninService listener, String username, String password, boolean deeplink, ResultCallback callback) {
        this.service = listener;
        this.username = username;
        this.password = password;
        this.deeplink = deeplink;
        this.callback = callback;
    }

    @Override
    public final void onFail(int iErrorCode, String message) {
        TLDiag.d("SigninService", "Failed to login: " + this.username + " error: " + iErrorCode + " / " + message);
        callback.onError(new ServiceError(iErrorCode, message, 3));
    }

    @Override
    public final void onSuccess(JSONObject object) {
        JSONObject response = (JSONObject) object;
        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();
        // The org.json object is turned back into text because Gson parses strings or readers, not
        // JSONObject instances.
        MTLoginResponse loginResponse = gson.fromJson(response.toString(), MTLoginResponse.class);

        for (BWWorkspace ws : loginResponse.getWorkspaces()) {
            // A workspace is marked only when the session already holds credentials; if several
            // workspaces share the stored key, each of them is marked.
            if (service.sessionState.hasCredentials() &&
                    ws.getAppConfig().getApiKey().equals(service.sessionState.getApiKey())) {
                ws.setCurrentWorkspace(Boolean.TRUE);
            }
            Authentication auth = ws.getAuthentication();
            auth.setUsername(this.username);
            auth.setPassword(this.password);
            auth.setDeeplink(deeplink);
        }
        callback.onSuccess(loginResponse);
    }

}
