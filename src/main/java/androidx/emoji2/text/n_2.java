package androidx.emoji2.text;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talvolia.R;
import com.talvolia.fragments.InfoItemFragment;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.objects.TLChatToken;
import com.mivaren.apis.objects.TLIdentityHuman;
import com.talvolia.datamodel.BWHumanIdentity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import app.compat2.CallbackDispatcher;
import app.content.DialogStore;
import app.dialogs.DialogUtils;
import app.service.CallbackRelay;
import app.service.ChatService;
import app.service.TokenCallback;
import app.sync.TaskRunner;
import app.ui3.AddVehicleToJobFragment;
import app.ui3.AuthCallback;
import app.ui3.JobInfoFragment;
import app.ui3.JobLoadState;
import app.ui3.ProfileRecord;
import app.ui3.ResultDispatcher2;
import app.ui3.SelectHumanIdentitiesFragment;
import app.ui3.VehicleIdentityCallback;

/**
 * App code that the minifier placed in this library package: Runnables of several screens, chosen
 * by kind, each casting owner, first and second to its own types.
 * <ul>
 * <li>4: AddVehicleToJobFragment (owner), its WeakReference (first), the search text (second):
 * searches the organisation's vehicles, unless the fragment is gone.</li>
 * <li>5: the fragment's WeakReference (owner), the searched text (first), the found vehicles
 * (second): shows them, unless the text has changed since.</li>
 * <li>6: JobInfoFragment (owner), the row tag (first), an error or null (second): the assignee row
 * stops loading; an error is shown.</li>
 * <li>8: ActionCallback (owner), its InfoItemFragment (first), the error text (second): the row
 * stops loading and the error is shown.</li>
 * <li>10: AuthCallback (owner), the job (first), the error text (second): a refused job state
 * change is reported.</li>
 * <li>15: AuthClientCallback (owner), the sign-in server's JSON answer (first), the engine's
 * AuthenticationClient (second): the traded token is kept and handed on.</li>
 * <li>11: the people picker's search (ResultDispatcher2 owner), the found identities (first), the
 * searched text (second): the names of the found people are asked for (DialogStore, JobMapTask).</li>
 * <li>12: the people picker's identity load (ResultDispatcher2 owner), the user's own identity
 * (first), the picker's CallbackDispatcher (second): kept as the user's record, then the search
 * runs.</li>
 * <li>14: the chat token relay (owner, a CallbackRelay of kind 1 on the ChatService), its
 * TokenCallback (first), the TLChatToken (second): the token and identity are kept by the chat
 * service and handed on.</li>
 * </ul>
 * Kinds without a case do nothing.
 */
public final class n_2 implements Runnable {
    /** Vehicles asked for in one search. */
    public static final int SEARCH_ROWS = 100;

    public final Object owner;
    public final Object first;
    public final Object second;
    public final int kind;

    public n_2(Object owner, Object first, Object second, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4: {
                WeakReference fragmentRef = (WeakReference) first;
                AddVehicleToJobFragment fragment = (AddVehicleToJobFragment) fragmentRef.get();
                if (fragment == null || fragment.getActivity() == null) {
                    return;
                }
                String text = (String) second;
                ArrayList<Integer> orgIds = new ArrayList<>();
                orgIds.add(fragment.organizationId);
                // The organisation id also picks the vehicles' colour palette.
                TaskRunner listener = new TaskRunner(new VehicleIdentityCallback(fragmentRef, text),
                        fragment.organizationId, null, 0);
                TLFleetManager.SearchVehicleIdentity(text, orgIds, 0, SEARCH_ROWS, listener);
                return;
            }
            case 5: {
                AddVehicleToJobFragment fragment = (AddVehicleToJobFragment) ((WeakReference) owner).get();
                if (fragment == null || fragment.getView() == null) {
                    return;
                }
                String key = (String) first;
                // An answer to an older search is dropped; the newer one is on its way.
                if (!key.equals(fragment.vinEditText.getText().toString().trim())) {
                    return;
                }
                fragment.adapter.clear();
                fragment.adapter.addAll((ArrayList) second);
                fragment.adapter.notifyDataSetChanged();
                fragment.loadingIndicator.setVisibility(View.GONE);
                fragment.listView.setVisibility(View.VISIBLE);
                return;
            }
            case 6: {
                JobInfoFragment fragment = (JobInfoFragment) owner;
                if (fragment.getActivity() == null) {
                    return;
                }
                Fragment row = fragment.getChildFragmentManager().findFragmentByTag((String) first);
                if (row instanceof InfoItemFragment) {
                    ((InfoItemFragment) row).postLinkRefresh();
                }
                if (second != null) {
                    JobInfoFragment.showError(fragment, (String) second);
                }
                return;
            }
            case 8: {
                InfoItemFragment row = (InfoItemFragment) first;
                if (row == null) {
                    return;
                }
                row.postLinkRefresh();
                FragmentActivity activity = row.getActivity();
                String error = (String) second;
                if (activity != null && error != null && !error.isEmpty()) {
                    DialogUtils.showErrorDialog(activity, activity.getString(R.string.error), error, null);
                }
                return;
            }
            case 10: {
                AuthCallback callback = (AuthCallback) owner;
                FragmentActivity activity = callback.activity;
                String error = (String) second;
                DialogUtils.showErrorDialog(activity, activity.getString(R.string.error),
                        error != null ? error : activity.getString(R.string.error), null);
                return;
            }
            case 11: {
                ResultDispatcher2 dispatcher = (ResultDispatcher2) owner;
                SelectHumanIdentitiesFragment fragment = (SelectHumanIdentitiesFragment) dispatcher.target;
                if (fragment.getActivity() == null) {
                    return;
                }
                ArrayList records = new ArrayList();
                if (first != null) {
                    for (Object identity : (ArrayList) first) {
                        records.add(new ProfileRecord(new BWHumanIdentity((TLIdentityHuman) identity), false));
                    }
                }
                HashMap requests = ProfileRecord.buildPrivateKeyMap(records);
                fragment.getCredentialService().queryPersonalInfoMap(requests, new DialogStore(dispatcher, requests, records, (String) second));
                return;
            }
            case 12: {
                SelectHumanIdentitiesFragment fragment = (SelectHumanIdentitiesFragment) ((ResultDispatcher2) owner).target;
                if (fragment.getActivity() == null) {
                    return;
                }
                // "Assign to me" picks this record.
                fragment.customerIdentity = new ProfileRecord((BWHumanIdentity) first, false);
                ((CallbackDispatcher) second).onLoaded(JobLoadState.success, null);
                return;
            }
            case 14: {
                ChatService service = (ChatService) ((CallbackRelay) owner).owner;
                TLChatToken token = (TLChatToken) second;
                service.accessToken = token.Token();
                service.localIdentity = token.Identity();
                ((TokenCallback) first).onTokenResult(service.accessToken, true);
                return;
            }
            case 15: {
                // The Microsoft token was traded for a platform token (owner the
                // AuthClientCallback, first the response, second the engine's client).
                app.auth.AuthClientCallback callback = (app.auth.AuthClientCallback) owner;
                org.json.JSONObject response = (org.json.JSONObject) first;
                com.mivaren.internal.auth.AuthenticationClient client = (com.mivaren.internal.auth.AuthenticationClient) second;
                int identityId = response.optInt("id", -1);
                String token = response.optString("accessToken", null);
                if (identityId < 0 || token == null || token.isEmpty()) {
                    callback.manager.onSsoFailure(-1, "No token in the response", client);
                    return;
                }
                callback.manager.onSsoToken(identityId, token, client);
                return;
            }
            default:
                return;
        }
    }
}
