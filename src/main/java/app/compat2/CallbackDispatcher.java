package app.compat2;

import androidx.lifecycle.Observer;

import com.talvolia.R;
import com.talvolia.activities.SettingsActivity;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.mivaren.apis.TLActivityManager;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.listeners.TLQueryListenerCount;
import com.mivaren.apis.objects.TLActivityRate;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;
import com.mivaren.internal.motion.NativeMotionManager;

import app.countrycode.ValidityListener;
import app.ui3.CreateCustomerFragment;
import app.ui3.EventExpiry;
import app.ui3.InfoBottomSheet;
import app.ui3.JobListFragment;
import app.ui3.JobLoadState;
import app.ui3.JobLogsFragment;
import app.ui3.JobTaskFragment;
import app.ui3.LoginFragment;
import app.ui3.SelectHumanIdentitiesFragment;
import app.ui3.SettingsActionRunnable;
import app.ui3.StringCallback;
import app.ui3.WorkAsyncResultCallback;
import callbacks.CompletionCallback;
import continuation.ContinuationHandler;
import continuation.ContinuationTask;
import app.dialogs.DialogUtils;
import guard.Task;
import handlers.CursorHandler;
import listeners.CompletionListener;
import metrics.SchemaVersion;
import persistence.DeleteTask;
import persistence.EventStore;
import persistence.SessionHolder;
import persistence.StoreTransaction;
import queries.QueryTransaction;
import retry.RetryListener;
import app.jobs.Scheduler;
import app.jobs.StoreHolder;
import scheduling.SyncTask;
import time.Clock;
import transport.Destination;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * One class serves many callback interfaces. id selects the branch, and target must have the type
 * that branch casts to, or the call throws ClassCastException. Every default branch also catches
 * any id not listed.
 */
public final class CallbackDispatcher implements CompletionCallback, ValidityListener, RetryListener, StringCallback, Task, CompletionListener, Deferred.DeferredHandler, ContinuationHandler, EngineManager.EngOp, Observer {
    public final Object target;
    public final int id;

    @Override
    public final void onRetry() {
        // id 6 reloads a JobListFragment. Any other id reloads a JobLogsFragment.
        switch (this.id) {
            case 6:
                ((JobListFragment) this.target).load();
                return;
            default:
                ((JobLogsFragment) this.target).load();
                return;
        }
    }

    @Override
    public final void apply(ContextEngine contextEngine) {
        // The target type depends on id: UUID for 22, String for 23, TLActivityRate for 24, and
        // TLQueryListenerCount for any other id.
        switch (this.id) {
            case 22:
                TLActivityManager.StopManualTrip2((UUID) this.target, contextEngine);
                return;
            case 23:
                TLActivityManager.SetActivityLabel2((String) this.target, contextEngine);
                return;
            case 24:
                TLActivityManager.SetActivityRate2((TLActivityRate) this.target, contextEngine);
                return;
            default:
                TLFleetManager.doQueryJobsUndoneCount((TLQueryListenerCount) this.target, contextEngine);
                return;
        }
    }

    @Override
    public final Object execute() {
        // id 12 needs a StoreHolder target, 13 a SessionHolder, 14 a DeleteTask, and any other id
        // a SyncTask. Each branch also relies on that target being usable as an EventStore.
        switch (this.id) {
            case 12: {
                EventStore eventStore = (EventStore) ((StoreHolder) this.target).store;
                eventStore.runTransaction(new StoreTransaction(eventStore, 0));
                return null;
            }
            case 13: {
                EventStore eventStore = (EventStore) (SessionHolder) this.target;
                CursorHandler cursorHandler = new CursorHandler(4);
                HashMap hashMap = new HashMap<>();
                return (SchemaVersion) eventStore.runTransaction(new QueryTransaction(eventStore,
                        "SELECT log_source, reason, events_dropped_count FROM log_event_dropped", hashMap, cursorHandler, 4));
            }
            case 14: {
                EventStore eventStore = (EventStore) (DeleteTask) this.target;
                // cutoff is the clock's current time minus options.startTime; for example,
                // 1,000,000 - 600,000 = 400,000.
                long cutoff = ((Clock) eventStore.clock).currentTimeMillis() - eventStore.options.startTime;
                // The result is unboxed, so a null transaction result would throw
                // NullPointerException here.
                return ((Integer) eventStore.runTransaction(new EventExpiry(eventStore, cutoff, 2))).intValue();
            }
            default: {
                SyncTask syncTask = (SyncTask) this.target;
                EventStore eventStore = (EventStore) syncTask.store;
                // Every destination returned by the transaction is scheduled in turn, each with
                // the same arguments 1 and false.
                for (Destination destination : (Iterable<Destination>) eventStore.runTransaction(new com.mivaren.internal.a_2(10))) {
                    ((Scheduler) syncTask.scheduler).schedule(destination, 1, false);
                }
                return null;
            }
        }
    }

