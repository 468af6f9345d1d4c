/*
 * Runnable that only schedules work: it wraps itself in a DatabaseTask and queues it on
 * db.executor, with DatabaseTask kind 5 for action 0 and kind 2 for any other action. The id set
 * travels along inside this task.
 */
package app.content;

import com.talvolia.messaging.db.MessagingDB;

import java.util.HashSet;
import java.util.Set;

public final class SetSyncTask implements Runnable {
    public final int action;
    public final MessagingDB db;
    public final Set ids;

    public SetSyncTask(MessagingDB db, HashSet ids, int action) {
        this.action = action;
        this.db = db;
        this.ids = ids;
    }

    @Override
    public final void run() {
        int action = this.action;
        MessagingDB db = this.db;
        switch (action) {
            case 0:
                db.executor.execute(new DatabaseTask(5, this));
                break;
            default:
                db.executor.execute(new DatabaseTask(2, this));
        }

    }
}
