package app.ui3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvolia.R;
import com.talvolia.datamodel.BWAttachment;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWPersonalInfo;
import com.talvolia.datamodel.MTRegisterResponse;
import com.talvolia.fragments.AttachmentsFragment;
import com.google.android.gms.maps.GoogleMap;
import com.mivaren.apis.listeners.TLCompletionListener;

import app.content.RequestBuilder;
import app.controls.ServiceError;
import app.service.ActionCallback;
import app.service.HumanIdentityCallback;
import app.service.PersonalInfoCallback;
import app.service.ScoreReportManager;
import app.service.TripCallback;
import app.service.TripListCallback;
import app.ui.BaseFragmentActivity;
import app.ui4.Background;
import app.ui4.ResultCallback;
import app.dialogs.DialogUtils;

import java.util.ArrayList;

/**
 * One callback class serving many call sites, chosen by kind. owner is the object that built it
 * (a fragment, a click listener, a dispatcher ...), and each kind casts it to its own type, so a
 * callback built with a kind must carry the owner that kind expects.
 * <p>
 * Kinds: 0 group joined (JoinGroupWithTokenFragment), 1 VIN registered from a job
 * (ScannerClickListener), 2 attachment uploaded (MultiCallback), 3 attachment row actions
 * (AttachmentsFragment), 4 trip map loaded (activity), 5 account updated (AccountEditFragment),
 * 7 VIN registered from the vehicle form (MultiActionClickListener 7), 8 template children
 * (ResultDispatcher2), 9 own identity loaded (ProfileErrorFragment), 10 score pull-to-refresh
 * (ScoreFragment), 11 identity extra fields saved (MultiActionClickListener 2), 12 new customer
 * created (SelectHumanIdentitiesFragment), 13 re-login result (LoginFragment), 20 the new
 * customer's personal info (extra is its record), 14 sign-up result (SignupFragment), 15 message badge (TabButtonsFragment), 16 queued
 * trip map image (RequestBuilder), 17 map snapshot of that queued trip (owner is the kind 16
 * callback), 18 trip tagged (JobTypeMenuListener), 19 trips queried (ResultDispatcher2).
 */
