/*
 * Engine operation that forwards a stored target and completion listener to one of two static
 * EngineManager dispatchers, chosen by kind when apply runs.
 */
package com.mivaren.internal;

import android.content.Context;

import com.mivaren.apis.listeners.TLCompletionListener;

public final class ManagerOp implements EngineManager.EngOp {

    public final int kind;

    public final Object target;

    public final TLCompletionListener listener;

    public ManagerOp(Object target, TLCompletionListener listener, int kind) {
        this.kind = kind;
        this.target = target;
        this.listener = listener;
    }

    @Override
    public final void apply(ContextEngine contextEngine) {
        // Kind 0 casts target to String and any other kind casts it to Context, so the target must
        // match the kind given at construction or apply throws ClassCastException.
        switch (this.kind) {
            case 0:
                EngineManager.dispatchSetPushToken((String) this.target, this.listener, contextEngine);
                break;
            default:
                EngineManager.dispatchDeleteAccount((Context) this.target, this.listener, contextEngine);
                break;
        }
    }
}
