/*
 * Runnable that either queues itself on the database executor or writes one DialogUserEntity
 * through the dialog-user DAO's adapter inside a transaction; action selects which.
 */
package app.content;

import androidx.room.RoomDatabase;


import com.talvolia.messaging.db.MessagingDB;

public final class InsertTask implements Runnable {

    public final int action;
    public final MessagingDB db;
    public final DialogUserEntity message;

    @Override
    public final void run() {
        int action = this.action;
        MessagingDB db = this.db;
        // Action 0 only schedules: it queues a DatabaseTask of kind 3 that wraps this task on
        // db.executor. Any other action performs the write on the current thread.
        switch (action) {
            case 0:
                db.executor.execute(new DatabaseTask(3, this));
                break;
            default:
                DialogUserDao dao = db.dialogUserDao();
                DialogUserEntity message = this.message;
                RoomDatabase database = dao.database;
                // Room throws here when called on the main thread, so a non-zero action must run
                // in the background.
                database.assertNotMainThread();
                database.beginTransaction();
                try {
                    dao.entityAdapter.handle(message);
                    database.setTransactionSuccessful();
                } finally {
                    // In finally, the transaction commits only if setTransactionSuccessful was
                    // reached; an exception from handle rolls it back.
                    database.endTransaction();
                }
        }

    }

    public InsertTask(MessagingDB db, DialogUserEntity body, int action) {
        this.action = action;
        this.db = db;
        this.message = body;
    }
}
