package com.mivaren.internal.auth;

/**
 * Receives the token an authentication manager retrieved for the engine.
 */
public interface AuthenticationClient {
    void OnUpdateToken(int identityId, String user, String token);
}
