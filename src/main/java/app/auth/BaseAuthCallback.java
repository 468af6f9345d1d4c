/*
 * Abstract MSAL authentication callback that holds a result listener, an API key and a user.
 */
package app.auth;

import com.microsoft.identity.client.AuthenticationCallback;

import app.ui4.ResultCallback;

public abstract class BaseAuthCallback implements AuthenticationCallback {
    public ResultCallback listener;
    public String apiKey;
    public String user;
}
