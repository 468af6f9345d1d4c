/*
 * One completion listener shared by several services, where kind decides what context, first and
 * second hold and what happens on success or failure. Kind 0 reports back to a LegalActivity on
 * the UI thread, and kind 1 builds a local comment for a comment callback. Kind 2 stores extra
 * identity fields, and kinds 3 and 4 save a synced vehicle or schedule and then advance a retry
 * step. Kind 5 and the default branch save vehicle changes and notify a callback; any kind above 5
 * falls to the default branch.
 */
package app.ui;

import android.content.Context;

import app.controls.TaskRunnable;
import app.controls.LoadingDialog;
import app.controls.ServiceError;
import app.core.Dispatcher;
import app.service.CommentCallback;
import app.service.DatabaseService;
import app.service.JobManager;
import app.service.ResultCallback2;
import app.service.RetryCallback;
import app.service.RetryStep;
import app.service.ServiceContext;
import app.service.SigninService;
import app.service.SyncService;
import app.sync.TaskRunner;
import app.ui3.BaseFragment;
import app.ui3.CommentClickListener;
import app.ui3.CommentsActionCallback;
import app.ui3.MainThreadTask;
import app.ui4.ResultCallback;

import com.talvolia.R;
import com.talvolia.activities.LegalActivity;
import com.talvolia.datamodel.BWComment;
import com.talvolia.datamodel.BWIdentityFieldPage;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWVehicle;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.util.TLDiag;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

