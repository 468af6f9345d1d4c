/*
 * Passes the stored ComponentActivity to ComponentActivity.j when notified that a context is
 * available, without using the supplied Context.
 */
package androidx.activity;

import android.content.Context;

import androidx.activity.ContextAvailableListener;

public final class c_2 implements ContextAvailableListener {
    public final ComponentActivity activity;

    public c_2(ComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        ComponentActivity.j(this.activity);
    }
}
