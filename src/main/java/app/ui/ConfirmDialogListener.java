/*
 * Runs the confirmed step of a dialog, chosen by the action code given at construction. Code 0
 * shows progress and asks the schedule manager, off the UI thread, to act on an organization for a
 * fleets screen. Code 1 deletes the open job through the fleet manager. Any other code sends a
 * panic alert from a status screen. Each branch casts the stored activity and argument to the
 * types it needs, so the code, activity and argument must be built to match or a
 * ClassCastException follows.
 */
package app.ui;

import android.content.DialogInterface;

import com.talvolia.activities.FleetsActivity;
import com.talvolia.activities.JobDetailActivity;
import com.talvolia.activities.StatusActivity;
import com.talvolia.datamodel.BWOrganization;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.util.TLDiag;

import java.lang.ref.WeakReference;

import app.core.Dispatcher;
import app.service.JobManager;
import app.service.MultiModeCompletionListener;
import app.service.OrganizationCallback;
import app.service.ScheduleManager;
import app.ui4.Background;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final BaseFragmentActivity activity;
    public final Object argument;

    public ConfirmDialogListener(BaseFragmentActivity baseFragmentActivity, Object obj, int i) {
        this.action = i;
        this.activity = baseFragmentActivity;
        this.argument = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int currentAction = this.action;
        Object obj = this.argument;
        BaseFragmentActivity baseFragmentActivity = this.activity;
        switch (currentAction) {
            case 0:
                FleetsActivity fleetsActivity = (FleetsActivity) baseFragmentActivity;
                BWOrganization bWOrganization = (BWOrganization) obj;
                // The progress dialog goes up before the work is queued; the organization and a
                // FleetsCallback for this screen are handed to a Dispatcher that
                // Background.runInBackground runs.
                fleetsActivity.ensureProgressDialog();
                ScheduleManager scheduleManager = fleetsActivity.scheduleManager;
                FleetsCallback fleetsCallback = new FleetsCallback(fleetsActivity, 0);
                // getClass() only makes a null manager fail with a NullPointerException right
                // here, before anything is queued.
                scheduleManager.getClass();
                Background.runInBackground(new Dispatcher(scheduleManager, bWOrganization, fleetsCallback, 18));
                return;
            case 1:
                // The argument is a weak reference, so if the job screen has already been garbage
                // collected the click does nothing.
                BaseFragmentActivity jobDetailActivity = (JobDetailActivity) ((WeakReference) obj).get();
                if (jobDetailActivity != null) {
                    jobDetailActivity.ensureProgressDialog();
                    JobManager jobManager = jobDetailActivity.getSyncService();
                    // The job id is read from the stored activity, not from the referenced one, so
                    // action 1 also needs a JobDetailActivity as the stored activity.
                    int jobId = ((JobDetailActivity) baseFragmentActivity).jobId;
                    MultiCallback multiCallback = new MultiCallback(2, this);
                    jobManager.getClass();
                    TLFleetManager.DeleteJob(jobId, new MultiModeCompletionListener(1, jobManager, multiCallback));
                    return;
                }
                return;
            default:
                ScheduleManager statusScheduleManager = ((StatusActivity) baseFragmentActivity).getAuthService();
                MultiCallback multiCallback2 = new MultiCallback(8, this);
                statusScheduleManager.getClass();
                TLDiag.i("OrganizationService", "Send Alert...");
                // Both alert strings are the literal "PANIC"; completion goes through an
                // OrganizationCallback that wraps the manager and multiCallback2.
                TLFleetManager.SendAlert("PANIC", "PANIC", new OrganizationCallback(statusScheduleManager, multiCallback2, 0));
                return;
        }
    }
}