public final class SyncCompletionListener implements TLCompletionListener {
    public final int kind;
    public final Object context;
    public final Object first;
    public final Object second;
    /**
     * The runtime type of each field depends on kind; a mismatch shows up only as a
     * ClassCastException when the listener fires.
     */
    public SyncCompletionListener(final Object context, final Object first, final Object second, int kind) {
        this.kind = kind;
        this.context = context;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void OnSuccess() {
        switch (this.kind) {
            case 0: {
                final LoadingDialog dialog = (LoadingDialog) this.first;
                final LegalActivity activity = (LegalActivity) this.context;
                // The dialog is handed to a TaskRunnable posted through the activity's
                // runOnUiThreadIfResumed.
                activity.runOnUiThreadIfResumed(new TaskRunnable(9, this, dialog));
                return;
            }
            case 1: {
                final String text = (String) this.second;
                final CommentCallback callback = (CommentCallback) this.first;
                final JobManager manager = (JobManager) this.context;
                // The manager holds its context weakly; if that context is gone, the comment
                // cannot be built and the callback gets onCommentFailed instead.
                Context app = (Context) manager.contextRef.get();
                if(app == null){
                    if(callback != null){
                        callback.onCommentFailed();
                    }
                    return;
                }
                // The comment is attributed to the localised "Me" string and stamped with the
                // current time.
                final String userName =
                        app.getString(R.string.Me);
                final long timeInMills = Calendar.getInstance().getTimeInMillis();
                final BWComment comment = new BWComment(userName, timeInMills, text);
                if(callback != null){
                    // callback is cast to CommentsActionCallback; both listener types post the
                    // same MainThreadTask kind 5 with the comment to the owner's fragment.
                    final CommentsActionCallback listener = (CommentsActionCallback) callback;
                    final int listenerKind = listener.type;
                    final CommentClickListener controller = listener.owner;
                    switch (listenerKind) {
                        case 0: {
                            final BaseFragment fragment = controller.fragment;
                            fragment.post(new MainThreadTask(5, fragment, comment));
                            break;
                        }
                        default: {
                            final BaseFragment fragment = controller.fragment;
                            fragment.post(new MainThreadTask(5, fragment, comment));
                            break;
                        }
                    }
                }
                return;
            }
            case 2: {
                final List fields = (List) this.first;
                // An empty list stores nothing and leaves any earlier stored page in place, yet
                // the callback still gets success.
                if (!fields.isEmpty()) {
                    BWIdentityFieldPage page = new BWIdentityFieldPage();
                    page.setResults(fields);
                    ((SigninService) this.context).store.putJson(page, "keyIdentityExtraFields");
                }
                final ResultCallback callback = (ResultCallback) this.second;
                if(callback != null){
                    // Success carries a fresh placeholder object, not the stored fields.
                    callback.onSuccess(new Object());
                }
                return;
            }
            case 3: {
                final BWVehicle vehicle = (BWVehicle) this.first;
                TLDiag.i("SyncUpService", "AddVehicle OK: " + vehicle.getId());
                final DatabaseService database = ((SyncService) this.context).store;
                // The transaction result chooses the retry step: runIncremented after a saved
                // vehicle, runNext when the local save failed, which is also what a failed server
                // add in OnFail calls.
                if(DatabaseService.runInTransaction(new TaskRunner(database, vehicle, 1, 3))){
                    TLDiag.i("SyncUpService", "saveOrUpdateSyncedTTVehicle OK: " + vehicle.getId());
                    final RetryCallback callback = (RetryCallback) this.second;
                    if(callback != null) {
                        ((RetryStep) callback).runIncremented();
                    }
                }
                else {
                    TLDiag.d("SyncUpService", "saveOrUpdateSyncedTTVehicle KO: " + vehicle.getId());
                    final RetryCallback callback = (RetryCallback) this.second;
                    if(callback != null) {
                        ((RetryStep) callback).runNext();
                    }
                }
                return;
            }
            case 4: {
                final BWSchedule schedule = (BWSchedule) this.first;
                TLDiag.i("SyncUpService", "AddSchedule OK: " + schedule.getOrgId());
                final DatabaseService database = ((SyncService) this.context).store;
                // Same flow as kind 3, but for schedules, with 2 instead of 3 as the last
                // TaskRunner argument.
                if(DatabaseService.runInTransaction(new TaskRunner(database, schedule, 1, 2))) {
                    TLDiag.i("SyncUpService", "saveOrUpdateSyncedSchedule OK: " + schedule.getOrgId());
                    final RetryCallback callback = (RetryCallback) this.second;
                    if(callback != null) {
                        ((RetryStep) callback).runIncremented();
                    }
                }
                else {
                    TLDiag.d("SyncUpService", "saveOrUpdateSyncedSchedule KO: " + schedule.getOrgId());
                    final RetryCallback callback = (RetryCallback) this.second;
                    if(callback != null) {
                        ((RetryStep) callback).runNext();
                    }
                }
                return;
            }
            case 5: {
                TLDiag.d("VehicleService", "addOnDutyVehicle OK");
                final DatabaseService service = ((ServiceContext) this.context).dataService;
                final BWVehicle vehicle = (BWVehicle) this.first;
                // The transaction result is ignored here; the callback gets onSuccess even if the
                // local save fails.
                DatabaseService.runInTransaction(new TaskRunner(service, vehicle, 1, 3));
                final ResultCallback2 callback = (ResultCallback2) this.second;
                if(callback != null) {
                    callback.onSuccess();
                }
                return;
            }
            default: {
                // In the default kind the Dispatcher bundles the request: payload is the text
                // logged, extra the ServiceContext, and target the callback.
                final Dispatcher dispatcher = (Dispatcher) this.context;
                TLDiag.d("VehicleService", "SetCurrVehicle OK " + ((String)dispatcher.payload));
                final DatabaseService service = ((ServiceContext) dispatcher.extra).dataService;
                final BWVehicle vehicle = (BWVehicle) this.first;
                DatabaseService.runInTransaction(new TaskRunner(service, vehicle, 1, 3));
                final ResultCallback2 callback = (ResultCallback2) dispatcher.target;
                if(callback != null) {
                    callback.onSuccess();
                }
                return;
            }
        }
    }

    @Override
    public final void OnFail(final int errorCode, final String errorMessage) {
        switch (this.kind) {
            case 0: {
                // second holds a WeakReference that is passed, together with the dialog, to the
                // UI-thread task.
                final WeakReference callback = (WeakReference) this.second;
                final LoadingDialog dialog = (LoadingDialog) this.first;
                final LegalActivity activity = (LegalActivity) this.context;
                activity.runOnUiThreadIfResumed(new androidx.emoji2.text.n_2(
                        this, dialog, callback, 3
                ));
                return;
            }
            case 1: {
                final CommentCallback callback = (CommentCallback) this.first;
                if(callback != null){
                    callback.onCommentFailed();
                }
                return;
            }
            case 2: {
                final ResultCallback callback = (ResultCallback) this.second;
                if(callback != null){
                    // Wraps the code and message in a ServiceError whose last argument is 3.
                    callback.onError(new ServiceError(errorCode, errorMessage, 3));
                }
                return;
            }
            case 3: {
                final BWVehicle vehicle = (BWVehicle) this.first;
                TLDiag.d("SyncUpService", "AddVehicle KO: " + vehicle.getId() + " -> " + errorMessage);
                final RetryCallback callback = (RetryCallback) this.second;
                // A failed server add takes runNext, the same step as a failed local save in
                // OnSuccess.
                if(callback != null) {
                    ((RetryStep) callback).runNext();
                }
                return;
            }
            case 4: {
                final BWSchedule schedule = (BWSchedule) this.first;
                TLDiag.d("SyncUpService", "AddSchedule KO: " + schedule.getOrgId() + " -> " + errorMessage);
                final RetryCallback callback = (RetryCallback) this.second;
                if(callback != null) {
                    ((RetryStep) callback).runNext();
                }
                return;
            }
            case 5: {
                TLDiag.e("VehicleService", "addOnDutyVehicle KO");
                final ResultCallback2 callback = (ResultCallback2) this.second;
                if(callback != null) {
                    // The error text is "7-" followed by the code; for example, code 404 gives
                    // "7-404".
                    callback.onError2(String.valueOf(7) + "-" + errorCode);
                }
                return;
            }
            default: {
                TLDiag.e("VehicleService", "SetCurrVehicle KO -" + errorCode);
                final BWVehicle vehicle = (BWVehicle) this.first;
                // Before reporting, the vehicle's class id is set to the string in second and
                // saved with 0 as the third TaskRunner argument, unlike the 1 used on success.
                vehicle.setVehicleClassId((String) this.second);
                final Dispatcher dispatcher = (Dispatcher) this.context;
                final DatabaseService service = ((ServiceContext) dispatcher.extra).dataService;
                DatabaseService.runInTransaction(new TaskRunner(service, vehicle, 0, 3));
                final ResultCallback2 callback = (ResultCallback2) dispatcher.target;
                if(callback != null) {
                    // Only the message reaches the callback here, whereas kind 5 sends the code.
                    callback.onError2(errorMessage);
                }
                return;
            }
        }
    }
}
