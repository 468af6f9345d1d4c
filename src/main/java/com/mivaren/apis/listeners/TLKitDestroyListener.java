package com.mivaren.apis.listeners;

/**
 * Told when the SDK has been torn down.
 */
public interface TLKitDestroyListener {
    void OnDestroyed();
}
