/*
 * Completes an organization SDK call for the activity behind an AuthResultObserver. Success, for
 * either kind, dismisses the progress dialog and then passes the activity to runWhenResumed.
 * Failure ignores the code and message.
 */
package app.ui;

import com.mivaren.apis.listeners.TLCompletionListener;

public final class OrganizationCompletionListener implements TLCompletionListener {

    public final int kind;
    public final AuthResultObserver owner;

    /**
     * Failure dismisses the progress dialog so the screen is not left blocked.
     */
    @Override
    public final void OnFail(final int n, final String s) {
        this.owner.owner.dismissProgressDialog();
    }

    @Override
    public final void OnSuccess() {
        // Both branches run the same code, so kind does not change the behaviour.
        switch (this.kind) {
            case 0: {
                this.owner.owner.dismissProgressDialog();
                BaseFragmentActivity.runWhenResumed(this.owner.owner);
                return;
            }
            default: {
                this.owner.owner.dismissProgressDialog();
                BaseFragmentActivity.runWhenResumed(this.owner.owner);
                return;
            }
        }
    }

    public OrganizationCompletionListener(final AuthResultObserver owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
