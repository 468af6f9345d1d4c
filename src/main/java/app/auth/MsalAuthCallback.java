/*
 * Forwards MSAL sign-in outcomes as tasks: cancellation and errors go to the main-thread handler,
 * success to the worker handler.
 */
package app.auth;

import androidx.activity.b_2;

import app.ui3.CallbackTask;

import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;

public final class MsalAuthCallback extends BaseAuthCallback {

    @Override
    public final void onCancel() {
        MsalAuthenticationManager.mainHandler.post(new b_2(16, this));
    }

    @Override
    public final void onError(MsalException result) {
        MsalAuthenticationManager.mainHandler.post(new CallbackTask(7, this, result));
    }

    @Override
    public final void onSuccess(IAuthenticationResult result) {
        // Nothing starts the thread here, so startWorkerThread must already have created
        // workerHandler before MSAL calls back.
        MsalAuthenticationManager.workerHandler.post(new CallbackTask(6, this, result));
    }
}
