/*
 * Packs unrelated callbacks into one Runnable so each can be posted with an integer code and two
 * untyped references: signup results, chat contact syncing, Microsoft SSO token and login
 * handling, score display, job completion and auth helper notifications. The constructor stores
 * the three values, and run reads them once, executes one case and returns. The SSO cases share
 * the static MsalAuthenticationManager.msalApp and the manager's sharedPrefs cache. Case 6 passes
 * its token to loginSSO with a MultiTenantLoginCallback, and case 8 forwards an MTLoginResponse to
 * that callback's wrapped listener.
 */
package app.ui3;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.talvolia.R;
import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.datamodel.BWWorkspace;
import com.talvolia.datamodel.MTLoginResponse;
import com.talvolia.datamodel.MTRegisterResponse;
import com.talvolia.messaging.db.MessagingDB;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;
import com.mivaren.apis.listeners.TLDeviceCapabilityListener;
import com.mivaren.apis.objects.TLChatContact;
import com.mivaren.apis.util.TLDiag;
import com.mivaren.apis.util.auth.TLAuthenticationHelpers;
import com.mivaren.apis.util.auth.TLAuthenticationResult;
import com.mivaren.apis.util.auth.TLDefaultAuthenticationManager;
import com.mivaren.internal.auth.AuthenticationClient;
import com.mivaren.internal.capability.NativeDeviceCapabilityManager;
import com.mivaren.internal.util.Cache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

import androidx.fragment.app.FragmentActivity;
import app.auth.AuthClientCallback;
import app.auth.BaseAuthCallback;
import app.auth.MsalAuthCallback;
import app.auth.MsalAuthenticationManager;
import app.auth.MultiTenantLoginCallback;
import app.callbacks.TaggedCallback;
import app.content.SetSyncTask;
import app.controls.ServiceError;
import app.countrycode.ScoreView;
import app.dialogs.DialogUtils;
import app.service.ChatService;
import app.service.ChatTokenListener;
import app.ui.DialogActionListener;
import app.ui.ReferenceClickListener;
import app.ui4.ResultCallback;

/**
 * Runs one of several callbacks chosen by taskType, casting target and argument to the types that
 * case expects. A mismatched pair throws ClassCastException at run time. A taskType without a case
 * (11 and anything above 15) does nothing.
 */
public final class CallbackTask implements Runnable {
    /**
     * Selects the case in run; only 0 to 10 and 12 to 15 have handlers.
     */
    public final int taskType;
    /**
     * Receiver each case casts to its own type; in case 4 it holds the Exception instead.
     */
    public final Object target;
    public final Object argument;

