/*
 * An Executor with two modes. Mode 0 posts each command to the Handler held in a Dispatcher's
 * payload. Any other mode wraps the command in RunnableWrapper and passes it to another Executor.
 * The target must have the type its mode expects, or execute fails on the cast.
 */
package app.threading;

import android.os.Handler;

import java.util.concurrent.Executor;

import app.tasks.RunnableWrapper;

import app.core.Dispatcher;

public final class ThreadExecutor implements Executor {
    public final int mode;
    public final Object target;

    public ThreadExecutor(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void execute(Runnable command) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0:
                ((Handler) ((Dispatcher) target).payload).post(command);
                return;
            default:
                ((Executor) target).execute(new RunnableWrapper(command));
                return;
        }
    }
}
