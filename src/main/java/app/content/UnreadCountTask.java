/*
 * Runs one dialog change for a conversation id on the calling thread: action 0 sets the unread
 * count to zero, action 1 adds one, and any other action deletes the dialog. Each branch first
 * loads the current DialogEntity through dialogDao.
 */
package app.content;

import com.talvolia.messaging.db.MessagingDB;

public final class UnreadCountTask implements Runnable {

    public final int action;
    public final MessagingDB db;
    public final String conversationId;

    @Override
    public final void run() {
        int action = this.action;
        String conversationId = this.conversationId;
        MessagingDB db = this.db;
        // Example: action 1 on a dialog with unreadCount 3 stores 4; the change is written back
        // through updateDialog.
        switch (action) {
            case 0:
                DialogEntity entity0 = db.dialogDao().getDialog(conversationId);
                // A conversation with no dialog row is skipped by both the reset and the
                // increment.
                if (entity0 != null) {
                    entity0.unreadCount = 0;
                    db.dialogDao().updateDialog(entity0);
                }
                break;
            case 1:
                DialogEntity entity = db.dialogDao().getDialog(conversationId);
                if (entity != null) {
                    entity.unreadCount++;
                    db.dialogDao().updateDialog(entity);
                }
                break;
            default:
                DialogEntity entity2 = db.dialogDao().getDialog(conversationId);
                db.dialogDao().deleteDialog(entity2);
                break;
        }
    }

    public UnreadCountTask(MessagingDB db, String conversationId, int action) {
        this.action = action;
        this.db = db;
        this.conversationId = conversationId;
    }
}
