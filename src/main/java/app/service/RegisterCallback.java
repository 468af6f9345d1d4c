/*
 * Handles the response to a registration request. On failure it logs the username and reports a
 * ServiceError of category 3. On success it parses the JSON into an MTRegisterResponse with Gson,
 * and fills the workspace's authentication with the user from the original request, the password
 * and the deeplink flag. It then hands the parsed response to the callback.
 */
package app.service;

import app.controls.ServiceError;

import app.ui4.ResultCallback;

import com.talvolia.datamodel.Authentication;
import com.talvolia.datamodel.MTRegisterResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivaren.apis.util.TLDiag;
import com.mivaren.apis.util.auth.TLAuthenticationHelpers;
import com.mivaren.apis.util.auth.TLAuthenticationRegisterRequest;

import org.json.JSONObject;

public final class RegisterCallback implements TLAuthenticationHelpers.RequestCallback<JSONObject> {
    public final ResultCallback callback;
    public final boolean deeplink;
    public final String password;
    public final TLAuthenticationRegisterRequest request;
    public final String username;

    public RegisterCallback(TLAuthenticationRegisterRequest request, String password, boolean deeplink, ResultCallback callback, String username) {
        this.request = request;
        this.password = password;
        this.deeplink = deeplink;
        this.callback = callback;
        this.username = username;
    }

    @Override
    public void onFail(int iErrorCode, String message) {
        TLDiag.d("SigninService", "Failed to register: " + this.username + " error: " + iErrorCode + " / " + message);
        callback.onError(new ServiceError(iErrorCode, message, 3));
    }

    @Override
    public void onSuccess(JSONObject object) {
        JSONObject response = (JSONObject) object;
        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();
        // The org.json object is passed as text because Gson reads strings, not JSONObject
        // instances.
        MTRegisterResponse registerResponse = gson.fromJson(response.toString(), MTRegisterResponse.class);
        Authentication auth = registerResponse.getWorkspace().getAuthentication();
        // The stored username comes from the request; the username field is used only in the
        // failure log.
        auth.setUsername(this.request.getUser());
        auth.setPassword(this.password);
        auth.setDeeplink(this.deeplink);
        callback.onSuccess(registerResponse);
    }
}
