package androidx.activity;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.talvolia.R;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobTask;
import com.talvolia.datamodel.BWJobTaskBoolean;
import com.talvolia.datamodel.BWJobTaskDate;
import com.talvolia.datamodel.BWJobTaskNumber;
import com.talvolia.datamodel.BWJobTaskText;
import com.talvolia.datamodel.BWJobTaskTextEnum;

import app.content.DialogEntity;
import app.ui3.JobTaskFragment;

import com.talvolia.messaging.db.MessagingDB;

/**
 * App code that the minifier placed in this library package. Kind 9 runs on the UI thread after a
 * task value change was refused: the task row shows the value the job holds again (it has already
 * been put back there) and the user is told. A code of 192 means the task cannot change on a done
 * job.
 */
public final class f_2 implements Runnable {
    public final Object owner;
    public final int code;
    public final String text;
    public final int kind;

    public f_2(Object owner, int code, String text, int kind) {
        this.owner = owner;
        this.code = code;
        this.text = text;
        this.kind = kind;
    }

    /**
     * Kind 10 (ListCallback): owner is the MessagingDB, text the dialog id and code its unread
     * message count; the last argument is not used.
     */
    public f_2(Object owner, String text, int code, int kind, int unused) {
        this(owner, code, text, kind);
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9: {
                JobTaskFragment fragment = (JobTaskFragment) owner;
                FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                BWJob job = fragment.getJobService().getJob(fragment.jobId);
                if (job != null) {
                    for (BWJobTask task : job.getTasks()) {
                        if (task.getJobTemplateTaskId() == fragment.tempTaskId) {
                            fragment.setValue(currentValue(task));
                            break;
                        }
                    }
                }
                int message = code == 192 ? R.string.job_error_update_on_done : R.string.error;
                Toast.makeText(activity, activity.getString(message), Toast.LENGTH_LONG).show();
                return;
            }
            case 10: {
                // Runs on the messaging database executor: the dialog's unread count becomes the
                // count the chat server reported. A dialog not stored (yet) is left alone.
                MessagingDB db = (MessagingDB) owner;
                DialogEntity dialog = db.dialogDao().getDialog(text);
                if (dialog != null) {
                    dialog.unreadCount = code;
                    db.dialogDao().updateDialog(dialog);
                }
                return;
            }
            default:
                return;
        }
    }

    private static Object currentValue(BWJobTask task) {
        if (task instanceof BWJobTaskBoolean) {
            return ((BWJobTaskBoolean) task).getCurrentValue();
        }
        if (task instanceof BWJobTaskDate) {
            return ((BWJobTaskDate) task).getCurrentValue();
        }
        if (task instanceof BWJobTaskNumber) {
            return ((BWJobTaskNumber) task).getCurrentValue();
        }
        if (task instanceof BWJobTaskTextEnum) {
            return ((BWJobTaskTextEnum) task).getCurrentValue();
        }
        if (task instanceof BWJobTaskText) {
            return ((BWJobTaskText) task).getCurrentValue();
        }
        return null;
    }
}
