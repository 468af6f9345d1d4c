package app.ui3;

import com.mivaren.internal.auth.AuthenticationClient;

import app.auth.AuthClientCallback;

/**
 * Runs on the MSAL worker thread when the sign-in server refused to trade the Microsoft token (kind
 * 1): the manager drops the token and reports an SSO error.
 */
public final class StatusTask implements Runnable {
    public final AuthClientCallback callback;
    public final int statusCode;
    public final String message;
    public final AuthenticationClient client;
    public final int kind;

    public StatusTask(AuthClientCallback callback, int statusCode, String message, AuthenticationClient client, int kind) {
        this.callback = callback;
        this.statusCode = statusCode;
        this.message = message;
        this.client = client;
        this.kind = kind;
    }

    @Override
    public void run() {
        callback.manager.onSsoFailure(statusCode, message, client);
    }
}
