/*
 * Completion listener whose success and failure callbacks do nothing, for calls whose result is
 * not acted on.
 */
package app.ui3;

import com.mivaren.apis.listeners.TLCompletionListener;

public final class NoOpCompletionListener  implements TLCompletionListener {

    @Override
    public final void OnFail(int i, String s) {

    }

    @Override
    public final void OnSuccess() {

    }
}
