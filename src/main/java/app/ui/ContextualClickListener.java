/*
 * Handles a dialog click in one of two ways, chosen by type, and uses four untyped slots whose
 * meaning depends on that type. For type 0, owner is a JobDetailActivity, value a weak reference
 * to a JobDetailActivity, callback a JobManager and fragment a BWJob, and the job is marked done
 * while the referenced screen still exists. For any other type, owner is a PhoneNumberEditView,
 * value the earlier number, callback a PhoneEntryCallback and fragment the host activity. The new
 * number is reported only when it changed, and the dialog is always closed.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.talvolia.activities.JobDetailActivity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.view.PhoneNumberEditView;
import com.mivaren.apis.objects.TLJob;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import app.dialogs.DialogUtils;
import app.service.JobManager;

public final class ContextualClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final KeyEvent.Callback owner;
    public final Object value;
    public final Object callback;
    public final Object fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final int type = this.type;
        Object fragment = this.fragment;
        Object callback = this.callback;
        Object value = this.value;
        KeyEvent.Callback owner = this.owner;
        switch (type) {
            case 0:
                JobDetailActivity activity = (JobDetailActivity)owner;
                Reference reference = (WeakReference)value;
                JobManager manager = (JobManager)callback;
                BWJob job = (BWJob)fragment;
                int requestCode = JobDetailActivity.DEFAULT_MODE;
                // A collected reference means the screen is gone, so no progress update is sent.
                JobDetailActivity current = (JobDetailActivity)reference.get();
                if (current != null) {
                    // Both the owner activity and the one read from the reference go to the dialog
                    // callback, which receives the result of the done update.
                    JobDetailDialogCallback dialogCallback = new JobDetailDialogCallback(activity, current, job, manager);
                    manager.updateJobProgress(job, TLJob.Progress.done, dialogCallback);
                }
                break;
            default:
                PhoneNumberEditView editView = (PhoneNumberEditView)owner;
                String previous = (String)value;
                PhoneEntryCallback entryCallback = (PhoneEntryCallback)callback;
                FragmentActivity hostActivity = (FragmentActivity)fragment;
                String e164 = editView.getE164();
                // The callback fires only for a non-null number that differs from the earlier one;
                // entering the same number again reports nothing.
                if (e164 != null && !previous.equals(e164) && entryCallback != null) {
                    entryCallback.onStringResult(e164);
                }

                // Runs whether or not the callback fired, and the shared currentDialog slot is
                // then cleared.
                DialogUtils.dismissDialog(hostActivity);
                DialogUtils.currentDialog = null;
        }

    }

    /**
     * Type is the last argument here but the first field; callers must pass the slots in this
     * order.
     */
    public ContextualClickListener(KeyEvent.Callback owner, Object value, Object callback, Object fragment, int type) {
        this.type = type;
        this.owner = owner;
        this.value = value;
        this.callback = callback;
        this.fragment = fragment;
    }
}
