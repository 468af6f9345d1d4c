/*
 * Turns TLCompletionListener callbacks into one of two outcomes, chosen by kind. For kind 0, a
 * failure goes straight to the wrapped listener. A success calls startEngine on the application
 * with a CallbackDispatcher built from 3 and that listener. For any other kind, success and
 * failure both resolve the future with ListenableWorker.Result.success(), so whatever waits on it
 * sees success either way.
 */
package app.lifecycle;

import androidx.concurrent.futures.ResolvableFuture;
import androidx.work.ListenableWorker;

import app.compat2.CallbackDispatcher;

import com.talvolia.common.BWApplication;
import com.mivaren.apis.listeners.TLCompletionListener;

/**
 * kind selects how target is used. With 0, target is a TLCompletionListener and payload a
 * BWApplication. With any other kind, target is a ResolvableFuture and payload is unused.
 */
public final class CompletionBridge implements TLCompletionListener {
    public final int kind;
    public final Object payload;
    public final Object target;


    public CompletionBridge(int kind, Object payload, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    @Override // com.mivaren.apis.listeners.TLCompletionListener
    public final void OnFail(int code, String message) {
        switch (this.kind) {
            case 0:
                ((TLCompletionListener) this.target).OnFail(code, message);
                return;
            default:
                ((ResolvableFuture<ListenableWorker.Result>) this.target).set(ListenableWorker.Result.success());
                return;
        }
    }

    @Override // com.mivaren.apis.listeners.TLCompletionListener
    public final void OnSuccess() {
        switch (this.kind) {
            case 0: {
                BWApplication application = (BWApplication) this.payload;
                TLCompletionListener listener = (TLCompletionListener) this.target;
                CallbackDispatcher dispatcher = new CallbackDispatcher(3, listener);
                // Both startEngine flags are true; the payload must be the BWApplication supplied
                // for kind 0, or the cast above throws.
                application.startEngine(true, true, dispatcher);
                return;
            }
            default:
                ((ResolvableFuture<ListenableWorker.Result>) this.target).set(ListenableWorker.Result.success());
                return;
        }
    }
}
