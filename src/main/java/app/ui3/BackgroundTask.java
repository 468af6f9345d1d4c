/*
 * Carries out one of three unrelated jobs chosen by op: op 0 applies a new state to a job and
 * marks its card done, op 1 copies loaded personal info onto the identities chosen in
 * SelectHumanIdentitiesFragment and refreshes its chips, and op 2 requests a Microsoft token for
 * user.read through MSAL. Callers post the task, for instance through runOnUiThreadIfResumed, and
 * run() hands the four stored values to the private worker.
 */
package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.util.LongSparseArray;

import com.talvolia.R;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWPersonalInfo;
import com.microsoft.identity.client.AcquireTokenParameters;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.ICurrentAccountResult;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.Prompt;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;
import com.mivaren.apis.objects.TLJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.auth.MsalAuthCallback;
import app.auth.MsalAuthenticationManager;
import app.compat2.CallbackDispatcher;
import app.ui4.ResultCallback;

/**
 * One Runnable whose work is picked by op, and each case casts the four fields to its own types. A
 * constructor call must pass its arguments in the order its case reads them. Any op other than 0,
 * 1 or 2 does nothing.
 */
public final class BackgroundTask implements Runnable {

    private void run(Object target, Object param2, Object param3, Object param4) {
        switch (op) {
            case 0:

                AuthCallback authcallback = (AuthCallback)target;
                BWJob bwjob = (BWJob)param2;
                TLJob.State state = (TLJob.State)param3;
                JobCardViews jobcardviews = (JobCardViews)param4;

                // The state is set first, so the job already carries it when updateProgress marks
                // its card done with the presenter's data source.
                bwjob.setState(state);
                JobListAdapter.updateProgress(authcallback.presenter.dataSource, jobcardviews, bwjob, TLJob.Progress.done);
                break;

            case 1:
                MultiCallback multicallback = (MultiCallback)target;
                // Only the map's keys are read, as identity ids; its values are ignored. The
                // sparse array maps an id to its loaded personal info.
                HashMap hashmap = (HashMap)param2;
                LongSparseArray longsparsearray = (LongSparseArray)param3;
                CallbackDispatcher gadispatcher = (CallbackDispatcher)param4;

                // host is cast to ResultDispatcher2 each time it is used; its target is the
                // SelectHumanIdentitiesFragment whose identities are updated.
                Object obj = multicallback.host;
                for(Iterator iterator = hashmap.keySet().iterator(); iterator.hasNext();)
                {
                    long l = ((Long)iterator.next()).longValue();
                    // Null when no info was loaded for this id; then no selected item is changed
                    // for it.
                    BWPersonalInfo bwpersonalinfo = (BWPersonalInfo)longsparsearray.get(l);
                    java.util.Iterator iterator1 = ((SelectHumanIdentitiesFragment)((ResultDispatcher2) (obj)).target).selectedItems.iterator();
                    // Scans the selected items and stops at the first whose identity id matches,
                    // so later items with the same id keep their old info. Example: key 7 with
                    // items of ids 3, 7, 7 updates only the second item.
                    do
                    {
                        if(!iterator1.hasNext())
                            break;
                        ProfileRecord profilerecord = (ProfileRecord)iterator1.next();
                        if(profilerecord.identity.getId() == l && bwpersonalinfo != null)
                        {
                            profilerecord.personalInfo = bwpersonalinfo;
                            break;
                        }
                    } while(true);
                }

                // The customer identity is looked up separately and assigned even when the lookup
                // returns null, which replaces any info it held with null.
                BWPersonalInfo bwpersonalinfo1 = (BWPersonalInfo)longsparsearray.get(((SelectHumanIdentitiesFragment)((ResultDispatcher2) (obj)).target).customerIdentity.identity.getId());
                ((SelectHumanIdentitiesFragment)((ResultDispatcher2) (obj)).target).customerIdentity.personalInfo = bwpersonalinfo1;
                ((SelectHumanIdentitiesFragment)((ResultDispatcher2) (obj)).target).refreshChips();
                // Success is reported with an empty message only after the chips are refreshed.
                gadispatcher.onLoaded(JobLoadState.success, "");
                break;

            case 2:
                Context context = (Context)target;
                String s = (String)param2;
                String s1 = (String)param3;
                // The two strings are stored on the MSAL callback as apiKey and user, together
                // with the listener that receives the outcome.
                ResultCallback resultcallback = (ResultCallback)param4;

                try {
                    // A missing context is reported like any other failure, through the catch
                    // below.
                    if (context == null) {
                        throw new IllegalStateException("MSAL No context");
                    }

                    // The MSAL app is built once from the raw config resource and kept in a static
                    // field, so later tasks reuse it.
                    if (MsalAuthenticationManager.msalApp == null) {
                        MsalAuthenticationManager.msalApp = PublicClientApplication.createSingleAccountPublicClientApplication(context,
                                R.raw.microsoft_auth_release);
                    }

                    // This is the blocking form of getCurrentAccount, which can throw the
                    // MsalException and InterruptedException caught below.
                    ICurrentAccountResult currentAccount = MsalAuthenticationManager.msalApp.getCurrentAccount();
                    // If the signed-in account has changed, the request is abandoned with an error
                    // instead of continuing under another user.
                    if (currentAccount.didAccountChange()) {
                        throw new IllegalStateException("MSAL user change not allowed");
                    }

                    // Null when no account is signed in.
                    IAccount account = currentAccount.getCurrentAccount();

                    MsalAuthCallback msalauthcallback1 = new MsalAuthCallback();
                    msalauthcallback1.apiKey = s;
                    msalauthcallback1.user = s1;
                    msalauthcallback1.listener = resultcallback;
                    // Only an Activity can host the interactive sign-in; any other context takes
                    // the silent path below.
                    if (context instanceof Activity) {

                        AcquireTokenParameters.Builder builder = new AcquireTokenParameters.Builder();
                        builder.startAuthorizationFromActivity((Activity) context);
                        ArrayList<String> l1 = new ArrayList<>();
                        l1.add("user.read");
                        builder.withScopes(l1);
                        builder.withCallback(msalauthcallback1);
                        // With a known account the user is prompted only when required; without
                        // one the user is asked to select an account.
                        if (account != null) {
                            builder.forAccount(account);
                            builder.withPrompt(Prompt.WHEN_REQUIRED);
                        } else {
                            builder.withPrompt(Prompt.SELECT_ACCOUNT);
                        }
                        // Returns at once; the result is delivered later to msalauthcallback1.
                        MsalAuthenticationManager.msalApp.acquireToken(builder.build());


                    } else {
                        ISingleAccountPublicClientApplication app = MsalAuthenticationManager.msalApp;
                        // Silent token request for user.read against the configured default
                        // authority; it blocks and passes its result straight to onSuccess on this
                        // thread.
                        msalauthcallback1.onSuccess(app.acquireTokenSilent(new String[]{"user.read"}, app.getConfiguration().getDefaultAuthority().getAuthorityUri().toString()));

                    }
                } catch (MsalException | InterruptedException | IllegalStateException e) {
                    // Each caught failure is posted to the main handler as CallbackTask op 4
                    // carrying the exception and the listener.
                    MsalAuthenticationManager.mainHandler.post(new CallbackTask(4, e, resultcallback));
                }

                break;

        }

    }


    /**
     * All five values are final, so one task always repeats the same work.
     */
    public final int op;
    public final Object target, param2, param3, param4;

    /**
     * Creates a task whose work is selected by op and run with the given parameters.
     *
     */
    public BackgroundTask(Object target, Object param2, Object param3, Object param4, int op) {
        this.op = op;
        this.target = target;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;

    }

    @Override
    public final void run() {
        run(target, param2, param3, param4);
    }

}
