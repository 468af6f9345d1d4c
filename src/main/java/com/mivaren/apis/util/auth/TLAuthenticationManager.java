package com.mivaren.apis.util.auth;

import com.mivaren.apis.listeners.TLAuthenticationListener;
import com.mivaren.internal.auth.AuthenticationClient;

/**
 * Supplies the engine with the user's credentials and access token. The engine asks for a token
 * through RetrieveToken and, when the server refuses one, OnInvalidToken; state changes go to the
 * listener.
 */
public abstract class TLAuthenticationManager {

    protected final TLAuthenticationListener listener;

    public TLAuthenticationManager(TLAuthenticationListener listener) {
        this.listener = listener;
    }

    public abstract String AccessToken();

    public abstract String ApiKey();

    public abstract String Host();

    public abstract String HostPersonal();

    public abstract String User();

    public abstract String UserSignature();

    public abstract void OnInvalidToken(int userId, AuthenticationClient client);

    public abstract void RetrieveToken(AuthenticationClient client);
}
