/*
 * Routes many callback interfaces through one object. Each instance pairs an integer id with a
 * target, and each callback casts the target to the type it expects and calls into it. onRetry,
 * apply, onText, onComplete and OnFail pick that type by id. The other callbacks assume one target
 * type whatever the id. A target that does not match the id fails with ClassCastException only
 * when the callback runs, not at construction.
 */
package app.compat2;

import androidx.lifecycle.Observer;

import com.talvolia.R;
import com.talvolia.activities.SettingsActivity;
import com.google.android.gms.location.ActivityRecognitionResult;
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
import app.ui3.InfoBottomSheet;
import app.ui3.JobListFragment;
import app.ui3.JobLoadState;
import app.ui3.JobLogsFragment;
import app.ui3.JobTaskFragment;
import app.ui3.LoginFragment;
import app.ui3.SelectHumanIdentitiesFragment;
import app.ui3.SettingsActionRunnable;
import app.ui3.StringCallback;
import app.ui3.ResultCallback;
import callbacks.CompletionCallback;
import app.dialogs.DialogUtils;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.UUID;

public final class CallbackDispatcher implements CompletionCallback, ValidityListener, SwipeRefreshLayout.OnRefreshListener, StringCallback, EngineManager.EngOp, Observer {
    /**
     * The callback's argument or receiver: a fragment, activity, listener, UUID, String or rate,
     * depending on id and on which callback fires.
     */
    public final Object target;
    public final int id;

    public final void onRetry() {
        // id 6 reloads a JobLogsFragment (it registers id 6). Any other id reloads a
        // JobListFragment (id 8).
        switch (this.id) {
            case 6:
                ((JobLogsFragment) this.target).loadJobLogs();
                return;
            default:
                ((JobListFragment) this.target).loadJobs();
                return;
        }
    }

    /** The pull-to-refresh of the job and job log lists. */
    @Override
    public final void onRefresh() {
        onRetry();
    }

    @Override
    public final void apply(ContextEngine contextEngine) {
        // Runs an engine operation with the target as its argument. Id 22 stops a manual trip by
        // UUID, 23 sets an activity label and 24 sets an activity rate. Any other id queries the
        // undone jobs count and reports it to the target as a listener.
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


    public CallbackDispatcher(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    /**
     * The screen the target sits on: the activity of a fragment target (SelectHumanIdentities's
     * finish step, TaskRunnable 26, closes it), else the target itself.
     */
    public final Object getScreen() {
        // Fragment.getActivity gives null when the fragment is not attached, so callers can
        // receive null here.
        return target instanceof androidx.fragment.app.Fragment ? ((androidx.fragment.app.Fragment) target).getActivity() : target;
    }

    /** StringCallback: a picked or typed text, handled by onText. */
    @Override
    public final void onResult(String result) {
        onText(result);
    }

    public final void onText(String text) {
        switch (this.id) {
            // The sheet's listener gets the text only if one is set, but the sheet is dismissed
            // either way.
            case 4:
                InfoBottomSheet infoBottomSheet = (InfoBottomSheet) this.target;
                StringCallback listener = infoBottomSheet.getListener();
                if (listener != null) {
                    listener.onResult(text);
                }
                infoBottomSheet.dismiss();
                return;
            default:
                JobTaskFragment jobTaskFragment = (JobTaskFragment) this.target;
                // The old value is captured before the overwrite so the update call below can send
                // both the old and the new text.
                String previousValue = jobTaskFragment.valueString;
                jobTaskFragment.valueString = text;
                // The text "..." counts as no value: it is stored as null, and the view is given
                // null text.
                if (jobTaskFragment.valueString.equals("...")) {
                    jobTaskFragment.valueString = null;
                }
                jobTaskFragment.getValueView().setText(jobTaskFragment.valueString);
                // Like the other task editors: the template task id and title name the task.
                jobTaskFragment.getJobService().updateTaskText(jobTaskFragment.jobId, jobTaskFragment.tempTaskId, jobTaskFragment.tempTaskTitle, previousValue, jobTaskFragment.valueString, new ResultCallback(jobTaskFragment, 1));
                return;
        }
    }

    /**
     * The valid flag is ignored; the fragment recomputes its own state.
     */
    @Override
    public final void onValidityChanged(boolean valid) {
        ((CreateCustomerFragment) this.target).refreshState();
    }

    public final void onLoaded(JobLoadState jobLoadState, String str) {
        SelectHumanIdentitiesFragment fragment = (SelectHumanIdentitiesFragment) this.target;
        // Any state other than success shows the error dialog with str as its message; success
        // refreshes the list with null.
        if (jobLoadState != JobLoadState.success) {
            DialogUtils.showMessage(fragment.getActivity(), fragment.getResources().getString(R.string.error), str, null);
        } else {
            fragment.refresh(null);
        }
    }

    @Override
    public final void onComplete(boolean success) {
        // The success flag is not read. Id 2 reloads the settings screen and id 3 signals success
        // to the listener. Any other id posts runnable code 2 to the login fragment's UI thread.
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

    /**
     * The engine start reports a failure (CompletionCallback as TLCompletionListener): id 3 hands it
     * on to the waiting listener; other ids complete with false.
     */
    @Override
    public final void OnFail(int code, String message) {
        switch (this.id) {
            case 3:
                ((TLCompletionListener) this.target).OnFail(code, message);
                return;
            default:
                // Because this passes through onComplete, a failure for id 2 still reloads the
                // settings screen, and for other ids it runs the login runnable just as success
                // would.
                onComplete(false);
                return;
        }
    }



    @Override
    public final void onChanged(Object obj) {
        // The observed value must be an ActivityRecognitionResult; it goes to the motion manager
        // held as target.
        NativeMotionManager.onRecognitionResult((NativeMotionManager) this.target, (ActivityRecognitionResult) obj);
    }
}