public final class CallbackAdapter implements ResultCallback, ActionCallback, TripCallback, HumanIdentityCallback,
        PersonalInfoCallback, TLCompletionListener, AttachmentListener, SwipeRefreshLayout.OnRefreshListener,
        ActivityResultCallback<ActivityResult>, Observer<Object>, GoogleMap.OnMapLoadedCallback,
        GoogleMap.SnapshotReadyCallback, TripListCallback {
    public final int kind;
    public final Object owner;
    public final Object extra;

    public CallbackAdapter(int kind, Object owner) {
        this(kind, owner, null);
    }

    public CallbackAdapter(int kind, Object owner, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    // ---------------------------------------------------------------------------------------------
    // app.ui4.ResultCallback (sign-in service results)

    @Override
    public final void onSuccess(Object obj) {
        switch (kind) {
            case 13: {
                // Re-login from LoginFragment in error mode: the login went through, so the kit
                // restarts with the new credentials.
                LoginFragment fragment = (LoginFragment) owner;
                fragment.runOnUi(new SettingsActionRunnable(fragment, 1));
                return;
            }
            case 5: {
                AccountEditFragment fragment = (AccountEditFragment) owner;
                // The account is updated: the kit is restarted through b_2 12, which destroys it
                // and goes back to the launcher.
                fragment.runOnUi(new androidx.activity.b_2(12, this));
                return;
            }
            case 11:
                onSuccess();
                return;
            default: {
                SignupFragment fragment = (SignupFragment) owner;
                fragment.runOnUi(new CallbackTask(1, this, (MTRegisterResponse) obj));
                return;
            }
        }
    }

    @Override
    public final void onError(ServiceError error) {
        switch (kind) {
            case 13: {
                // Re-login from LoginFragment failed: the server's code and message are shown.
                LoginFragment fragment = (LoginFragment) owner;
                fragment.runOnUi(new app.lifecycle.DeferredTask(fragment, error.errorCode, error.getMessage(), 2));
                return;
            }
            case 5: {
                AccountEditFragment fragment = (AccountEditFragment) owner;
                fragment.runOnUi(() -> {
                    fragment.dismissDialog();
                    if (fragment.getActivity() != null) {
                        DialogUtils.showAlert(fragment.getActivity(), fragment.getString(R.string.error),
                                error.getMessage(), null);
                    }
                });
                return;
            }
            case 11:
                onError2(error.getMessage());
                return;
            default: {
                SignupFragment fragment = (SignupFragment) owner;
                fragment.runOnUi(new CallbackTask(0, this, error));
                return;
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // ActionCallback / TripCallback / TLCompletionListener (success without a value)

    @Override
    public final void onSuccess() {
        switch (kind) {
            case 0: {
                JoinGroupWithTokenFragment fragment = (JoinGroupWithTokenFragment) owner;
                fragment.runOnUi(() -> {
                    fragment.dismissDialog();
                    Activity activity = fragment.getActivity();
                    if (activity instanceof BaseFragmentActivity) {
                        // The organizations were refreshed after the join, so the host rebuilds
                        // its list with the new fleet.
                        BaseFragmentActivity host = (BaseFragmentActivity) activity;
                        host.setupContent(host.getServiceLocator());
                    }
                });
                return;
            }
            case 18:
                // The tag is already stored and broadcast (TRIP_UPDATE) before the server call,
                // so the card shows it; nothing is left to do on success.
                return;
            case 19: {
                ResultDispatcher2 dispatcher = (ResultDispatcher2) owner;
                ((BaseFragment) dispatcher.target).runOnUi(new SettingsRefreshTask(this, 0));
                return;
            }
            default: {
                // Kind 11: the identity extra fields are saved.
                MultiActionClickListener listener = (MultiActionClickListener) owner;
                ((BaseFragment) listener.target).runOnUi(new RetryRunnable(this, 0));
                return;
            }
        }
    }

    @Override
    public final void OnSuccess() {
        onSuccess();
    }

    @Override
    public final void OnFail(int code, String msg) {
        onError2(msg);
    }

    @Override
    public final void onError2(String error) {
        switch (kind) {
            case 0: {
                JoinGroupWithTokenFragment fragment = (JoinGroupWithTokenFragment) owner;
                fragment.runOnUi(() -> {
                    fragment.dismissDialog();
                    if (fragment.getActivity() != null) {
                        DialogUtils.showAlert(fragment.getActivity(), fragment.getString(R.string.error),
                                fragment.getString(R.string.something_went_wrong), null);
                    }
                });
                return;
            }
            case 1: {
                ScannerClickListener listener = (ScannerClickListener) owner;
                listener.fragment.runOnUi(new DeferredAction(0, this));
                return;
            }
            case 2: {
                MultiCallback callback = (MultiCallback) owner;
                ((MediaSender) callback.host).owner.runOnUi(new DeferredAction(2, this));
                return;
            }
            case 7: {
                MultiActionClickListener listener = (MultiActionClickListener) owner;
                ((BaseFragment) listener.target).runOnUi(new DeferredAction(14, this));
                return;
            }
            case 8: {
                ResultDispatcher2 dispatcher = (ResultDispatcher2) owner;
                dispatcher.onError2(error);
                return;
            }
            case 9: {
                ProfileErrorFragment fragment = (ProfileErrorFragment) owner;
                fragment.runOnUi(fragment::showErrorState);
                return;
            }
            case 20:
                // Without the personal info the new customer cannot be shown as a chip; the
                // search list still offers it.
                return;
            case 18: {
                JobTypeMenuListener listener = (JobTypeMenuListener) owner;
                ((BaseFragmentActivity) listener.owner.context).runOnUiThread(new DeferredAction(12, this));
                return;
            }
            case 19: {
                ResultDispatcher2 dispatcher = (ResultDispatcher2) owner;
                ((BaseFragment) dispatcher.target).runOnUi(new SettingsRefreshTask(this, 1));
                return;
            }
            default: {
                // Kind 11: saving the identity extra fields failed.
                MultiActionClickListener listener = (MultiActionClickListener) owner;
                ((BaseFragment) listener.target).runOnUi(new RetryRunnable(this, 1));
                return;
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Kind 8: template children (JobTemplateListener delivers them through onTrips)

    @Override
    public final void onTrips(ArrayList list) {
        ResultDispatcher2 dispatcher = (ResultDispatcher2) owner;
        BaseFragment fragment = (BaseFragment) dispatcher.target;
        fragment.runOnUi(new app.controls.TaskRunnable(19, fragment, list));
    }

    // ---------------------------------------------------------------------------------------------
    // Kind 9: own identity

    @Override
    public final void onHumanIdentity(BWHumanIdentity humanIdentity) {
        ProfileErrorFragment fragment = (ProfileErrorFragment) owner;
        fragment.runOnUi(new MainThreadTask(11, fragment, humanIdentity));
    }

    // ---------------------------------------------------------------------------------------------
    // Kind 20: personal info of a newly created customer

    @Override
    public final void onPersonalInfo(BWPersonalInfo personalInfo) {
        SelectHumanIdentitiesFragment fragment = (SelectHumanIdentitiesFragment) owner;
        ProfileRecord record = (ProfileRecord) extra;
        fragment.runOnUi(() -> {
            if (fragment.getContext() == null) {
                return;
            }
            record.personalInfo = personalInfo;
            fragment.items.add(0, record);
            fragment.recyclerView.getAdapter().notifyItemInserted(0);
            fragment.selectSingle(record);
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Kind 3: attachment rows

    @Override
    public final void onAttachmentClick(BWAttachment attachment) {
        AttachmentsFragment fragment = (AttachmentsFragment) owner;
        kotlin.jvm.internal.i_2.s(fragment.getActivity(), attachment.getUrl());
    }

    @Override
    public final void onAttachmentDelete(BWAttachment attachment) {
        AttachmentsFragment fragment = (AttachmentsFragment) owner;
        fragment.runOnUi(new MainThreadTask(2, this, attachment));
    }

    // ---------------------------------------------------------------------------------------------
    // Kind 10: pull to refresh on the score screen

    @Override
    public final void onRefresh() {
        ScoreFragment fragment = (ScoreFragment) owner;
        ScoreReportManager scoreManager = (ScoreReportManager) fragment.getAppContainer().getService(27);
        scoreManager.requestReport(new ResultDispatcher2(13, fragment, scoreManager));
    }

    // ---------------------------------------------------------------------------------------------
    // Kind 12: result of CreateCustomerActivity

    @Override
    public final void onActivityResult(ActivityResult result) {
        SelectHumanIdentitiesFragment fragment = (SelectHumanIdentitiesFragment) owner;
        Intent data = result.getData();
        // Only an accepted result carries the new customer.
        if (result.getResultCode() != Activity.RESULT_OK || data == null) {
            return;
        }
        BWHumanIdentity identity = (BWHumanIdentity) data.getSerializableExtra("KEY_RESULT_BW_HUMAN_IDENTITY");
        if (identity == null) {
            return;
        }
        // The chip needs the customer's name, so its personal info is queried first.
        ProfileRecord record = new ProfileRecord(identity, true);
        fragment.getCredentialService().queryPersonalInfo(identity.getId(), identity.getPrivateKeys(),
                new CallbackAdapter(20, fragment, record));
    }

    // ---------------------------------------------------------------------------------------------
    // Kind 15: unread messages badge

    @Override
    public final void onChanged(Object value) {
        TabButtonsFragment fragment = (TabButtonsFragment) owner;
        if (fragment.messagesBadge == null) {
            return;
        }
        int count = value instanceof Number ? ((Number) value).intValue() : 0;
        fragment.messagesBadge.setText(String.valueOf(count));
        fragment.messagesBadge.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    // ---------------------------------------------------------------------------------------------
    // Kind 4: a trip map finished loading

    @Override
    public final void onMapLoaded() {
        ((BaseFragmentActivity) owner).dismissProgressDialog();
    }

    // ---------------------------------------------------------------------------------------------
    // Kind 17: snapshot of a queued trip map; owner is the queue entry's kind 16 callback

    @Override
    public final void onSnapshotReady(Bitmap bitmap) {
        CallbackAdapter entryCallback = (CallbackAdapter) owner;
        RequestBuilder request = (RequestBuilder) entryCallback.owner;
        BaseFragmentActivity activity = (BaseFragmentActivity) request.listener;
        if (bitmap != null && activity != null) {
            // The card shows the image at once; the cache write and disk flush run in the
            // background.
            activity.runOnUiThreadIfResumed(new MainThreadTask(13, entryCallback, bitmap));
            Background.runInBackground(new ResultDispatcher2(16, this, bitmap));
        }
        // The shared map is free again: the next queued trip is served.
        Background.runInBackground(new TripPathLoader((TripCardAdapter) request.source));
    }

}
