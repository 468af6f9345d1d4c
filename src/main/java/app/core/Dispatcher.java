package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.R;
import com.talvolia.activities.SettingsActivity;
import com.talvolia.datamodel.BWOrgField;
import com.talvolia.datamodel.BWOrgFieldBoolean;
import com.talvolia.datamodel.BWOrgFieldDate;
import com.talvolia.datamodel.BWOrgFieldNumber;
import com.talvolia.datamodel.BWOrgFieldText;
import com.talvolia.datamodel.BWOrgFieldTextEnum;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWTrip;
import com.talvolia.datamodel.BWVehicle;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.objects.TLDrivingScore;
import com.mivaren.apis.objects.TLIdentityHuman;
import com.mivaren.apis.util.TLDiag;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.UUID;

import app.service.DatabaseService;
import app.service.LocalDataTask;
import app.service.MultiModeCompletionListener;
import app.service.ResultCallback2;
import app.service.ServiceContext;
import app.service.TripService;
import app.service.TripUpdateCallback;
import app.ui.CompletionCallback;
import app.ui.BaseFragmentActivity;
import app.ui.SyncCompletionListener;
import app.ui3.MainThreadTask;
import app.ui3.TextActionRunner;
import app.ui3.TripUpdatePoster;
import app.ui4.BackgroundTask;
import images.ImageLoadListener;
import imagecache.BitmapCache;

/**
 * One class for three jobs, told apart by the constructor:
 * - (ViewModelStoreOwner): hands out the owner's view models (getViewModel / get /
 *   getViewModelByKey);
 * - (BitmapCache, ImageLoadListener, Activity): an image request that delivers a bitmap or an error
 *   to its listener (delegate = cache, target = listener);
 * - (extra, target, payload, kind[, flags]): a background task or SDK listener whose kind fixes the
 *   types of the three values. 12: SettingsActivity, Context, diagnostics zip (DialogStore
 *   callback). 14: Context, PushMessage, sound (a holder read by ConversationTask). 15: image
 *   holder, Picasso, placeholder (observer of MessageViewModel.imageData). 18: ScheduleManager,
 *   BWOrganization, ActionCallback (leave a fleet). 19: group service, TextActionRunner, identity
 *   fields (CreateIdentityHuman result). 20: TripService, TLTrip, TripUpdateCallback (store a trip).
 *   21: TripService, trip id, TripUpdatePoster (trip score). 22: ServiceContext, ResultCallback2,
 *   vehicle class id (change the current vehicle's class).
 */
public final class Dispatcher implements BackgroundTask, TLQueryListener, Observer {
    public final int kind;
    public final Object extra;
    public final Object target;
    public final Object payload;
    public final int flags;

    /** Image request: the cache, and the activity the result is for. */
    public Object delegate;
    public Activity activity;
    /** A bottom sheet the owner dismisses once the work is done. */
    public Object sheet;

    public ViewModelProvider provider;

    public Dispatcher(ViewModelStoreOwner owner) {
        this.kind = -1;
        this.extra = owner;
        this.target = null;
        this.payload = null;
        this.flags = 0;
        this.provider = new ViewModelProvider(owner);
    }

    public Dispatcher(BitmapCache cache, ImageLoadListener listener, Activity activity) {
        this.kind = -2;
        this.extra = null;
        this.target = listener;
        this.payload = null;
        this.flags = 0;
        this.delegate = cache;
        this.activity = activity;
    }

    public Dispatcher(Object extra, Object target, Object payload, int kind) {
        this(extra, target, payload, kind, 0);
    }

    public Dispatcher(Object extra, Object target, Object payload, int kind, int flags) {
        this.kind = kind;
        this.extra = extra;
        this.target = target;
        this.payload = payload;
        this.flags = flags;
    }

    public <T extends ViewModel> T getViewModel(Class<T> cls) {
        return provider.get(cls);
    }

    public <T extends ViewModel> T get(Class<T> cls) {
        return provider.get(cls);
    }

