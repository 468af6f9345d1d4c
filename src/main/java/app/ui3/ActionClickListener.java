/*
 * Click handler for an attachment row: mode 0 passes the holder's attachment to the adapter
 * listener's onAttachmentClick, and any other mode passes it to onAttachmentDelete.
 */
package app.ui3;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {

    public final int mode;

    public final AttachmentViewHolder owner;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // The listener is read from the adapter at click time; when it is null the click
                // is dropped.
                AttachmentListener listener = owner.adapter.listener;
                if (listener != null) {
                    listener.onAttachmentClick(owner.attachment);
                }
                break;
            default:
                AttachmentListener listener2 = owner.adapter.listener;
                if (listener2 != null) {
                    listener2.onAttachmentDelete(owner.attachment);
                }
                break;
        }
    }

    public ActionClickListener(AttachmentViewHolder viewHolder, int type) {
        mode = type;
        owner = viewHolder;
    }

}
