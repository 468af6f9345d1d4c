package app.core;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;

import androidx.concurrent.futures.ResolvableFuture;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ListAdapter;
import androidx.work.ListenableWorker;

import com.talvolia.activities.FleetsActivity;
import com.talvolia.activities.SignUpOrLoginActivity;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.JourneyAddress;
import com.talvolia.messaging.ui.activity.ConversationsListActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.util.TLDiag;
import com.twilio.conversations.Conversation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.attachment.AttachmentMenu;
import app.callbacks.MessagesViewModel;
import app.chat.LoadState;
import app.controls.ServiceError;
import app.conversations.MessagesFragment;
import app.geofence.JourneyGeoFenceManager;
import app.geofence.OnResultCallback;
import app.journey.ui.AddJourneyFragment;
import app.journeys.tasks.TaskRunnable;
import app.model.ParcelableWrapper2;
import app.service.ActionCallback;
import app.service.ChatService;
import app.service.MediaUploadProgressListener;
import app.service.MessageCallback;
import app.service.SimpleCallback;
import app.ui.MapBaseActivity;
import app.ui.MultiCallback;
import app.ui3.MediaSender;
import app.ui3.OrganizationDetailsFragment;
import app.ui4.EnabledChangeCallback;
import app.ui4.ResultCallback;

/**
 * One handler class for many callbacks; kind fixes the roles of owner and target:
 * 5 FleetsActivity/ServiceFactory (organisations refreshed), 6 MapBaseActivity/PendingRequest (map
 * loaded: take the snapshot), 7 SignUpOrLoginActivity/device id (device login), 8
 * BWApplication/TLCompletionListener (re-login after an account switch), 9 sound file name/url (a
 * notification sound, see the (9, url, fileName) constructor), 10 JourneyGeoFenceManager/
 * OnResultCallback (journey collection looked up), 12 AddJourneyFragment/query (address
 * predictions), 13 ConversationsListActivity/view model (conversation list observer), 14 fragment/
 * ContactsAdapter (contact list observer), 15 MediaSender/image path (resized image: send it), 16
 * view model/ActionCallback (conversation deleted or left), 20 AttachmentMenu/fragment (current
 * location), 21 worker/ResolvableFuture (sync-up done).
 */
