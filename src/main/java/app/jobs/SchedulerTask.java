/*
 * Packs an attempt number, a value and a listener for one of two uses. As an engine operation,
 * apply hands them, with the engine it is given, to one of five TLFleetManager update calls chosen
 * by kind. As a task, execute asks the holder's RetryScheduler to schedule the destination again
 * one attempt later. The same fields are read as different types in each path, so the caller must
 * fill them to match the path that will run.
 */
package app.jobs;

import app.tasks.Task;
import app.transport.Destination;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.objects.TLJob;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

import java.util.List;

/**
 * Field types depend on the method that uses them. apply reads listener as a TLCompletionListener,
 * while execute() reads value as StoreHolder and listener as Destination.
 */
public final class SchedulerTask implements Task, EngineManager.EngOp {

    public final Object listener;
    public final int attempt;
    public final Object value;
    public final int kind;

    public SchedulerTask(int attempt, Object value, TLCompletionListener listener, int kind) {
        this.kind = kind;
        this.attempt = attempt;
        this.value = value;
        this.listener = listener;
    }

    @Override
    public final void apply(ContextEngine engine) {
        // kind fixes the call and the type value must have: 1 a List, 2 a Double, 3 a TLJob.State,
        // 4 a TLJob.Progress, and any other kind a Long. A value of the wrong type throws a
        // ClassCastException.
        switch (this.kind) {
            case 1:
                TLFleetManager.doUpdateJobAssignees(this.attempt, (List) this.value, (TLCompletionListener) this.listener, engine);
                break;
            case 2:
                TLFleetManager.doSetMyIdentityOrgFieldNumber(this.attempt, (Double) this.value, (TLCompletionListener) this.listener, engine);
                break;
            case 3:
                TLFleetManager.doUpdateJobState(this.attempt, (TLJob.State) this.value, (TLCompletionListener) this.listener, engine);
                break;
            case 4:
                TLFleetManager.doUpdateJobProgress(this.attempt, (TLJob.Progress) this.value, (TLCompletionListener) this.listener, engine);
                break;
            default:
                TLFleetManager.doUpdateJobCustomer(this.attempt, (Long) this.value, (TLCompletionListener) this.listener, engine);
                break;
        }
    }

    @Override
    public final Object execute() {
        // kind is never read on this path, so the same object can be built with any kind for
        // scheduling.
        StoreHolder storeHolder = (StoreHolder) this.value;
        Destination pvt = (Destination) this.listener;

        // schedule again with the next attempt number
        int nextAttempt = this.attempt + 1;
        ((RetryScheduler) storeHolder.scheduler).schedule(pvt, nextAttempt, false);
        // The task yields no result; its effect is only the schedule call, e.g. attempt 2
        // schedules attempt 3 with the flag false.
        return null;
    }
}
