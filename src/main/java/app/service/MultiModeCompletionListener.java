/*
 * One completion listener shared by several callers; mode decides what owner and value hold and
 * what each outcome does. Mode 0 pairs a JobLinkListener with the new job id, mode 1 a JobManager
 * with a MultiCallback, and mode 2 a Dispatcher with a TLIdentityHuman. Any other mode carries a
 * BWSchedule, and only its success is logged. The casts fail if a caller pairs a mode with other
 * types.
 */
package app.service;

import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWSchedule;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.objects.TLIdentityHuman;
import com.mivaren.apis.util.TLDiag;

import app.callbacks.TaggedCallback;
import app.controls.TaskRunnable;
import app.core.Dispatcher;
import app.ui.MultiCallback;
import app.ui.CompletionCallback;
import app.ui3.TextActionRunner;

public final class MultiModeCompletionListener implements TLCompletionListener {
    public final int mode;
    public final Object owner;
    public final Object value;
    /** The names TaggedCallback reads owner and value under. */
    public final Object target;
    public final Object argument;

    public MultiModeCompletionListener(int i, Object owner, Object value) {
        super();
        this.mode = i;
        this.owner = owner;
        this.value = value;
        this.target = owner;
        this.argument = value;
    }

    @Override
    public final void OnFail(int errorCode, String message) {
        // Mode 2 reports the message only while the dispatcher has a TextActionRunner target. Mode
        // 1 reports only with a non-null MultiCallback. Every other case except mode 0 drops the
        // failure.
        switch (mode) {
            default:
                break;
            case 2:
                if (((Dispatcher)owner).target != null) {
                    ((TextActionRunner)((Dispatcher)owner).target).submit(message);
                    return;
                }
                break;
            case 1:
                if (value != null) {
                    ((MultiCallback)value).onError(message);
                }
                break;
            case 0:
                // A failed parent link deletes the job just created, so no unlinked child is left;
                // CompletionCallback mode 8 receives the delete result.
                TLFleetManager.DeleteJob((Integer)value, new CompletionCallback(8, this));
                break;
        }
    }

    @Override
    public final void OnSuccess() {
        switch (mode) {
            default:
                // Success here only writes the organization id of the BWSchedule to the log.
                TLDiag.i("OrganizationService", "TimeZone fixed for schedule in org " + ((BWSchedule)value).getOrgId());
                return;
            case 2:
                // The identity is wrapped and posted to the host's UI thread as TaskRunnable mode
                // 13, and only while the dispatcher still has a target.
                if (((Dispatcher)owner).target != null) {
                    BWHumanIdentity bWHumanIdentity = new BWHumanIdentity((TLIdentityHuman)value);
                    TextActionRunner TextActionRunner = (TextActionRunner)((Dispatcher)owner).target;
                    TaskRunnable TaskRunnable = new TaskRunnable(13, TextActionRunner, bWHumanIdentity);
                    TextActionRunner.host.runOnUi(TaskRunnable);
                }
                return;
            case 1:
                ((JobManager)owner).loadJobs(true, new TaggedCallback(6, this));
                return;
            case 0:
                ((JobLinkListener)owner).owner.loadJobs(true, new TaggedCallback(5, this));
        }
    }
}
