/*
 * Hands the outcome of an authentication request to the MSAL worker thread, posting a task that
 * carries this callback, the request's client and either the failure status and message or the
 * JSON result.
 */
package app.auth;

import androidx.emoji2.text.n_2;

import app.ui3.StatusTask;

import com.mivaren.apis.util.auth.TLAuthenticationHelpers;
import com.mivaren.internal.auth.AuthenticationClient;

import org.json.JSONObject;

public final class AuthClientCallback implements TLAuthenticationHelpers.RequestCallback {

    public AuthClientCallback(MsalAuthenticationManager authManager, AuthenticationClient client) {
        this.manager = authManager;
        this.client = client;
    }

    @Override
    public final void onFail(int statusCode, String responseObj) {
        // startWorkerThread creates the thread and handlers only if none exist, so workerHandler
        // is non-null even after release cleared it.
        MsalAuthenticationManager.startWorkerThread();
        MsalAuthenticationManager.workerHandler.post(new StatusTask(this, statusCode, responseObj, this.client, 1));
    }

    @Override
    public final void onSuccess(Object result) {
        // The result must be a JSONObject; any other type throws ClassCastException before
        // anything is posted.
        JSONObject resultJson = (JSONObject)result;
        MsalAuthenticationManager.startWorkerThread();
        MsalAuthenticationManager.workerHandler.post(new n_2(this, resultJson, this.client, 15));
    }

    public final MsalAuthenticationManager manager;
    public final AuthenticationClient client;
}
