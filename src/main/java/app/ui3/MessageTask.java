package app.ui3;

import app.compat2.CallbackDispatcher;

/**
 * Reports a failed identity load of the people picker on the UI thread (kind 0, the only kind):
 * the dispatcher shows the message in an error dialog instead of refreshing the list.
 */
public final class MessageTask implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final String message;
    public final int kind;

    public MessageTask(CallbackDispatcher dispatcher, String message, int kind) {
        this.dispatcher = dispatcher;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final void run() {
        dispatcher.onLoaded(JobLoadState.updateJobError, message);
    }
}
