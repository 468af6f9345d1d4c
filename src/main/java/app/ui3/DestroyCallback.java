/*
 * Reacts to a destroy-finished callback in one of three ways, chosen by kind. The target's type
 * must match that kind.
 */
package app.ui3;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.listeners.TLKitDestroyListener;

public final class DestroyCallback implements TLKitDestroyListener {
    public final int kind;
    public final Object target;

    public DestroyCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void OnDestroyed() {
        // Kind 0 expects a CallbackAdapter whose owner is an AccountEditFragment. Kind 1 expects a
        // LoginFragment. Any other kind expects a completion listener.
        switch (kind) {
            case 0: {
                CallbackAdapter adapter = (CallbackAdapter) target;
                AccountEditFragment fragment = (AccountEditFragment) adapter.owner;
                fragment.runOnUi(new androidx.activity.b_2(11, fragment));
                break;
            }
            case 1: {
                LoginFragment fragment = (LoginFragment) target;
                fragment.runOnUi(new SettingsActionRunnable(fragment, 3));
                break;
            }
            default: {
                TLCompletionListener listener = (TLCompletionListener) target;
                // Called directly, so OnSuccess runs on whichever thread delivered OnDestroyed,
                // unlike the two UI-thread cases above.
                listener.OnSuccess();
                break;
            }
        }
    }
}