public final class MultiTypeHandler implements ActionCallback, GoogleMap.OnMapLoadedCallback, ResultCallback,
        OnResultCallback, OnSuccessListener, Observer, EnabledChangeCallback, OnCompleteListener, SimpleCallback {
    public final int kind;
    public final Object owner;
    public final Object target;

    public MultiTypeHandler(Object owner, Object target, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    /**
     * A notification sound (kind 9): target is the url it is downloaded from, owner the file name
     * it is kept under. An empty url means the default sound.
     */
    public MultiTypeHandler(int kind, String url, String fileName) {
        this.kind = kind;
        this.target = url;
        this.owner = fileName;
    }

    /** Kind 9: the sound's file name, as logged. */
    public Object getIconType() {
        return owner;
    }

    /** Kind 9: no custom sound. */
    public boolean isBlank() {
        String url = (String) target;
        return url == null || url.isEmpty();
    }

    /** Kind 9: where the downloaded sound is kept. */
    public String getSoundFilePath(Context context) {
        File folder = new File(context.getFilesDir(), "sounds");
        folder.mkdirs();
        return new File(folder, (String) owner).getPath();
    }

    /** Kind 9: a content uri of the downloaded sound, or null while it is not on the device. */
    public Uri getShareUri(Context context) {
        if (isBlank() || owner == null || ((String) owner).isEmpty()) {
            return null;
        }
        File file = new File(getSoundFilePath(context));
        if (!file.exists()) {
            return null;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".file_provider", file);
        // The system plays channel and notification sounds from its own process.
        context.grantUriPermission("com.android.systemui", uri, android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri;
    }

    @Override
    public void onSuccess() {
        switch (kind) {
            case 5: {
                FleetsActivity activity = (FleetsActivity) owner;
                activity.runOnUiThreadIfResumed(this::showOrganizations);
                return;
            }
            case 16: {
                ActionCallback callback = (ActionCallback) target;
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
            default:
                return;
        }
    }

    /** Kind 5: the fleets, one details row each. */
    void showOrganizations() {
        FleetsActivity activity = (FleetsActivity) owner;
        activity.dismissProgressDialog();
        for (BWOrganization organization : activity.scheduleManager.copyOrganizations()) {
            OrganizationDetailsFragment fragment = new OrganizationDetailsFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelable("keyOrg", new ParcelableWrapper2(organization));
            fragment.setArguments(arguments);
            activity.addScrollFragment(fragment);
        }
    }

    @Override
    public void onError2(String message) {
        switch (kind) {
            case 5: {
                FleetsActivity activity = (FleetsActivity) owner;
                TLDiag.e("FleetsActivity", "refreshOrganizations KO: " + message);
                // The fleets known before the refresh are still listed.
                activity.runOnUiThreadIfResumed(this::showOrganizations);
                return;
            }
            default:
                resetPending();
        }
    }

    /** Kind 16: the conversation could not be deleted or left. */
    public void resetPending() {
        ActionCallback callback = (ActionCallback) target;
        if (callback != null) {
            callback.onError2("");
        }
    }

    @Override
    public void onMapLoaded() {
        // Kind 6: the queued request is drawn; its snapshot goes to MultiCallback.onBitmapReady.
        MapBaseActivity activity = (MapBaseActivity) owner;
        if (activity.map != null) {
            activity.map.snapshot(new MultiCallback(4, this));
        }
    }

    @Override
    public void onError(ServiceError error) {
        switch (kind) {
            case 7: {
                SignUpOrLoginActivity activity = (SignUpOrLoginActivity) owner;
                TLDiag.d("SignUpOrLoginActivity", "device login failed for " + target);
                activity.runOnUiThreadIfResumed(new androidx.appcompat.widget.j_2(18, activity, error.toString()));
                return;
            }
            case 8: {
                TLCompletionListener listener = (TLCompletionListener) target;
                if (listener != null) {
                    listener.OnFail(error.getCode(), error.message());
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 7: {
                // The login has already chosen the workspace.
                SignUpOrLoginActivity activity = (SignUpOrLoginActivity) owner;
                activity.runOnUiThreadIfResumed(activity::showMainScreen);
                return;
            }
            case 8: {
                TLCompletionListener listener = (TLCompletionListener) target;
                if (listener != null) {
                    listener.OnSuccess();
                }
                return;
            }
            case 12: {
                // The predictions of a search still current replace the shown results.
                AddJourneyFragment fragment = (AddJourneyFragment) owner;
                String query = (String) target;
                if (!query.equals(fragment.searchQuery)) {
                    return;
                }
                ListAdapter adapter = (ListAdapter) fragment.searchResultsList.getAdapter();
                if (adapter == null) {
                    return;
                }
                ArrayList<JourneyAddress> addresses = new ArrayList<>();
                List<AutocompletePrediction> predictions = ((FindAutocompletePredictionsResponse) result).getAutocompletePredictions();
                for (AutocompletePrediction prediction : predictions) {
                    addresses.add(new JourneyAddress(prediction.getFullText(null), prediction.getPrimaryText(null),
                            prediction.getSecondaryText(null), prediction.getDistanceMeters(), prediction.getPlaceId()));
                }
                adapter.submitList(addresses);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onResult(boolean found) {
        // Kind 10: with the collection known, its journeys are loaded.
        OnResultCallback callback = (OnResultCallback) target;
        if (found) {
            ((JourneyGeoFenceManager) owner).queryGeoFences(callback);
        } else {
            callback.onResult(false);
        }
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 13:
                ((ConversationsListActivity) owner).updateViews();
                return;
            case 14:
                ((ListAdapter) target).submitList((List) value);
                return;
            default:
                return;
        }
    }

    /**
     * Kind 15: the picked image was resized into target. It is sent as a message with its upload
     * progress shown; a failed resize or a missing conversation shows the attachment error.
     */
    @Override
    public void onEnabledChanged(boolean resized) {
        MediaSender sender = (MediaSender) owner;
        MessagesFragment fragment = (MessagesFragment) sender.owner;
        String imagePath = (String) target;
        MessagesViewModel viewModel = fragment.viewModel;
        String conversationSid = viewModel.conversationSid.getValue();
        ChatService client = viewModel.conversationClient;
        Conversation conversation = resized && conversationSid != null ? client.getConversation(conversationSid) : null;
        if (conversation == null) {
            fragment.runOnUi(new TaskRunnable(8, this));
            return;
        }
        File file = new File(imagePath);
        InputStream stream;
        try {
            stream = new FileInputStream(file);
        } catch (IOException e) {
            fragment.runOnUi(new TaskRunnable(8, this));
            return;
        }
        DispatchTask sendCallback = new DispatchTask(viewModel, new MultiCallback(20, sender), 18);
        MediaUploadProgressListener progress = new MediaUploadProgressListener(file.length(), viewModel.uploadState,
                new LoadState(file.getName()), client, file.getName());
        conversation.prepareMessage().addMedia(stream, "image/jpeg", file.getName(), progress)
                .buildAndSend(new MessageCallback(client, sendCallback, 1));
    }

    @Override
    public void onComplete(Task task) {
        // Kind 20: the current location, or null when none could be had, goes to the sender.
        AttachmentMenu menu = (AttachmentMenu) owner;
        Location location = task.isSuccessful() ? (Location) task.getResult() : null;
        menu.locationButton.setEnabled(true);
        if (menu.listener != null) {
            menu.listener.sendLocationMessage(location, null);
        }
    }

    @Override
    public void onFinished() {
        // Kind 21: the sync-up is over; the work ends as done.
        ((ResolvableFuture) target).set(ListenableWorker.Result.success());
    }

    @Override
    public void onError(String error) {
        // Kind 21: a failed sync-up is tried again at the next run, so the work also ends as done.
        TLDiag.d("SyncUpWorker", "sync-up failed: " + error);
        ((ResolvableFuture) target).set(ListenableWorker.Result.success());
    }
}
