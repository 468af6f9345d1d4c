/*
 * Runs the signed-out flow in one full-screen container, switching between welcome, sign-up and
 * login fragments or opening dialogs for device, anonymous and workspace sign-in. Each switch
 * clears the container and commits a new fragment, so one screen is shown at a time. A workspace
 * picked in the dialog is applied to the session, after which the main screen is requested through
 * runOnUiThreadIfResumed. Back always restores the welcome fragment instead of leaving the
 * activity.
 */
package com.talvolia.activities;

import android.os.Bundle;

import androidx.activity.e_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.service.ServiceFactory;
import app.service.SigninService;
import app.ui.BaseActivity;
import app.ui.DialogActionListener;
import app.ui.ReferenceClickListener;
import app.ui3.LoginFragment;
import app.ui3.SelectWorkspaceDialogFragment;
import app.ui3.SignupFragment;
import app.ui3.SignUpOption;
import app.ui3.WelcomeFragment;
import app.ui3.WelcomeListener;
import app.ui3.WorkspaceCallback;

import com.talvolia.datamodel.BWWorkspace;
import com.mivaren.apis.util.TLDiag;

import app.dialogs.DialogUtils;

public class SignUpOrLoginActivity extends BaseActivity implements WelcomeListener, WorkspaceCallback {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void setupContent(ServiceFactory serviceLocator) {
        // Go to welcome fragment.
        fullscreenLayout.removeAllViews();
        Fragment newFragment = new WelcomeFragment();
        commitFragment(fullscreenLayout.getId(), newFragment, null);
    }

    @Override
    public final void setupViews() {
        // setupViews only performs the back behaviour, which puts the welcome fragment back.
        this.onBackPressed();
    }

    @Override
    public final void loadData() {

    }

    public final void showMainScreen() {
        this.runOnUiThreadIfResumed(new e_2(20, this));
    }

    public final void showScreen(SignUpOption screen) {
        switch (screen) {
            case _register_: {
                fullscreenLayout.removeAllViews();
                Fragment newFragment = new SignupFragment();
                Bundle args = new Bundle();
                newFragment.setArguments(args);
                commitFragment(fullscreenLayout.getId(), newFragment, null);
                break;
            }
            case _login_: {
                fullscreenLayout.removeAllViews();
                Fragment newFragment = new LoginFragment();
                Bundle args = new Bundle();
                // The login fragment always starts with no error: code 0 and a null message.
                args.putInt("KeyErrorCode", 0);
                args.putString("KeyErrorMessage", null);
                newFragment.setArguments(args);
                commitFragment(fullscreenLayout.getId(), newFragment, null);
                break;
            }
            case _device:
            case _anonymous_:
                // Device and anonymous sign-in share one action dialog worded by the theme
                // settings, and the listener receives the chosen option to tell them apart.
                DialogUtils.showActionDialog(this, getThemeSettings().dialogTitle, getThemeSettings().dialogMessage, new DialogActionListener(2, this, screen), new ReferenceClickListener(8));
                break;
            case _microsoft_: {
                FragmentManager fm = getSupportFragmentManager();
                // Looking the dialog up by tag first keeps repeated taps from stacking a second
                // picker; a new one is asked for AZURE-AD sign-on and flagged as an initial login.
                SelectWorkspaceDialogFragment workspaceDialog = (SelectWorkspaceDialogFragment) fm.findFragmentByTag("WorkspaceFragmentTag");
                if (workspaceDialog == null) {
                    workspaceDialog = new SelectWorkspaceDialogFragment();
                    Bundle args = new Bundle();
                    args.putString("ssoType", "AZURE-AD");
                    args.putBoolean("initialLogin", true);
                    workspaceDialog.setArguments(args);
                    workspaceDialog.show(getSupportFragmentManager(), "WorkspaceFragmentTag");
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public final void onWorkspaceSelected(BWWorkspace workspace, boolean initialLogin) {
        if (workspace != null) {
            TLDiag.d("SignUpOrLoginActivity", "onAppSelected: " + workspace.getTheme().getAppName());
            SigninService session = getSessionService();
            // The workspace is set on the session before the main screen is requested.
            session.initWorkspace(workspace);
            this.showMainScreen();
        } else {
            TLDiag.d("SignUpOrLoginActivity", "onAppSelected: no app selected");
        }
    }

    @Override
    public final void onBackPressed() {
        // super.onBackPressed is not called, so back here never closes the activity and only
        // resets to the welcome screen.
        fullscreenLayout.removeAllViews();
        Fragment newFragment = new WelcomeFragment();
        commitFragment(fullscreenLayout.getId(), newFragment, null);
    }
}
