/*
 * Handles the server reply to a multi-tenant login made after an MSAL sign-in. On success it
 * parses the JSON into an MTLoginResponse with Gson and looks for a username for the signed-in
 * account. It then stamps that username and the Azure AD SSO type onto each workspace's
 * authentication before posting the response to the main thread. On failure, or when no username
 * is found, it posts a different task to the main thread instead. Both paths rely on
 * MsalAuthenticationManager.mainHandler and msalApp having been set beforehand.
 */
package app.auth;

import androidx.activity.b_2;

import app.lifecycle.DeferredTask;
import app.ui3.CallbackTask;

import com.talvolia.datamodel.Authentication;
import com.talvolia.datamodel.BWWorkspace;
import com.talvolia.datamodel.MTLoginResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IClaimable;
import com.microsoft.identity.client.IMultiTenantAccount;
import com.microsoft.identity.client.ITenantProfile;
import com.microsoft.identity.client.PublicClientApplicationConfiguration;
import com.microsoft.identity.common.java.authorities.Authority;
import com.microsoft.identity.common.java.authorities.AzureActiveDirectoryAuthority;
import com.mivaren.apis.util.auth.TLAuthenticationHelpers;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class MultiTenantLoginCallback implements TLAuthenticationHelpers.RequestCallback {
    public final MsalAuthCallback callback;
    public final IAuthenticationResult authResult;

    public MultiTenantLoginCallback(MsalAuthCallback callback, IAuthenticationResult authResult) {
        this.callback = callback;
        this.authResult = authResult;
    }

    @Override
    public final void onFail(int status, String message) {
        MsalAuthenticationManager.mainHandler.post(new DeferredTask(this, message, status));
    }

    @Override
    public final void onSuccess(Object result) {
        JSONObject json = (JSONObject)result;
        Gson gson = (new GsonBuilder()).create();
        String jsonText = json.toString();
        String username = null;
        // The JSON object is turned back into text so Gson can map it onto MTLoginResponse.
        MTLoginResponse response = gson.fromJson(jsonText, MTLoginResponse.class);
        // The account must be an IMultiTenantAccount; any other account type throws
        // ClassCastException here.
        IMultiTenantAccount multiAccount = (IMultiTenantAccount)this.authResult.getAccount();
        Map claims = multiAccount.getClaims();
        // The account-level username is taken only when its claims include preferred_username;
        // otherwise username stays null and the tenant profile is tried.
        if (claims != null && !claims.isEmpty() && claims.get("preferred_username") != null) {
            username = multiAccount.getUsername();
        }

        PublicClientApplicationConfiguration configuration = MsalAuthenticationManager.msalApp.getConfiguration();
        if (configuration != null) {
            List<Authority> authorities = configuration.getAuthorities();
            // As a fallback, the first configured authority is cast to an Azure AD authority, and
            // its audience tenant ID is used as the key into the account's tenant profiles.
            if (username == null && !authorities.isEmpty()) {
                Authority authority = authorities.get(0);
                String tenantId = ((AzureActiveDirectoryAuthority)authority).getAudience().getTenantId();
                Map tenantProfiles = multiAccount.getTenantProfiles();
                ITenantProfile profile = (ITenantProfile)tenantProfiles.get(tenantId);
                // Having no profile for that tenant, or no preferred_username claim in it, leaves
                // username null.
                if (profile != null) {
                    Map profileClaims = (((IClaimable) profile)).getClaims();
                    if (profileClaims != null && !profileClaims.isEmpty() && profileClaims.get("preferred_username") != null) {
                        username = profile.getUsername();
                    }
                }
            }
        }

        if (username == null) {
            // no username in the account claims or in the tenant profile
            MsalAuthenticationManager.mainHandler.post(new b_2(17, this));
        } else {
            // tag every workspace with the account username and the Azure AD SSO type
            List<BWWorkspace> workspaces = response.getWorkspaces();
            Iterator iter = workspaces.iterator();
            while (iter.hasNext()) {
                BWWorkspace workspace = (BWWorkspace)iter.next();
                Authentication authentication = workspace.getAuthentication();

                // Each workspace's authentication object is changed in place, so the response
                // posted below carries the new values.
                authentication.setUsername(username);
                authentication.setSsoType("AZURE-AD");
            }

            MsalAuthenticationManager.mainHandler.post(new CallbackTask(8, this, response));
        }
    }
}
