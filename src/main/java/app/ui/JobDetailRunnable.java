/*
 * Chooses between closing the job screen and reporting a failure. Type 0 dismisses the progress
 * dialog, closes the listener's activity and sets a slide-in-from-left, slide-out-to-right
 * transition. Any other type dismisses the progress dialog and shows a short "something went
 * wrong" toast.
 */
package app.ui;

import android.widget.Toast;

import com.talvolia.R;
import com.talvolia.activities.JobDetailActivity;

import java.lang.ref.WeakReference;

/**
 * Runs when a job update completes. Both modes read the JobDetailActivity from the weak reference
 * in the ConfirmDialogListener argument (the MultiCallback's target), and stop without effect once it has been collected.
 */
public final class JobDetailRunnable
implements Runnable {
    public final int type;
    public final MultiCallback task;

    @Override
    public final void run() {
        int type = this.type;
        // The MultiCallback's target must be a ConfirmDialogListener, or the cast throws before
        // either branch runs.
        ConfirmDialogListener confirmDialogListener = (ConfirmDialogListener) this.task.target;
        switch (type) {
            case 0: {
                JobDetailActivity jobDetailActivity = (JobDetailActivity)((WeakReference)confirmDialogListener.argument).get();
                if (jobDetailActivity == null) break;
                jobDetailActivity.dismissProgressDialog();
                // closeScreen gets the listener's activity field, while the progress dialog and
                // transition use the weakly referenced activity.
                JobDetailActivity.closeScreen((JobDetailActivity)confirmDialogListener.activity);
                // Called after closeScreen so that the slide animation applies to the transition
                // that closing starts.
                jobDetailActivity.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                break;
            }
            default: {
                JobDetailActivity jobDetailActivity = (JobDetailActivity)((WeakReference)confirmDialogListener.argument).get();
                if (jobDetailActivity == null) break;
                jobDetailActivity.dismissProgressDialog();
                // Uses the weakly referenced activity as toast context; the status of the failed
                // update is not shown.
                Toast.makeText(jobDetailActivity, jobDetailActivity.getText(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    public JobDetailRunnable(int type, MultiCallback runnable) {
        this.type = type;
        this.task = runnable;
    }
}
