/*
 * Handles dialog button clicks, with the behaviour chosen by kind. Kind 0 dismisses the dialog,
 * kind 1 schedules a deferred action for a JobTaskFragment, and any other kind does nothing.
 */
package app.ui3;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public final class DialogClickListener2 implements android.content.DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.kind) {
            case 0: {
                dialogInterface.dismiss();
                break;
            }
            case 1: {
                final JobTaskFragment owner = (JobTaskFragment) this.owner;
                // This call is made only for its effect: a null owner throws NullPointerException
                // here, before anything is posted.
                owner.getClass();
                // Runs DeferredAction 4 (hide the keyboard) on the main thread 100 ms after the click.
                new Handler(Looper.getMainLooper()).postDelayed(new DeferredAction(4, owner), 100L);
                break;
            }
        }
    }

    public DialogClickListener2(final int kind, final Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
