/*
 * Passes an ActionCallback result from the phone service back to AddPhoneActivity. Each outcome is
 * wrapped in a runnable and handed to the activity's runOnUiThreadIfResumed. The kind fixed at
 * construction picks the runnable class, and the outcome picks its mode.
 */
package app.ui;

import com.talvolia.activities.AddPhoneActivity;

import app.service.ActionCallback;

public final class AddPhoneCallback implements ActionCallback {

    public final int kind;
    public final AddPhoneActivity activity;

    @Override
    public final void onSuccess() {
        // Kind 0 reports through AddPhoneResultRunnable and other kinds through AddPhoneDeletedRunnable. In both, mode 0
        // means success and 1 means error.
        switch (this.kind) {
            case 0: {
                this.activity.runOnUiThreadIfResumed(new AddPhoneResultRunnable(this, 0));
                return;
            }
            default: {
                this.activity.runOnUiThreadIfResumed(new AddPhoneDeletedRunnable(this, 0));
                return;
            }
        }
    }

    @Override
    public final void onError2(final String s) {
        switch (this.kind) {
            case 0: {
                this.activity.runOnUiThreadIfResumed(new AddPhoneResultRunnable(this, 1));
                return;
            }
            default: {
                this.activity.runOnUiThreadIfResumed(new AddPhoneDeletedRunnable(this, 1));
                return;
            }
        }
    }

    public AddPhoneCallback(final AddPhoneActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