    public CallbackDispatcher(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onText(String text) {
        // id 4 forwards the text to an optional listener and then always dismisses the sheet. Any
        // other id edits a JobTaskFragment value.
        switch (this.id) {
            case 4:
                InfoBottomSheet infoBottomSheet = (InfoBottomSheet) this.target;
                StringCallback listener = infoBottomSheet.listener;
                if (listener != null) {
                    listener.onText(text);
                }
                infoBottomSheet.dismiss();
                return;
            default:
                JobTaskFragment jobTaskFragment = (JobTaskFragment) this.target;
                // The old value is kept so the update call receives both the before and after
                // values.
                String previousValue = jobTaskFragment.selectedValue;
                jobTaskFragment.selectedValue = text;
                // "..." stands for no selection and becomes null, so the view and the update both
                // get null. text itself must not be null, or equals throws.
                if (jobTaskFragment.selectedValue.equals("...")) {
                    jobTaskFragment.selectedValue = null;
                }
                jobTaskFragment.selectedValueView.setText(jobTaskFragment.selectedValue);
                jobTaskFragment.service().updateValue(jobTaskFragment.jobId, jobTaskFragment.taskId, jobTaskFragment.fieldKey, previousValue, jobTaskFragment.selectedValue, new WorkAsyncResultCallback(jobTaskFragment, 1));
                return;
        }
    }

    @Override
    public final void onValidityChanged(boolean valid) {
        ((CreateCustomerFragment) this.target).refreshState();
    }

    /**
     * This method ignores id. Any state other than success shows str in an error dialog instead of
     * refreshing.
     */
    public final void onLoaded(JobLoadState jobLoadState, String str) {
        SelectHumanIdentitiesFragment fragment = (SelectHumanIdentitiesFragment) this.target;
        if (jobLoadState != JobLoadState.success) {
            DialogUtils.showMessage(fragment.getActivity(), fragment.getResources().getString(R.string.error), str, null);
        } else {
            fragment.refresh(null);
        }
    }

    @Override
    public final void onComplete(boolean success) {
        // id 2 reloads the settings screen and id 3 reports OnSuccess. Any other id posts a
        // LoginFragment action through runOnUi.
        switch (this.id) {
            case 2:
                SettingsActivity.reloadScreen((SettingsActivity) this.target);
                return;
            case 3:
                ((TLCompletionListener) this.target).OnSuccess();
                return;
            default:
                LoginFragment loginFragment = (LoginFragment) this.target;
                loginFragment.runOnUi(new SettingsActionRunnable(loginFragment, 2));
                return;
        }
    }

    @Override
    public final void handle(Provider provider) {
        CrashlyticsNativeComponentDeferredProxy.a((CrashlyticsNativeComponentDeferredProxy) this.target, provider);
    }

    @Override
    public final Object then(ContinuationTask task) {
        // id 20 needs a SessionReportingCoordinator target. Any other id needs a CountDownLatch.
        switch (this.id) {
            case 20:
                return SessionReportingCoordinator.a((SessionReportingCoordinator) this.target, task);
            default:
                return Utils.c((CountDownLatch) this.target, task);
        }
    }

    @Override
    public final void onChanged(Object obj) {
        NativeMotionManager.onRecognitionResult((NativeMotionManager) this.target, (ActivityRecognitionResult) obj);
    }
}
