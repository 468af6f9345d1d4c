/*
 * Shows one job's details: a header whose delete icon depends on whether the job can be deleted,
 * plus a job list fragment and a job info fragment, both keyed by the job id. When the sync
 * service does not hold the job, setupContent queries it and stops, leaving the rest of the screen
 * unbuilt. Leaving the screen may first ask whether to mark the job done. The static helpers let
 * listeners take the plain base back step, which skips that check.
 */
package com.talvolia.activities;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.sync.TaskRunner;

import com.talvolia.R;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobTask;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.objects.TLJob;

import app.ui.MultiCallback;
import app.ui.ConfirmDialogListener;
import app.ui.ContextualClickListener;
import app.ui.DialogActionListener;
import app.ui.DialogClickListener;
import app.ui.MapBaseActivity;

import app.dialogs.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.service.JobManager;
import app.service.ServiceFactory;

import app.ui3.HeaderFragment;
import app.ui3.JobInfoFragment;
import app.ui3.JobListFragment;
import app.ui3.TextChangeListener;

public class JobDetailActivity extends MapBaseActivity implements TextChangeListener {

    /**
     * Set to 0 in the static initializer below.
     */
    public static final int DEFAULT_MODE;

    public JobInfoFragment jobFragment;
    /**
     * Stays -1 until setupContent reads the intent, and is also the default if the extra is
     * missing.
     */
    public int jobId = -1;

    static {
        DEFAULT_MODE = 0;
    }

    /******************************************************************************************
     * Object Lifecycle Methods
     *****************************************************************************************/
    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public final void setupContent(ServiceFactory sf) {
        // The job id is read from the "KeyOrgId" extra.
        jobId = getIntent().getIntExtra("KeyOrgId", jobId);
        BWJob job = getSyncService().getJob(jobId);

        if (job == null) {
            // Job is not known locally yet: query it from the fleet manager
            ensureProgressDialog();
            JobManager jobManager = getSyncService();
            int id = jobId;
            MultiCallback callback = new MultiCallback(1, this);
            ArrayList<Long> ids = new ArrayList<>();
            ids.add(Long.valueOf(id));
            TLFleetManager.QueryJobs(ids, 1, 1, new TaskRunner(jobManager, id, callback, 6));
            // Returning here leaves the toolbar, fragments and bottom layout unbuilt for now.
            return;
        }
        setupToolbar(job);
        setupFragments();

        clearBottomLayout();
    }

    public final void setupFragments() {
        clearScrollLayout();
        Fragment jlf = new JobListFragment();
        Bundle listArgs = new Bundle();
        listArgs.putInt("KeyJobId", jobId);
        jlf.setArguments(listArgs);
        addScrollFragment(jlf);

        JobInfoFragment infoFragment = new JobInfoFragment();
        Bundle infoArgs = new Bundle();
        infoArgs.putInt("KeyJobId", jobId);
        infoFragment.setArguments(infoArgs);
        this.jobFragment = infoFragment;
        addScrollFragment(this.jobFragment);
    }

    public final void setupToolbar(BWJob job) {
        clearTopLayout();
        boolean showButton = job.canDelete(this);
        // Passing 0 as the drawable means no button when the job cannot be deleted.
        int drawableId = showButton ? R.drawable.ic_delete_black : 0;
        addTopFragment(HeaderFragment.newInstance(drawableId, this.getResources().getString(R.string.job_details), true));
    }

    @Override
    public final void onTextChanged(String clickId) {
        if (this.jobFragment != null)
            this.jobFragment.onTextChanged(clickId);
    }

    @Override
    public final void loadData() {
        WeakReference reference = new WeakReference(this);
        String title = "";
        String message = getResources().getString(R.string.delete_job_text);
        // The confirm listener gets a weak reference, which on its own does not keep the activity
        // reachable while the dialog is open.
        DialogUtils.showConfirmDialog(this, title, message, new ConfirmDialogListener(this, reference, 1), new DialogClickListener(4, this));
    }

    public static void finishWithSlide(JobDetailActivity activity, WeakReference reference) {
        // Does nothing once the referenced activity is gone. Otherwise the base back step runs on
        // the given activity and the slide transition on the referenced one.
        Activity current = (JobDetailActivity) reference.get();
        if (current != null) {
            activity.superOnBackPressed();
            current.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
        }
    }

    public static void goBack(JobDetailActivity activity) {
        // These helpers call the private base back step, so they leave without the done prompt in
        // onBackPressed.
        activity.superOnBackPressed();
    }

    public static void navigateBack(JobDetailActivity activity) {
        activity.superOnBackPressed();
    }

    public static void closeScreen(JobDetailActivity activity) {
        activity.superOnBackPressed();
    }

    public static void leaveScreen(JobDetailActivity activity) {
        activity.superOnBackPressed();
    }

    @Override
    public final void onBackPressed() {
        JobManager jobManager = getSyncService();
        // With no sync service, or no local job, the press is consumed and the screen stays open.
        if (jobManager == null) {
            return;
        }
        BWJob job = jobManager.getJob(this.jobId);

        if (job == null) {
            return;
        }

        // A report is needed only for jobs the system does not update automatically and that are
        // not yet done.
        boolean reportNeeded = job.isSystemAutoUpdate() == false && job.getProgress() != TLJob.Progress.done;
        if (reportNeeded) {
            int id = job.getId();
            // Only offer to mark the job done when all of its tasks are valid
            boolean tasksValid = true;
            // The manager's job list is read under its own lock. Only the first entry with a
            // matching id is checked, and one invalid task is enough to clear tasksValid.
            synchronized (jobManager.jobs) {
                for (BWJob j : jobManager.jobs) {
                    if (j.getId() == id) {
                        for (BWJobTask task : j.getTasks()) {
                            if (!task.isValid()) {
                                tasksValid = false;
                                break;
                            }
                        }
                        break;
                    }
                }
            }

            // With an invalid task or a missing vehicle, the prompt is skipped and the screen
            // leaves normally.
            if (!tasksValid || job.isVehicleMissing()) {
                reportNeeded = false;
            }
        }

        if (reportNeeded == false)
        {
            super.onBackPressed();
            this.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
            return;
        }

        WeakReference reference = new WeakReference(this);
        String title = "";
        String message = getResources().getString(R.string.update_job_to_done_text);
        // Otherwise the user is asked whether to update the job to done. The listeners get the
        // manager, the job and a weak reference to this activity.
        DialogUtils.showConfirmDialog(this, title, message, new ContextualClickListener(this, reference, jobManager, job, 0), new DialogActionListener(0, this, reference));
    }

    /**
     * Gives the static helpers access to the base back handling, skipping the override above.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
