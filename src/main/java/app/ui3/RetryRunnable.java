/*
 * Ends a pending operation on an identity extra fields screen: kind 0 hides the progress indicator
 * and goes back, and any other kind hides it and shows an error alert.
 */
package app.ui3;

import app.ui.BaseFragmentActivity;
import app.dialogs.DialogUtils;

import com.talvolia.R;

public final class RetryRunnable implements Runnable {
    public final int kind;
    /**
     * The screen is reached through presenter.owner, which must be a MultiActionClickListener
     * whose target is an IdentityExtraFieldsFragment.
     */
    public final CallbackAdapter presenter;

    public RetryRunnable(CallbackAdapter presenter, int i) {
        this.kind = i;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        int i = this.kind;
        CallbackAdapter presenter = this.presenter;
        switch (i) {
            case 0:
                ((IdentityExtraFieldsFragment) ((MultiActionClickListener) presenter.owner).target).dismissProgress();
                ((BaseFragmentActivity) ((IdentityExtraFieldsFragment) ((MultiActionClickListener) presenter.owner).target).getActivity()).onBackPressed();
                // The activity must be a BaseFragmentActivity; onBackPressed leaves the screen
                // after the progress indicator is dismissed.
                return;
            default:
                ((IdentityExtraFieldsFragment) ((MultiActionClickListener) presenter.owner).target).dismissProgress();
                IdentityExtraFieldsFragment identityExtraFieldsFragment = (IdentityExtraFieldsFragment) ((MultiActionClickListener) presenter.owner).target;
                String string = identityExtraFieldsFragment.getString(R.string.something_went_wrong);
                // The alert gets an error title, a generic message and null as its last argument.
                DialogUtils.showAlert(identityExtraFieldsFragment.getActivity(), identityExtraFieldsFragment.getResources().getString(R.string.error), string, null);
                return;
        }
    }
}
