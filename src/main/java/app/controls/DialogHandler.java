/*
 * Turns queued Messages into work on a Looper thread for one of two owners, fixed when the handler
 * is constructed. When built for a dialog, it holds the dialog only through a WeakReference. It
 * then turns button messages, which DialogPanelController.setButton obtains from it, into
 * OnClickListener calls, and it also handles dismiss requests. When built for a LocalBroadcaster,
 * it drains that broadcaster's pending broadcasts and delivers each one to its live receiver
 * records.
 */
package app.controls;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.broadcast.LocalBroadcaster;
import app.broadcast.ReceiverRecord;
import app.core.DispatchTask;

public final class DialogHandler extends Handler {

    /**
     * Set by the constructor and final: 0 for the dialog form and 2 for the broadcaster form,
     * which handleMessage reaches through its default branch.
     */
    public final int mode;
    /**
     * Holds the LocalBroadcaster itself in mode 2 but a WeakReference to the dialog in mode 0, so
     * this handler does not keep the dialog alive.
     */
    public final Object owner;

    public DialogHandler(LocalBroadcaster owner, Looper looper) {
        super(looper);
        mode = 2;
        this.owner = owner;
    }

    /**
     * Uses Handler's no-argument constructor, which binds to the Looper of the calling thread, so
     * this must be built on a thread that has a Looper.
     */
    public DialogHandler(DialogInterface dialog) {
        mode = 0;
        owner = new WeakReference(dialog);
    }

    @Override
    public final void handleMessage(Message message) {
        switch (mode) {
            case 0 :
                switch (message.what) {
                    // These are DialogInterface.BUTTON_NEUTRAL, BUTTON_NEGATIVE and
                    // BUTTON_POSITIVE. The what value is passed on as the which argument, and the
                    // dialog argument is null once the dialog has been collected.
                    case -3:
                    case -2:
                    case -1:
                        ((DialogInterface.OnClickListener) message.obj)
                                .onClick(
                                        (DialogInterface)((WeakReference) owner).get(),
                                        message.what);
                            break;
                    case 1:
                        ((DialogInterface) message.obj).dismiss();
                        break;
                }
                break;
            case 1:
                int what = message.what;
                if (what == 1) {
                    androidx.activity.d_2.v(owner);
                    throw null;
                } else if (what == 2) {
                    androidx.activity.d_2.v(owner);
                    throw null;
                } else if (what == 3) {
                    androidx.activity.d_2.v(owner);
                    throw null;
                } else {

                    throw new RuntimeException("Unknown message " + message);
                }
            default:
                if (message.what == 1) {
                    while (true) {
                        final int count;
                        DispatchTask[] earlyReceivers;
                        int i;
                        // Under the receivers lock the queue is copied to an array and then
                        // cleared, so each queued broadcast is taken exactly once.
                        synchronized (((LocalBroadcaster) owner).receivers) {
                            count = ((LocalBroadcaster) owner).pendingBroadcasts.size();
                            if (count <= 0) {
                                return;
                            }
                            earlyReceivers = new DispatchTask[count];
                            ((LocalBroadcaster) owner).pendingBroadcasts.toArray(earlyReceivers);
                            ((LocalBroadcaster) owner).pendingBroadcasts.clear();
                        }

                        // Delivery runs after the lock is released. Broadcasts queued meanwhile
                        // are picked up by the next pass of the loop, which returns only when a
                        // pass finds the queue empty.
                        for (i = 0; i < count; i++) {
                            DispatchTask broadcast = earlyReceivers[i];

                            int count2 = ((ArrayList) broadcast.secondary).size();
                            for (int j = 0; j < count2; j++) {
                                ReceiverRecord record = (ReceiverRecord) ((ArrayList) broadcast.secondary).get(j);
                                // Records flagged dead are skipped but stay in the list.
                                if (!record.dead) {
                                    record.receiver.onReceive(((LocalBroadcaster) owner).appContext, (Intent) broadcast.primary);
                                }
                            }
                        }
                    }
                }

                // Only messages other than 1 get here, because what 1 leaves through the loop's
                // return.
                super.handleMessage(message);
                return;
        }
    }
}
