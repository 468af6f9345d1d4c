/*
 * Implements KeyDispatchCallback by handing each key event to the CompatDialog's
 * superDispatchKeyEvent and returning whether it was handled.
 */
package app.controls;

import android.view.KeyEvent;

import app.tasks.KeyDispatchCallback;

public final class KeyEventForwarder implements KeyDispatchCallback {

    public final CompatDialog host;

    public KeyEventForwarder(CompatDialog host) {
        this.host = host;
    }

    @Override
    public final boolean superDispatchKeyEvent(KeyEvent event) {
        return host.superDispatchKeyEvent(event);
    }
}
