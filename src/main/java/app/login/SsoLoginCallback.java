package app.login;

import app.controls.ServiceError;
import app.service.SigninService;
import app.ui4.ResultCallback;

import com.talvolia.datamodel.Authentication;
import com.talvolia.datamodel.BWWorkspace;
import com.talvolia.datamodel.MTLoginResponse;
import com.mivaren.apis.util.TLDiag;

/**
 * Result of the single sign-on login (MSAL token, then the SSO login request). Like LoginCallback
 * for a password login, it marks the workspace of the stored API key as current and gives every
 * workspace the deeplink flag (there is no password to copy) before handing the response on.
 */
public final class SsoLoginCallback implements ResultCallback {
    public final SigninService service;
    public final boolean deeplink;
    public final ResultCallback callback;

    public SsoLoginCallback(SigninService service, boolean deeplink, ResultCallback callback) {
        this.service = service;
        this.deeplink = deeplink;
        this.callback = callback;
    }

    @Override
    public final void onError(ServiceError error) {
        TLDiag.d("SigninService", "Failed to login with SSO: " + error);
        callback.onError(error);
    }

    @Override
    public final void onSuccess(Object object) {
        MTLoginResponse loginResponse = (MTLoginResponse) object;
        for (BWWorkspace ws : loginResponse.getWorkspaces()) {
            if (service.sessionState.hasCredentials()
                    && ws.getAppConfig().getApiKey().equals(service.sessionState.getApiKey())) {
                ws.setCurrentWorkspace(Boolean.TRUE);
            }
            Authentication auth = ws.getAuthentication();
            auth.setDeeplink(deeplink);
        }
        callback.onSuccess(loginResponse);
    }
}