    public <T extends ViewModel> T getViewModelByKey(Class<T> cls, String key) {
        return provider.get(key, cls);
    }

    public void deliverBitmap(Bitmap bitmap) {
        ImageLoadListener listener = (ImageLoadListener) target;
        if (listener != null) {
            listener.onImageLoaded(bitmap);
        }
    }

    public void deliverError(String message) {
        TLDiag.d("ImageRequest", "Image not loaded: " + message);
        ImageLoadListener listener = (ImageLoadListener) target;
        if (listener != null) {
            listener.onImageFailed();
        }
    }

    /**
     * Kind 12: the diagnostics zip is written (or not). The progress dialog goes, and a written
     * zip is offered to the apps that can send it.
     */
    public void onResult(boolean done) {
        SettingsActivity settingsActivity = (SettingsActivity) extra;
        Context context = (Context) target;
        File diagFile = (File) payload;
        settingsActivity.dismissProgressDialog();
        if (!done || !diagFile.exists()) {
            Toast toast = Toast.makeText(context, settingsActivity.getString(R.string.error), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, -100);
            toast.show();
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".file_provider", diagFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/zip");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        settingsActivity.startActivity(Intent.createChooser(intent, settingsActivity.getString(R.string.choose_application)));
    }

    @Override
    public void execute() {
        switch (kind) {
            case 18: {
                // Leave the fleet. CompletionCallback 10 refreshes the organisations on success
                // and reports to the ActionCallback in payload.
                BWOrganization organization = (BWOrganization) target;
                TLFleetManager.LeaveOrg(organization.organization(), new CompletionCallback(10, this));
                return;
            }
            case 20: {
                // The trip is stored with its organisations, announced, then handed on.
                TripService tripService = (TripService) extra;
                BWTrip trip = new BWTrip((com.mivaren.apis.objects.TLTrip) target);
                DatabaseService.attachOrganizations(trip);
                tripService.database.saveTrip(trip);
                Intent update = new Intent("com.talvolia.broadcast.TRIP_UPDATE");
                update.putExtra("TRIP_UPDATE_ID", trip.getId().toString());
                if (tripService.locationTracker != null) {
                    tripService.locationTracker.sendBroadcast(update);
                }
                TripUpdateCallback callback = (TripUpdateCallback) payload;
                if (callback != null) {
                    callback.onTripChanged(trip);
                }
                return;
            }
            case 22: {
                // The current vehicle takes the chosen class. The old class id goes with the
                // listener, so a failure can put it back.
                ServiceContext serviceContext = (ServiceContext) extra;
                BWVehicle vehicle = (BWVehicle) DatabaseService.readTransaction(new LocalDataTask(serviceContext.dataService, 2));
                ResultCallback2 callback = (ResultCallback2) target;
                if (vehicle == null) {
                    if (callback != null) {
                        callback.onError2("");
                    }
                    return;
                }
                String previousClassId = vehicle.getVehicleClassId();
                vehicle.setVehicleClassId((String) payload);
                TLFleetManager.SetCurrVehicle(vehicle.vehicle(), new SyncCompletionListener(this, vehicle, previousClassId, 6));
                return;
            }
            default:
                throw new IllegalStateException("No background work for kind " + kind);
        }
    }

    @Override
    public void Result(Object result) {
        switch (kind) {
            case 19: {
                // The new identity gets the form's extra fields before it is reported.
                ArrayList humans = (ArrayList) result;
                TLIdentityHuman human = humans != null && !humans.isEmpty() ? (TLIdentityHuman) humans.get(0) : null;
                if (human == null) {
                    OnFail(0, "");
                    return;
                }
                MultiModeCompletionListener listener = new MultiModeCompletionListener(2, this, human);
                ArrayList fields = (ArrayList) payload;
                if (fields == null || fields.isEmpty()) {
                    listener.OnSuccess();
                    return;
                }
                // Every org field value is set on the new identity; the listener hears once, after
                // the last answer, and about the first failure.
                OrgFieldsListener fieldsListener = new OrgFieldsListener(fields.size(), listener);
                int identityId = human.Id();
                for (Object item : fields) {
                    BWOrgField field = (BWOrgField) item;
                    if (field instanceof BWOrgFieldText) {
                        TLFleetManager.SetIdentityOrgFieldText(identityId, field.getId(), ((BWOrgFieldText) field).getCurrentValue(), fieldsListener);
                    } else if (field instanceof BWOrgFieldTextEnum) {
                        TLFleetManager.SetIdentityOrgFieldText(identityId, field.getId(), ((BWOrgFieldTextEnum) field).getCurrentValue(), fieldsListener);
                    } else if (field instanceof BWOrgFieldNumber) {
                        TLFleetManager.SetIdentityOrgFieldNumber(identityId, field.getId(), ((BWOrgFieldNumber) field).getCurrentValue(), fieldsListener);
                    } else if (field instanceof BWOrgFieldDate) {
                        BWOrgFieldDate date = (BWOrgFieldDate) field;
                        TLFleetManager.SetIdentityOrgFieldDate(identityId, field.getId(), date.getCurrentValue(), date.getTimeZone(), fieldsListener);
                    } else if (field instanceof BWOrgFieldBoolean) {
                        TLFleetManager.SetIdentityOrgFieldBool(identityId, field.getId(), ((BWOrgFieldBoolean) field).getCurrentValue(), fieldsListener);
                    } else {
                        fieldsListener.OnSuccess();
                    }
                }
                return;
            }
            case 21: {
                // The first score is the trip's; it is stored and shown by the adapter's host.
                ArrayList scores = (ArrayList) result;
                if (scores == null || scores.isEmpty()) {
                    return;
                }
                TLDrivingScore score = (TLDrivingScore) scores.get(0);
                TripService tripService = (TripService) extra;
                BWTrip stored = tripService.database.getTrip((UUID) target);
                if (stored != null) {
                    stored.setScore(score);
                    tripService.database.saveTrip(stored);
                }
                TripUpdatePoster poster = (TripUpdatePoster) payload;
                BaseFragmentActivity host = poster.host.activityRef.get();
                if (host != null) {
                    host.runOnUiThreadIfResumed(new MainThreadTask(14, poster, score));
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void OnFail(int code, String msg) {
        switch (kind) {
            case 19: {
                TextActionRunner runner = (TextActionRunner) target;
                if (runner != null) {
                    runner.submit(msg);
                }
                return;
            }
            default:
                TLDiag.d("Dispatcher", "query failed (" + kind + "): " + code + " " + msg);
        }
    }

    /**
     * Kind 15: the image of a message holder. A null value shows the placeholder.
     */
    @Override
    public void onChanged(Object value) {
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) extra;
        ImageView imageView = holder.itemView.findViewById(R.id.image);
        if (imageView == null) {
            return;
        }
        Drawable placeholder = (Drawable) payload;
        if (value == null) {
            imageView.setImageDrawable(placeholder);
            return;
        }
        ((Picasso) target).load(value.toString()).placeholder(placeholder).into(imageView);
    }

    /**
     * Counts the answers of the org field calls of kind 19 and reports to the identity listener
     * once: the first failure, or success after the last one.
     */
    static final class OrgFieldsListener implements TLCompletionListener {
        final AtomicInteger remaining;
        final TLCompletionListener listener;
        boolean failed;

        OrgFieldsListener(int count, TLCompletionListener listener) {
            this.remaining = new AtomicInteger(count);
            this.listener = listener;
        }

        @Override
        public synchronized void OnSuccess() {
            if (remaining.decrementAndGet() == 0 && !failed) {
                listener.OnSuccess();
            }
        }

        @Override
        public synchronized void OnFail(int code, String msg) {
            remaining.decrementAndGet();
            if (!failed) {
                failed = true;
                listener.OnFail(code, msg);
            }
        }
    }
}
