package com.mivaren.apis.listeners;

import com.mivaren.apis.util.auth.TLAuthenticationResult;

/**
 * Told when the authentication manager's state changes.
 */
public interface TLAuthenticationListener {
    void OnUpdateState(TLAuthenticationResult result);
}
