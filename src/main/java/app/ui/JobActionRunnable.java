/*
 * Carries out one job action for JobDetailDialogCallback on the UI. With request code 196 it opens
 * an InfoBottomSheet titled with the job, listing the states from
 * BWJob.getAllStateStringButNoneAndRisk, and JobCallbacks (mode 0) receives the choice along with
 * the parent, activity, manager and job. Any other code shows the stored message in a dialog
 * titled with the job. Strings and the message dialog use the parent's baseActivity as context,
 * while the sheet is attached to the activity's support fragment manager.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talvolia.R;
import com.talvolia.activities.JobDetailActivity;
import com.talvolia.datamodel.BWJob;

import app.dialogs.DialogUtils;
import app.service.JobManager;
import app.ui3.InfoBottomSheet;

public final class JobActionRunnable implements Runnable {
    public final BWJob job;
    public final JobDetailActivity activity;
    public final JobManager callback;
    public final int requestCode;
    public final JobDetailDialogCallback parent;
    public final String message;


    @Override
    public final void run() {
        final FragmentActivity hostActivity = this.activity;
        final JobManager manager = this.callback;
        JobDetailDialogCallback parent = this.parent;
        // Context for resource strings and the message dialog comes from the parent callback, not
        // from the activity field.
        final Context context = parent.baseActivity;
        int requestCode = this.requestCode;
        final BWJob job = this.job;
        // request code 196 opens the job state picker, anything else shows the message
        if(requestCode == 196) {
            InfoBottomSheet sheet = new InfoBottomSheet(job.getTitle(),
                    context.getString(R.string.select_job_state),
                    BWJob.getAllStateStringButNoneAndRisk(hostActivity),
                    new JobCallbacks(parent, hostActivity, manager, job, 0));
            FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
            // The fixed tag names the sheet within the activity's fragment manager.
            sheet.show(fragmentManager, "BottomSheetFragmentTag");
        } else {
            int code = JobDetailActivity.DEFAULT_MODE;
            // The message is the one given at construction; the null last argument is passed as
            // is.
            DialogUtils.showMessage(context, job.getTitle(), this.message, null);
        }

    }

    public JobActionRunnable(JobDetailDialogCallback parent, int requestCode, BWJob job, JobDetailActivity activity, JobManager callback, String message) {
        this.parent = parent;
        this.requestCode = requestCode;
        this.job = job;
        this.activity = activity;
        this.callback = callback;
        this.message = message;
    }
}
