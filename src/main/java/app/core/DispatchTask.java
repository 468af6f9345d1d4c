package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.concurrent.futures.ResolvableFuture;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.Observer;
import androidx.work.ListenableWorker;

import com.talvolia.activities.DeepLinkActivity;
import com.talvolia.activities.VehicleClassActivity;
import com.talvolia.messaging.ui.activity.AnnouncementsListActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.mivaren.apis.listeners.TLQueryListenerPaginated;
import com.mivaren.apis.util.TLDiag;

import java.util.ArrayList;

import app.controls.LoadingDialog;
import app.controls.ServiceError;
import app.content.MessageAttachments;
import app.conversations.DialogDateFormatter;
import app.conversations.MessagesFragment;
import app.conversations.NewsDialogFragment;
import app.geofence.JourneyGeoFenceManager;
import app.geofence.OnResultCallback;
import app.journeys.tasks.CacheState;
import app.loma.LocationInfoFragment;
import app.service.AddressCallback;
import app.service.CompletionCallback2;
import app.service.DateSetListener;
import app.service.TripCallback;
import app.ui.MapBaseActivity;
import app.ui.MultiCallback;
import app.ui.VehicleClassRunnable;
import app.ui4.BackgroundTask;
import app.ui4.ResultCallback;
import imagecache.BitmapCache;

/**
 * A task or callback whose kind fixes the types of secondary (the first constructor argument) and
 * primary (the second): 5 DeepLinkActivity/identity (deep-link login), 6 MultiCallback/bitmap (keep
 * a map snapshot), 7 MonitorModeRunnable/mode (the forced mode waiting for its restart time), 8
 * VehicleClassActivity/progress dialog (vehicles queried), 9 LocationInfoFragment/TextView (address
 * of a location), 10 image request Dispatcher/request id (map overlay from the cache), 11
 * JourneyGeoFenceManager/OnResultCallback (journeys of the collection), 12 AddJourneyFragment/query
 * (address search failed), 13 AnnouncementsListActivity/view model, 14 NewsDialogFragment/
 * DialogDateFormatter, 15 MessagesFragment/send drawable (observers), 18 MessagesViewModel/
 * MultiCallback (message sent), 21 worker/ResolvableFuture (trip sync done).
 */
