package app.ui3;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talvolia.R;
import com.talvolia.activities.LauncherActivity;
import com.mivaren.apis.TLKit;

/**
 * Login screen steps run on the UI thread, chosen by kind. 0 scrolls the form so the fields and
 * the sign-in button stay above the keyboard. 1 follows a successful login: the running kit is
 * destroyed so it restarts with the new credentials. 2 retries the login once the session that was
 * already logged in has been closed. Any other kind (3 after the kit is destroyed) restarts at the
 * launcher.
 */
public final class SettingsActionRunnable implements Runnable {
    public final LoginFragment fragment;
    public final int kind;

    public SettingsActionRunnable(LoginFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        LoginFragment fragment = this.fragment;
        switch (kind) {
            case 0: {
                if (fragment.scrollView == null) {
                    return;
                }
                View content = fragment.scrollView.getChildAt(0);
                if (content != null) {
                    fragment.scrollView.smoothScrollTo(0, content.getBottom());
                }
                return;
            }
            case 1: {
                Activity activity = fragment.getActivity();
                // Without a running kit there is nothing to destroy, so the restart happens at once.
                if (activity == null || !TLKit.IsInitialized()) {
                    new SettingsActionRunnable(fragment, 3).run();
                    return;
                }
                TLKit.Destroy(activity.getApplicationContext(), new DestroyCallback(1, fragment));
                return;
            }
            case 2:
                fragment.submitLogin();
                return;
            default: {
                fragment.dismissDialog();
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent(activity, LauncherActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing LauncherActivity and drops the
                // activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.stay, R.anim.stay);
                activity.finish();
                return;
            }
        }
    }
}
