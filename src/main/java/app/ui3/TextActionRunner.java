package app.ui3;

import app.controls.TaskRunnable;

/**
 * Posts the submitted text to the host's UI thread, with task code 14 for kind 0 and 16 for any
 * other kind.
 */
public final class TextActionRunner {
    public final int kind;
    public final BaseFragment host;

    public final void submit(String t) {
        switch (this.kind) {
            case 0:
                this.host.runOnUi(new TaskRunnable(14, this, t));
                return;
            default:
                this.host.runOnUi(new TaskRunnable(16, this, t));
                return;
        }
    }

    /** The failure text of the org-field query (CallbackRelay kind 12) is shown like a submitted text. */
    public final void onError2(String error) {
        submit(error);
    }

    public TextActionRunner(BaseFragment host, int i) {
        this.kind = i;
        this.host = host;
    }
}