public final class DispatchTask implements ResultCallback, BackgroundTask, DateSetListener, AddressCallback,
        TLQueryListenerPaginated, OnFailureListener, Observer, CompletionCallback2, TripCallback {
    public final int kind;
    public final Object secondary;
    public final Object primary;

    public DispatchTask(Object secondary, Object primary, int kind) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    @Override
    public void onSuccess(Object result) {
        // Kind 5: logged in from the deep link; the permissions come next.
        DeepLinkActivity activity = (DeepLinkActivity) secondary;
        TLDiag.d("DeepLinkActivity", "Deep Link: login success");
        DeepLinkActivity.checkReadPhoneStatePermission(activity);
    }

    @Override
    public void onError(ServiceError error) {
        DeepLinkActivity activity = (DeepLinkActivity) secondary;
        TLDiag.e("DeepLinkActivity", "Deep Link: login failed for " + primary + ": " + error.message());
        activity.finishWithMessage("Login failed: " + error.message(), false);
    }

    @Override
    public void execute() {
        switch (kind) {
            case 6: {
                // The snapshot is kept under its request id for the next time it is asked for.
                MultiTypeHandler handler = (MultiTypeHandler) ((MultiCallback) secondary).target;
                MapBaseActivity activity = (MapBaseActivity) handler.owner;
                String id = ((app.overlays.PendingRequest) handler.target).id;
                BitmapCache.get(activity).put(id, new BitmapDrawable(activity.getResources(), (Bitmap) primary));
                return;
            }
            case 10: {
                // A cached overlay is delivered at once; a miss goes to the map for drawing.
                Dispatcher request = (Dispatcher) secondary;
                Bitmap bitmap = ((BitmapCache) request.delegate).get((String) primary);
                if (bitmap != null) {
                    request.deliverBitmap(bitmap);
                } else {
                    request.deliverError("not in cache");
                }
                return;
            }
            default:
                throw new IllegalStateException("No background work for kind " + kind);
        }
    }

    @Override
    public void onSuccess() {
        switch (kind) {
            case 8: {
                VehicleClassActivity activity = (VehicleClassActivity) secondary;
                activity.runOnUiThread(new VehicleClassRunnable(this, (LoadingDialog) primary, 1));
                return;
            }
            case 18: {
                MultiCallback callback = (MultiCallback) primary;
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
            case 21:
                ((ResolvableFuture) primary).set(ListenableWorker.Result.success());
                return;
            default:
                return;
        }
    }

    @Override
    public void onError2(String errorMessage) {
        switch (kind) {
            case 8: {
                VehicleClassActivity activity = (VehicleClassActivity) secondary;
                activity.runOnUiThread(new VehicleClassRunnable(this, (LoadingDialog) primary, 0));
                return;
            }
            case 21:
                // A failed sync is tried again at the next run, so the work ends as done.
                TLDiag.d("SyncTripWorker", "trip sync failed: " + errorMessage);
                ((ResolvableFuture) primary).set(ListenableWorker.Result.success());
                return;
            default:
                return;
        }
    }

    /** Kind 18: sending failed. */
    public void onError() {
        MultiCallback callback = (MultiCallback) primary;
        if (callback != null) {
            callback.onError();
        }
    }

    @Override
    public void onComplete() {
        // Kind 18: the send ended without a message; it is reported as a failure.
        onError();
    }

    @Override
    public void setAddress(String address) {
        // Kind 9: the address goes after the coordinates, up to its first comma.
        LocationInfoFragment fragment = (LocationInfoFragment) secondary;
        if (!fragment.isAdded()) {
            return;
        }
        ((TextView) primary).append(address.split(",")[0]);
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void Result(int offset, int rows, int total, Object result) {
        // Kind 11: the journeys of the collection are stored, then the caller hears success.
        JourneyGeoFenceManager manager = (JourneyGeoFenceManager) secondary;
        JourneyGeoFenceManager.storeGeoFences(manager, (ArrayList) result, CacheState.__fetched__);
        ((OnResultCallback) primary).onResult(true);
    }

    @Override
    public void OnFail(int code, String msg) {
        TLDiag.d("JourneyGeoFenceManager", "QueryGeoFences KO: " + code + " " + msg);
        ((OnResultCallback) primary).onResult(false);
    }

    @Override
    public void onFailure(Exception e) {
        // Kind 12: the address search failed; the shown results stay.
        TLDiag.d("AddJourneyFragment", "address search failed for " + primary + ": " + e);
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 13: {
                // The announcements conversation is shown read-only once its id is known.
                AnnouncementsListActivity activity = (AnnouncementsListActivity) secondary;
                String dialogId = (String) value;
                if (dialogId == null || activity.isFinishing()) {
                    return;
                }
                MessagesFragment fragment = new MessagesFragment();
                Bundle arguments = new Bundle();
                arguments.putString("DIALOG_ID", dialogId);
                arguments.putBoolean("IS_ANNOUNCEMENT", true);
                fragment.setArguments(arguments);
                activity.clearScrollLayout();
                activity.addScrollFragment(fragment);
                return;
            }
            case 14: {
                NewsDialogFragment fragment = (NewsDialogFragment) secondary;
                MessageAttachments message = (MessageAttachments) value;
                if (message == null) {
                    fragment.lastMessageView.setText("");
                    fragment.dateView.setText("");
                    return;
                }
                fragment.lastMessageView.setText(message.cache.getText());
                fragment.dateView.setText(((DialogDateFormatter) primary).format(message.getDate()));
                return;
            }
            case 15: {
                // The send button shows the message icon in the colour the view model gives.
                MessagesFragment fragment = (MessagesFragment) secondary;
                Drawable icon = ((Drawable) primary).mutate();
                if (value != null) {
                    DrawableCompat.setTint(icon, (Integer) value);
                }
                fragment.messageInput.getButton().setImageDrawable(icon);
                return;
            }
            default:
                return;
        }
    }
}
