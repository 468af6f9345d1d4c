/*
 * Performs one of two actions on a SignupFragment, chosen by mode. Mode 0 scrolls to the
 * create-account text. Any other mode dismisses the fragment's dialog and, from a
 * BaseFragmentActivity host, opens LauncherActivity and finishes the current activity.
 */
package app.ui3;

import android.app.Activity;
import android.content.Intent;

import com.talvolia.R;
import com.talvolia.activities.LauncherActivity;

import app.ui.BaseFragmentActivity;

public final class DeferredActionRunnable implements Runnable {
    public final int mode;
    public final SignupFragment owner;

    @Override
    public final void run() {

        int mode = this.mode;
        SignupFragment owner = this.owner;

        switch (mode) {

            case 0: {

                // getY() returns a float, which is truncated to int for the scroll target.
                owner.scrollView.smoothScrollTo(0, (int) owner.createAccountText.getY());
                return;

            }

            default: {

                owner.dismissDialog();

                Activity activity = owner.getActivity();

                // Leaves the screen only from a BaseFragmentActivity. Otherwise only the dialog is
                // dismissed.
                if (activity instanceof BaseFragmentActivity) {

                    Intent intent = new Intent(activity, LauncherActivity.class);

                    intent.addFlags(67108864 | 536870912);

                    owner.startActivity(intent);

                    // The stay animation is used for both the enter and the exit transition.
                    activity.overridePendingTransition(R.anim.stay, R.anim.stay);

                    // The current activity finishes only after LauncherActivity has been started.
                    activity.finish();

                }

                return;

            }
        }
    }

    public DeferredActionRunnable(SignupFragment owner, int mode) {

        super();

        this.mode = mode;

        this.owner = owner;

    }
}
