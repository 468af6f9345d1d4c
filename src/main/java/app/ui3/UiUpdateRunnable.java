package app.ui3;

import android.view.View;

/**
 * Turns the people picker's loading state on or off on the UI thread (kind 0, the only kind): the
 * spinner shows while a search or identity load runs.
 */
public final class UiUpdateRunnable implements Runnable {
    public final int kind;
    public final SelectHumanIdentitiesFragment fragment;
    public final boolean loading;

    public UiUpdateRunnable(int kind, SelectHumanIdentitiesFragment fragment, boolean loading) {
        this.kind = kind;
        this.fragment = fragment;
        this.loading = loading;
    }

    @Override
    public final void run() {
        // Nothing to show before bindViews.
        if (fragment.progressBar == null) {
            return;
        }
        fragment.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
