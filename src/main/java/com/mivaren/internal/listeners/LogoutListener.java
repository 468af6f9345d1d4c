package com.mivaren.internal.listeners;

/**
 * Told when the engine has finished logging the user out.
 */
public interface LogoutListener {
    void onLoggedOut();
}
