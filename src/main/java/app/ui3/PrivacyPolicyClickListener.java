package app.ui3;

import android.content.DialogInterface;

import app.auth.MsalAuthenticationManager;
import app.ui4.AccountSession;

/**
 * Decline button of the terms and privacy dialog shown before a workspace is entered: no
 * workspace is chosen. Without stored credentials an Azure AD sign-in's MSAL state is released,
 * as when the workspace dialog is cancelled.
 */
public final class PrivacyPolicyClickListener implements DialogInterface.OnClickListener {
    public final SelectWorkspaceDialogFragment fragment;
    public final AccountSession accountSession;
    public final WorkspaceCallback callback;

    public PrivacyPolicyClickListener(SelectWorkspaceDialogFragment fragment, AccountSession accountSession, WorkspaceCallback callback) {
        this.fragment = fragment;
        this.accountSession = accountSession;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!accountSession.hasCredentials() && "AZURE-AD".equals(fragment.ssoType)) {
            MsalAuthenticationManager.release(fragment.getContext());
        }
        callback.onWorkspaceSelected(null, false);
    }
}
