package app.ui;

import android.widget.Toast;

import com.talvolia.R;
import com.talvolia.activities.JobDetailActivity;

import java.lang.ref.WeakReference;

/**
 * Runs when a job update completes. Both modes read the JobDetailActivity from the weak reference
 * in the MultiCallback payload, and stop without effect once it has been collected.
 */
public final class JobDetailRunnable
implements Runnable {
    public final int type;
    public final ConfirmDialogListener task;

    @Override
    public final void run() {
        int type = this.type;
        ConfirmDialogListener confirmDialogListener = this.task;
        switch (type) {
            case 0: {
                JobDetailActivity jobDetailActivity = (JobDetailActivity)((WeakReference)((MultiCallback)confirmDialogListener.target).payload).get();
                if (jobDetailActivity == null) break;
                jobDetailActivity.hideProgress();
                // Mode 0 closes the screen held strongly by the MultiCallback, then sets the slide
                // transition on the weakly held one.
                JobDetailActivity.closeScreen((JobDetailActivity)((MultiCallback)confirmDialogListener.target).activity);
                jobDetailActivity.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                break;
            }
            default: {
                JobDetailActivity jobDetailActivity = (JobDetailActivity)((WeakReference)((MultiCallback)confirmDialogListener.target).payload).get();
                if (jobDetailActivity == null) break;
                jobDetailActivity.hideProgress();
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(jobDetailActivity, jobDetailActivity.getText(R.string.something_went_wrong), 0).show();
                break;
            }
        }
    }

    public JobDetailRunnable(int type, ConfirmDialogListener runnable) {
        this.type = type;
        this.task = runnable;
    }
}
