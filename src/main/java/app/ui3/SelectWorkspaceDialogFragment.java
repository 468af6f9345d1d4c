/*
 * Runs sign-in as a dialog, then lets the user pick a workspace or join one with a token.
 * onCreateDialog builds the views and starts either an Azure AD single sign-on or a username and
 * password login from the fragment arguments, with a LoginCallback using action 1. The
 * workspace-list step reads the panels through the getters below. A picked workspace, a null
 * choice and a cancel all end in onWorkspaceSelected, which closes the dialog and passes the
 * choice to the host activity, held by a weak reference.
 */
package app.ui3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.R;
import com.talvolia.datamodel.BWWorkspace;

import java.util.Objects;

import java.lang.ref.WeakReference;

import app.auth.MsalAuthenticationManager;
import app.dialogs.DialogUtils;
import app.service.ServiceFactory;
import app.service.SigninService;
import app.service.ThemeStyler;
import app.ui.ClickActionListener;
import app.ui4.AccountSession;
import app.ui4.BottomSpacingDecoration;
import app.ui4.Fonts;

public final class SelectWorkspaceDialogFragment extends DialogFragment implements WorkspaceCallback {
    public SigninService accountManager;
    public String ssoType;
    /**
     * Set in onAttach only when the host implements WorkspaceCallback; while it is null, a choice
     * is dropped after the dialog closes.
     */
    public WeakReference listenerRef;
    /**
     * Overwritten from the initialLogin argument in onCreateDialog; Bundle.getBoolean gives false
     * when that key is absent.
     */
    public boolean initialLogin = true;
    public static final int NO_VALUE = 0;
    public Button tokenButton;
    public ConstraintLayout loadingLayout;
    public TextView tokenEditText;
    public ConstraintLayout workspaceLayout;
    public RecyclerView workspaceList;
    public TextView titleView;
    public TextView errorTextView;

