/*
 * Runnable that closes out a vehicle class request by dismissing its loading dialog first. Kind 0
 * handles failure by showing a network error alert. Any other kind starts a VehicleClassHolder
 * load for the activity held in the helper's secondary field, through the shared LoadTask
 * executor.
 */
package app.ui;


import app.controls.LoadingDialog;
import app.core.DispatchTask;
import app.service.ServiceFactory;
import app.services.LoadTask;
import app.services.TaskExecutor;
import app.services.TaskStatus;
import app.dialogs.DialogUtils;

import com.talvolia.R;
import com.talvolia.activities.VehicleClassActivity;

public final class VehicleClassRunnable implements Runnable {
    public final int kind;
    public final DispatchTask helper;
    public final LoadingDialog dialog;

    public VehicleClassRunnable(final DispatchTask helper, final LoadingDialog dialog, final int kind) {
        this.kind = kind;
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final DispatchTask helper = this.helper;
                helper.getClass();
                this.dialog.dismiss();
                final VehicleClassActivity activity = (VehicleClassActivity) helper.secondary;
                // The alert has an empty title, and its button is wired to ActionClickListener
                // kind 4 with the same helper.
                DialogUtils.showAlert(activity, "",
                        activity.getString(R.string.network_error), new ActionClickListener(4, helper));
                return;
            }
            default: {
                final DispatchTask helper = this.helper;
                final LoadingDialog dialog = this.dialog;
                helper.getClass();
                dialog.dismiss();
                final LoadTask task =
                        new VehicleClassHolder((VehicleClassActivity) helper.secondary);
                // The task receives an empty parameter array.
                final ServiceFactory[] params = new ServiceFactory[0];
                final TaskExecutor executor = LoadTask.EXECUTOR;
                // A task may only be started once.
                if (task.status != TaskStatus.PENDING) {
                    // A PENDING task passes; a RUNNING or FINISHED one throws
                    // IllegalStateException.
                    switch (task.status) {
                        case RUNNING:
                            throw new IllegalStateException("Cannot execute task: the task is already running.");
                        case FINISHED:
                            throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                        default:
                            break;
                    }
                }
                // The status becomes RUNNING before the future is queued, so a second start of the
                // same task fails the check above.
                task.status = TaskStatus.RUNNING;
                task.worker.params = params;
                // The future runs on the static LoadTask.EXECUTOR, not on the calling thread.
                executor.execute(task.future);
                return;
            }
        }
    }
}
