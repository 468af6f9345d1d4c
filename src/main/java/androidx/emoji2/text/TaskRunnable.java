package androidx.emoji2.text;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.ui3.LoginFragment;
import app.ui3.SelectWorkspaceDialogFragment;

/**
 * App code that the minifier placed in this library package. Kind 13 performs the login of the
 * login screen: the workspace dialog signs in with the typed credentials and lets the user pick
 * the workspace, which then goes to the host activity (a WorkspaceCallback).
 */
public final class TaskRunnable implements Runnable {
    public final Object owner;
    public final String username;
    public final String password;
    public final int kind;

    public TaskRunnable(Object owner, String username, String password, int kind) {
        this.owner = owner;
        this.username = username;
        this.password = password;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 13: {
                LoginFragment fragment = (LoginFragment) owner;
                FragmentActivity activity = fragment.getActivity();
                // A fragment that lost its activity has nobody to hand the workspace to.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                SelectWorkspaceDialogFragment workspaceDialog = new SelectWorkspaceDialogFragment();
                Bundle args = new Bundle();
                args.putString("username", username);
                args.putString("password", password);
                args.putBoolean("initialLogin", true);
                workspaceDialog.setArguments(args);
                workspaceDialog.show(activity.getSupportFragmentManager(), "WorkspaceFragmentTag");
                return;
            }
            default:
                return;
        }
    }
}