    @Override
    public final void run() {
        int type = this.taskType;
        Object args = this.argument;
        Object parent = this.target;
        switch (type) {
            case 0:
                CallbackAdapter signupCallback = (CallbackAdapter) parent;
                ServiceError serviceError = (ServiceError) args;
                SignupFragment signupFragment = (SignupFragment) signupCallback.owner;
                // The dialog is dismissed before the activity check, so it closes even when the
                // fragment is detached; the error is logged and shown only while an activity
                // exists.
                signupFragment.dismissDialog();
                FragmentActivity activity = signupFragment.getActivity();
                if (activity != null) {
                    TLDiag.e("TTSignUpFragment", "register error: " + serviceError.toString());
                    DialogUtils.showErrorDialog(activity, "", serviceError.getMessage(), null);
                }
                return;
            case 1:
                CallbackAdapter signupCallback2 = (CallbackAdapter) parent;
                MTRegisterResponse mTRegisterResponse = (MTRegisterResponse) args;
                SignupFragment signupFragment2 = (SignupFragment) signupCallback2.owner;
                signupFragment2.dismissDialog();
                // When this check on the activity passes, the workspace's terms and privacy links
                // are shown first, with DialogActionListener type 5 carrying the callback and
                // workspace; otherwise the workspace is stored at once and DeferredActionRunnable
                // type 1 is posted through runOnUi.
                if (kotlinx.coroutines.e0_2.y(signupFragment2.getActivity())) {
                    BWWorkspace workspace = mTRegisterResponse.getWorkspace();
                    DialogUtils.showTermsDialog(signupFragment2.getActivity(), workspace.getTheme().getTermsOfServiceURL(), workspace.getTheme().getPrivacyPolicyURL(), new DialogActionListener(5, signupCallback2, workspace), new ReferenceClickListener(11));
                    return;
                } else {
                    signupFragment2.getPreferenceService().initWorkspace(mTRegisterResponse.getWorkspace());
                    signupFragment2.runOnUi(new DeferredActionRunnable(signupFragment2, 1));
                    return;
                }
            case 2:
                ChatTokenListener chatTokenListener = (ChatTokenListener) parent;
                ArrayList arrayList = (ArrayList) args;
                ChatService chatService = chatTokenListener.service;
                // Without a chat client, nothing is subscribed and no sync set is written.
                if (chatService.client == null) {
                    return;
                }
                HashSet hashSet = new HashSet();
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    // Every contact is subscribed, duplicates included, while the set keeps one
                    // copy of each id: with ids 7, 7, 9 and local identity "9",
                    // getAndSubscribeUser runs three times and the set ends as {"7"}.
                    String valueOf = String.valueOf(((TLChatContact) it.next()).ChatId());
                    chatService.client.getAndSubscribeUser(valueOf, null);
                    hashSet.add(valueOf);
                }
                hashSet.remove(chatService.localIdentity);
                MessagingDB messagingDB = chatService.database;
                // The sync write runs on the database's executor rather than on this thread.
                messagingDB.executor.execute(new SetSyncTask(messagingDB, hashSet, 1));
                return;
            case 3:
                MsalAuthenticationManager msalAuthenticationManager = (MsalAuthenticationManager) parent;
                AuthenticationClient authenticationClient = (AuthenticationClient) args;
                // This first read only feeds the log line; the branches below read the flag again.
                boolean GetBool = msalAuthenticationManager.sharedPrefs.GetBool("ACTIVATED_MS_KEY");
                long currentTimeMillis = System.currentTimeMillis();
                Cache cache = msalAuthenticationManager.sharedPrefs;
                TLDiag.d("MSALAuthenticationManager", "Retrieving token, activated: " + GetBool + " last attempt: " + (currentTimeMillis - cache.GetLong("LAST_ATTEMPT_MS_KEY")));
                // An unactivated manager drops its cached token, so the cached-token branch below
                // cannot return a stale one.
                if (!cache.GetBool("ACTIVATED_MS_KEY")) {
                    msalAuthenticationManager.AccessToken(null);
                }
                // While not activated, retry at most once per day
                if (!cache.GetBool("ACTIVATED_MS_KEY") && System.currentTimeMillis() - cache.GetLong("LAST_ATTEMPT_MS_KEY") < 86400000) {
                    TLDiag.d("MSALAuthenticationManager", "Not activated and too soon since last try.");
                    authenticationClient.OnUpdateToken(cache.GetInt("IDENTITY_ID_MS_KEY"), msalAuthenticationManager.User(), "UNACTIVATED");
                    return;
                } else if (msalAuthenticationManager.AccessToken() != null) {
                    TLDiag.d("MSALAuthenticationManager", "Returning cached token");
                    authenticationClient.OnUpdateToken(cache.GetInt("IDENTITY_ID_MS_KEY"), msalAuthenticationManager.User(), msalAuthenticationManager.AccessToken());
                    return;
                } else {
                    TLDiag.d("MSALAuthenticationManager", "RetrieveToken");
                    String accessToken;
                    try {
                        // The MSAL client is created once from the raw release config and kept in
                        // a static field that case 7 also uses; a missing context becomes an
                        // IllegalStateException handled by the catch below.
                        if (MsalAuthenticationManager.msalApp == null) {
                            Context context = (Context) msalAuthenticationManager.applicationContext.get();
                            if (context == null) {
                                throw new IllegalStateException("No context");
                            }
                            MsalAuthenticationManager.msalApp = PublicClientApplication.createSingleAccountPublicClientApplication(context, R.raw.microsoft_auth_release);
                        }
                        ISingleAccountPublicClientApplication iSingleAccountPublicClientApplication = MsalAuthenticationManager.msalApp;
                        // Requests the user.read scope silently against the configuration's
                        // default authority; this synchronous call can throw InterruptedException
                        // while it waits.
                        IAuthenticationResult acquireTokenSilent = iSingleAccountPublicClientApplication.acquireTokenSilent(new String[]{"user.read"}, iSingleAccountPublicClientApplication.getConfiguration().getDefaultAuthority().getAuthorityUri().toString());
                        accessToken = acquireTokenSilent.getAccessToken();
                    } catch (MsalException | InterruptedException | IllegalStateException e) {
                        // Any failure clears the cached token, reports identity 0 with empty user
                        // and token, then posts an sso_error status with the exception's message.
                        TLDiag.d("MSALAuthenticationManager", "RetrieveToken Failure, MSAL api error: " + e);
                        msalAuthenticationManager.AccessToken(null);
                        authenticationClient.OnUpdateToken(0, "", "");
                        msalAuthenticationManager.OnUpdateStatus(new TLAuthenticationResult(TLAuthenticationResult.State.sso_error, e.getLocalizedMessage()));
                        return;
                    }
                    // The Azure AD token is exchanged for a service login, and AuthClientCallback
                    // receives the outcome with both the manager and the client.
                    TLAuthenticationHelpers.loginSSO(msalAuthenticationManager.ApiKey(), "AZURE-AD", accessToken, null, new AuthClientCallback(msalAuthenticationManager, authenticationClient));
                    return;
                }
            case 4:
                // Roles are swapped here: the target is the failure and the argument is the
                // callback to notify.
                Exception exc = (Exception) parent;
                ResultCallback resultCallback = (ResultCallback) args;
                TLDiag.d("MSALAuthenticationManager", "loginSSO Failure, MSAL api error: " + exc);
                resultCallback.onError(new ServiceError(-1, exc.toString(), 3));
                return;
            case 5:
                MsalAuthenticationManager.notifyListener((MsalAuthenticationManager) parent, (TLAuthenticationResult) args);
                return;
            case 6:
                MsalAuthCallback msalAuthCallback = (MsalAuthCallback) parent;
                IAuthenticationResult iAuthenticationResult = (IAuthenticationResult) args;
                // getClass only throws NullPointerException when the callback is null; its result
                // is unused.
                msalAuthCallback.getClass();
                TLDiag.d("MSALAuthenticationManager", "loginSSO onSuccess");
                // Passes the MSAL access token and the callback's user on, with a
                // MultiTenantLoginCallback built from this callback and the MSAL result.
                TLAuthenticationHelpers.loginSSO(msalAuthCallback.apiKey, "AZURE-AD", iAuthenticationResult.getAccessToken(), msalAuthCallback.user, new MultiTenantLoginCallback(msalAuthCallback, iAuthenticationResult));
                return;
            case 7:
                // Cast to MsalAuthCallback, then used only through BaseAuthCallback's listener.
                BaseAuthCallback msalAuthCallback2 = (MsalAuthCallback) parent;
                MsalException msalException = (MsalException) args;
                msalAuthCallback2.getClass();
                TLDiag.d("MSALAuthenticationManager", "loginSSO Failure: " + msalException);
                // Sign-out failures, including a null msalApp, are swallowed so the listener still
                // gets onError.
                try {
                    MsalAuthenticationManager.msalApp.signOut();
                } catch (Exception unused) {
                }
                msalAuthCallback2.listener.onError(new ServiceError(-1, msalException.toString(), 3));
                return;
            case 8:
                MultiTenantLoginCallback multiTenantLoginCallback = (MultiTenantLoginCallback) parent;
                MTLoginResponse mTLoginResponse = (MTLoginResponse) args;
                multiTenantLoginCallback.getClass();
                TLDiag.d("MSALAuthenticationManager", "loginSSO onSuccess");
                multiTenantLoginCallback.callback.listener.onSuccess(mTLoginResponse);
                return;
            case 9:
                TaggedCallback taggedCallback = (TaggedCallback) parent;
                BWScoreReport bWScoreReport = (BWScoreReport) args;
                // A null report, or one that hides a zero score with a main rate of exactly 0.0,
                // falls through to the masked view and a one-time report request; with
                // hideScoreWhenZero true and rate 0.5 the report is bound.
                if (bWScoreReport != null) {
                    taggedCallback.getClass();
                    if (!bWScoreReport.getHideScoreWhenZero() || bWScoreReport.getScoreMainRate() != 0.0f) {
                        ((ScoreView) taggedCallback.m_Payload).bindReport(bWScoreReport);
                        return;
                    }
                }
                ((ScoreView) taggedCallback.m_Payload).setMaskVisible(true);
                ((ScoreView) taggedCallback.m_Payload).requestReportOnce();
                return;
            case 10:
                JobService jobInfoSchedulerService = (JobInfoSchedulerService) parent;
                JobParameters jobParameters = (JobParameters) args;
                // false asks JobScheduler not to reschedule this job.
                jobInfoSchedulerService.jobFinished(jobParameters, false);
                return;
            // Cases 12 to 15 only hand target and argument to a static method on the target's class.
            case 12:
                TLAuthenticationHelpers.notifySuccess((TLAuthenticationHelpers.RequestCallback) parent, (JSONObject) args);
                return;
            case 13:
                TLAuthenticationHelpers.notifyGenericFailure((TLAuthenticationHelpers.RequestCallback) parent, (String) args);
                return;
            case 14:
                TLDefaultAuthenticationManager.notifyListener((TLDefaultAuthenticationManager) parent, (TLAuthenticationResult) args);
                return;
            case 15:
                NativeDeviceCapabilityManager.notifyListener((NativeDeviceCapabilityManager) parent, (TLDeviceCapabilityListener) args);
                return;
        }
    }

    /**
     * Stores the three values as given; no case runs until run is called.
     */
    public CallbackTask(int i, Object obj, Object obj2) {
        this.taskType = i;
        this.target = obj;
        this.argument = obj2;
    }
}
