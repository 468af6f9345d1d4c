package com.mivaren.apis.listeners;

import com.mivaren.apis.objects.TLKitInitResult;

/**
 * Told each time the engine has (or has not) started.
 */
public interface TLKitInitListener {
    void onEngineInit(TLKitInitResult result);
}
