/*
 * Carries out one settings step on the activity it was built with, selected by its code. Logout
 * hands the application's logout a CallbackDispatcher for code 2, which later brings the restart
 * branch into play. The workspace branch fills the picker's arguments from the stored account
 * session. The restart branch starts the launcher and finishes the settings screen.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvolia.R;
import com.talvolia.activities.LauncherActivity;
import com.talvolia.activities.SettingsActivity;

import app.compat2.CallbackDispatcher;
import app.ui3.SelectWorkspaceDialogFragment;
import app.ui4.AccountSession;

/**
 * Action 0 logs out, action 1 opens the workspace picker, and every other value restarts
 * the launcher.
 */
public final class SettingsActionRunnable implements Runnable {
    public final int action;
    public final SettingsActivity activity;

    public SettingsActionRunnable(SettingsActivity settingsActivity, int i) {
        this.action = i;
        this.activity = settingsActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int currentAction = this.action;
        SettingsActivity settingsActivity = this.activity;
        switch (currentAction) {
            case 0:
                int dispatchDefault = SettingsActivity.DEFAULT_VALUE;
                // Log out (after the sync-up, or when the user confirms it anyway); the dispatcher
                // then restarts the launcher (action 2).
                settingsActivity.getBWApplication().logout(new CallbackDispatcher(2, settingsActivity));
                return;
            case 1:
                int workspaceDefault = SettingsActivity.DEFAULT_VALUE;
                // Only one workspace dialog at a time
                if (((SelectWorkspaceDialogFragment) settingsActivity.getSupportFragmentManager().findFragmentByTag("WorkspaceFragmentTag")) == null) {
                    // The session is fetched once with the activity and again with the application
                    // context; only the second instance supplies the values below.
                    AccountSession.getInstance(settingsActivity);
                    Context applicationContext = settingsActivity.getApplicationContext();
                    SelectWorkspaceDialogFragment selectWorkspaceDialogFragment = new SelectWorkspaceDialogFragment();
                    Bundle bundle = new Bundle();
                    AccountSession accountSession = AccountSession.getInstance(applicationContext);
                    String ssoToken = accountSession.getSsoToken();
                    // With an SSO token, the token goes in under the key "ssoType" and no username
                    // or password is passed. Without one, the stored username and password are
                    // passed instead.
                    if (ssoToken != null) {
                        bundle.putString("ssoType", ssoToken);
                    } else {
                        bundle.putString("username", accountSession.getUsername());
                        bundle.putString("password", accountSession.getPassword());
                    }
                    // The dialog is always told initialLogin is false here. It is then shown under
                    // WorkspaceFragmentTag, the same tag the lookup above searches for.
                    bundle.putBoolean("initialLogin", false);
                    selectWorkspaceDialogFragment.setArguments(bundle);
                    selectWorkspaceDialogFragment.show(settingsActivity.getSupportFragmentManager(), "WorkspaceFragmentTag");
                    return;
                }
                return;
            default:
                int restartDefault = SettingsActivity.DEFAULT_VALUE;
                settingsActivity.getClass();
                Intent intent = new Intent(settingsActivity, LauncherActivity.class);
                // The launcher intent gets extra flag bits before it starts. The stay animation
                // keeps the switch visually still, and finish closes the settings screen.
                intent.addFlags(603979776);
                settingsActivity.startActivity(intent);
                settingsActivity.overridePendingTransition(R.anim.stay, R.anim.stay);
                settingsActivity.finish();
                return;
        }
    }
}
