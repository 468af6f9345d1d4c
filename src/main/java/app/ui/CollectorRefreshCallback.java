/*
 * Ends a wait on an AuthResultObserver's activity. Whatever the kind and whatever boolean arrives,
 * the observer's owning BaseFragmentActivity has its progress dialog dismissed and is then passed
 * to BaseFragmentActivity.runWhenResumed. The four branches run identical code, so kind only tells
 * instances apart.
 */
package app.ui;

import app.lifecycle.BooleanCallback;

public final class CollectorRefreshCallback implements BooleanCallback {

    public final int kind;
    public final AuthResultObserver owner;

    @Override
    public final void onResult(final boolean b) {
        switch (this.kind) {
            case 0: {
                // The dialog is dismissed before runWhenResumed is called.
                final BaseFragmentActivity baseFragmentActivity = this.owner.owner;
                baseFragmentActivity.dismissProgressDialog();
                BaseFragmentActivity.runWhenResumed(baseFragmentActivity);
                return;
            }
            case 1: {
                final BaseFragmentActivity baseFragmentActivity2 = this.owner.owner;
                baseFragmentActivity2.dismissProgressDialog();
                BaseFragmentActivity.runWhenResumed(baseFragmentActivity2);
                return;
            }
            case 2: {
                final BaseFragmentActivity baseFragmentActivity3 = this.owner.owner;
                baseFragmentActivity3.dismissProgressDialog();
                BaseFragmentActivity.runWhenResumed(baseFragmentActivity3);
                return;
            }
            default: {
                final BaseFragmentActivity baseFragmentActivity4 = this.owner.owner;
                baseFragmentActivity4.dismissProgressDialog();
                BaseFragmentActivity.runWhenResumed(baseFragmentActivity4);
                return;
            }
        }
    }

    public CollectorRefreshCallback(final AuthResultObserver owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
