/*
 * Saves a ContactName into the user table. Action 0 updates the row whose id equals fullName when
 * one exists and inserts it otherwise. Action 1 inserts only a missing user. Any other action
 * wraps this task in a DatabaseTask of kind 1 and queues it on db.executor. For actions 0 and 1
 * the payload must be a ContactName, since both branches cast it.
 */
package app.content;

import androidx.room.RoomDatabase;


import com.talvolia.messaging.db.MessagingDB;

public final class UserSaveTask implements Runnable {

    public final int action;
    public final MessagingDB db;
    public final Object payload;

    @Override
    public final void run() {
        final int act = action;
        final Object data = payload;
        final MessagingDB db = this.db;
        switch (act) {
            case 0:
                // 更新或者插入联系人
                final UserDao userDao = db.userDao();
                final ContactName user = (ContactName) data;
                // The existence check and the write are separate calls, so the choice rests on
                // what findUserById returned at that moment.
                if (userDao.findUserById(user.fullName) != null) {
                    UserDao updateDao = db.userDao();
                    RoomDatabase database = (RoomDatabase) updateDao.getDatabase();
                    // Room throws here on the main thread, so the update path must run in the
                    // background.
                    database.assertNotMainThread();
                    database.beginTransaction();
                    try {
                        updateDao.updateAdapter.handle(user);
                        database.setTransactionSuccessful();
                    } finally {
                        // endTransaction in finally commits only after setTransactionSuccessful;
                        // if handle throws, the update is rolled back.
                        database.endTransaction();
                    }
                } else {
                    db.userDao().insertUser(user);
                }
                break;
            case 1:
                UserDao userDao1 = db.userDao();
                ContactName user1 = (ContactName) data;
                if (userDao1.findUserById(user1.fullName) == null) {
                    //如果没有重新添加
                    db.userDao().insertUser(user1);
                }
                break;
            default:
                db.executor.execute(new DatabaseTask(1, this));
        }
    }

    public UserSaveTask(MessagingDB db, Object payload, int action) {
        this.action = action;
        this.db = db;
        this.payload = payload;
    }
}
