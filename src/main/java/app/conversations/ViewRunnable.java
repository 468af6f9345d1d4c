/*
 * Shows (code 0) or dismisses (any other code) the progress dialog of the MessagesFragment that
 * owns the given MediaSender. The sender's owner must be a MessagesFragment, or run fails on the
 * cast.
 */
package app.conversations;

import app.ui3.MediaSender;

public final class ViewRunnable implements Runnable {
    public final int code;
    public final MediaSender owner;

    public ViewRunnable(MediaSender mediaSender, int i) {
        code = i;
        owner = mediaSender;
    }

    @Override
    public final void run() {
        int i = code;
        MediaSender sender = owner;
        switch (i) {
            case 0:
                ((MessagesFragment) sender.owner).ensureDialog();
                return;
            default:
                ((MessagesFragment) sender.owner).dismissDialog();
                return;
        }
    }
}