    /**
     * Can be called off the main thread because the message is posted with runOnUiThread. Nothing
     * is posted once the activity is null, destroyed or finishing. The level and message go to a
     * ShowMessageRunnable with action 0.
     */
    public static void showMessageOnUi(final SelectWorkspaceDialogFragment fragment, final int level, final String message) {
        Activity activity;
        activity = fragment.getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(new ShowMessageRunnable(
                    fragment,
                    level,
                    message,
                    activity,
                    0));
        }
    }

    @Override
    public final void onWorkspaceSelected(BWWorkspace workspace, boolean isPaymentRequired) {
        // The dialog is dismissed before the listener check, so it closes even when no host is
        // listening.
        dismiss();
        WorkspaceCallback callback = this.listenerRef == null ? null : (WorkspaceCallback) this.listenerRef.get();
        if (callback == null) {
            return;
        }
        AccountSession accountSession = AccountSession.getInstance(this.getContext());
        // A null workspace means no choice was made. When no credentials are stored and the login
        // used Azure AD, the MSAL session is released before null is passed on.
        if (workspace == null) {
            if (!accountSession.hasCredentials()) {
                Context context = this.getContext();
                String ssoType = this.ssoType;
                if ("AZURE-AD".equals(ssoType)) {
                    MsalAuthenticationManager.release(context);
                }
            }
            callback.onWorkspaceSelected(null, false);
            return;
        }
        // When e0_2.y is true for this context, the terms of service and privacy dialog is shown
        // first and its two listeners carry the choice on; otherwise the choice is passed straight
        // through.
        if (kotlinx.coroutines.e0_2.y(this.getContext())) {
            DialogUtils.showTermsAndPrivacy(this.getActivity(),
                    workspace.getTheme().getTermsOfServiceURL(),
                    workspace.getTheme().getPrivacyPolicyURL(),
                    new WorkspaceDialogClickListener(callback, isPaymentRequired, workspace),
                    new PrivacyPolicyClickListener(this, accountSession, callback));
        } else {
            callback.onWorkspaceSelected(workspace, isPaymentRequired);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Context appContext = this.requireContext().getApplicationContext();
        AccountSession accountSession = AccountSession.getInstance(appContext);
        // Services are looked up on the application context; ids 23 and 29 are cast to the sign-in
        // service and the theme styler.
        this.accountManager = (SigninService) ServiceFactory.getInstance(appContext).getService(23);
        ThemeStyler ts = (ThemeStyler) ServiceFactory.getInstance(appContext).getService(29);
        Typeface regularFont = Fonts.loadTypeface(this.getActivity(), "fonts/Lato-Regular.ttf");
        Typeface boldFont = Fonts.loadTypeface(this.getActivity(), "fonts/Lato-Bold.ttf");
        View view = this.requireActivity().getLayoutInflater().inflate(R.layout.fragment_select_workspace, (ViewGroup) null);
        this.titleView = (TextView) view.findViewById(R.id.title_text_view);
        this.titleView.setTypeface(boldFont);
        this.workspaceLayout = (ConstraintLayout) view.findViewById(R.id.workspace_layout);
        this.loadingLayout = (ConstraintLayout) view.findViewById(R.id.loading_layout);
        this.errorTextView = (TextView) view.findViewById(R.id.error_text_view);

        this.tokenButton = (Button) view.findViewById(R.id.button_token);
        this.tokenButton.setTypeface(regularFont);
        ts.styleOutlineButton(this.tokenButton);
        // The button starts disabled. A FragmentTextWatcher with action 5 watches the token field,
        // and a ClickActionListener with action 3 handles the click.
        this.tokenButton.setEnabled(false);
        this.tokenButton.setOnClickListener(new ClickActionListener(3, this));
        this.tokenEditText = (TextView) view.findViewById(R.id.edit_text_token);
        this.tokenEditText.setTypeface(regularFont);
        this.tokenEditText.clearFocus();
        this.tokenEditText.addTextChangedListener(new FragmentTextWatcher(this, 5));
        this.workspaceList = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Eight density-independent pixels between items, truncated to whole pixels: a density of
        // 2.0 gives 16, and 2.625 gives 21.
        float density = this.getResources().getDisplayMetrics().density;
        this.workspaceList.addItemDecoration(new BottomSpacingDecoration((int) (density * 8.0F)));
        this.workspaceList.setHasFixedSize(true);
        this.workspaceList.setAdapter(new WorkspaceAdapter(new WeakReference<>(this)));
        this.refreshLayout();
        BaseBundle bundle = this.getArguments();
        // Arguments are required; showing this dialog without them throws as soon as the dialog is
        // created.
        if (bundle == null)
            throw (new RuntimeException("Missing bundle!"));
        // Either value may be null; both are used only by the non-SSO login below.
        final String username = bundle.getString("username");
        final String password = bundle.getString("password");

        this.ssoType = bundle.getString("ssoType");
        this.initialLogin = bundle.getBoolean("initialLogin");
        LoginCallback loginCallback = new LoginCallback(this, 1);

        // Only the exact string AZURE-AD selects single sign-on, which also passes the session's
        // debug logging flag. Any other ssoType, null included, logs in with the username and
        // password.
        if ("AZURE-AD".equals(this.ssoType))
            this.accountManager.loginUserSSO(this.requireActivity(), "AZURE-AD", null, accountSession.isDebugLogging(), loginCallback);
        else
            this.accountManager.loginUser(username, password, false, loginCallback);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.requireActivity());
        dialogBuilder.setView(view);
        return dialogBuilder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling counts as choosing no workspace, so the same MSAL release and null callback
        // apply.
        this.onWorkspaceSelected(null, false);
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        try{
            // A host that does not implement WorkspaceCallback makes the cast throw here, and the
            // catch leaves listenerRef as it was.
            this.listenerRef = new WeakReference<>((WorkspaceCallback) context);
        }catch (ClassCastException e){
            Objects.toString(this.getActivity());
        }
    }

    // Names the workspace-list step (TaskRunnable 28) reads: the list panel, the loading spinner, the
    // message line, the join-by-token field and button, and whether a single workspace is picked
    // at once (only on the first login).
    public final ConstraintLayout getWorkspaceContainer() {
        return workspaceLayout;
    }

    public final ConstraintLayout getSpinner() {
        return loadingLayout;
    }

    public final TextView getStatusText() {
        return errorTextView;
    }

    public final TextView getActionHint() {
        return tokenEditText;
    }

    public final Button getActionButton() {
        return tokenButton;
    }

    public final boolean getAutoSelect() {
        return initialLogin;
    }

    /**
     * Posts androidx.activity.b_2 with code 14 to the main thread, and does nothing once the
     * activity is null, destroyed or finishing. onCreateDialog calls it before reading the
     * arguments.
     */
    public final void refreshLayout(){
        Activity activity;
        activity = this.getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(new androidx.activity.b_2(14, this));
        }
    }
}
