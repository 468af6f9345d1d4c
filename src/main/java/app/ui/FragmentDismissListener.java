/*
 * Holds the activity only through a WeakReference, so a dismiss that arrives after the activity
 * has been collected does nothing.
 */
package app.ui;

import android.content.DialogInterface;

import com.talvolia.activities.JobsActivity;

import androidx.fragment.app.FragmentManager;
import app.ui3.CreateJobFragment;

import java.lang.ref.WeakReference;

// Removes the job template fragment once its dialog is dismissed
public final class FragmentDismissListener implements DialogInterface.OnDismissListener {

    public final WeakReference activityRef;
    public final CreateJobFragment fragment;

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        final JobsActivity jobsActivity = (JobsActivity) this.activityRef.get();
        // A collected activity leaves both the fragment and jobTemplateDialog untouched.
        if (jobsActivity == null) {
            return;
        }
        final FragmentManager supportFragmentManager = jobsActivity.getSupportFragmentManager();
        final androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.remove(this.fragment);
        transaction.commit();
        // Running pending transactions makes the removal take effect now, before jobTemplateDialog
        // is cleared, instead of on a later main-loop pass.
        supportFragmentManager.executePendingTransactions();
        jobsActivity.jobTemplateDialog = null;
    }

    public FragmentDismissListener(final WeakReference activityRef, final CreateJobFragment fragment) {
        this.activityRef = activityRef;
        this.fragment = fragment;
    }
}
