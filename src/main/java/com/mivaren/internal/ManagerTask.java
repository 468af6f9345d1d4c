/*
 * Runnable that defers one of two static dispatch calls, carrying both arguments as plain objects
 * until run casts them to the types that call needs.
 */
package com.mivaren.internal;

import android.content.Context;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.objects.TLKitInitResult;

public final class ManagerTask implements Runnable {

    public final int kind;

    public final Object first;

    public final Object second;

    public ManagerTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        // Kind 0 reads first as a Context and second as a TLCompletionListener; any other kind
        // reads first as a TLKitInitResult.State and second as a String.
        switch (kind) {
            case 0:
                EngineStartCallback.dispatchStartListeners((Context) first, (TLCompletionListener) second);
                break;
            default:
                EngineManager.dispatchEngineInit((TLKitInitResult.State) first, (String) second);
                break;
        }
    }
}
