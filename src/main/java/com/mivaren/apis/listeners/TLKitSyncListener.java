package com.mivaren.apis.listeners;

/**
 * Told when the engine has synchronized with the server.
 */
public interface TLKitSyncListener {
    void onEngineSynchronized();
}
