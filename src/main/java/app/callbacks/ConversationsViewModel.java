package app.callbacks;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;
import androidx.room.RoomSQLiteQuery;

import com.talvolia.messaging.db.MessagingDB;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.content.ContactName;
import app.content.DialogEntity;
import app.content.MessageAttachments;
import app.content.MessageQuery;
import app.content.QueryCallable;
import app.content.QueryCallable2;
import app.service.ChatService;
import app.service.ServiceFactory;

/**
 * The conversation list screen's data, read from the local messaging store (which ChatService keeps
 * in step with the conversations service): the conversations newest first, each with its members
 * and last message; whether there is none; and when the list has loaded.
 */
public final class ConversationsViewModel extends AndroidViewModel {
    static final String MEMBERS_SQL = "SELECT * FROM UserEntity INNER JOIN DialogUserEntity"
            + " ON UserEntity.id=DialogUserEntity.user_id WHERE DialogUserEntity.dialog_id=?";
    static final String LAST_MESSAGE_SQL = "SELECT * FROM MessageEntity WHERE dialog_id=? ORDER BY date DESC LIMIT 1";
    static final String[] TABLES = {"DialogEntity", "UserEntity", "DialogUserEntity", "MessageEntity"};

    public final ChatService chatService;
    /** The conversations (announcements left out), the most recent first. */
    public final LiveData<List<DialogEntity>> conversations;
    /** True when there are conversations, false when there are none. */
    public final LiveData<Boolean> empty;
    /** True once the list has loaded; ConversationsListActivity then shows its fragments. */
    public final MediatorLiveData<Boolean> updates = new MediatorLiveData<>();
    /** The same flag under the name the activity's observer unregisters from. */
    public final MediatorLiveData<Boolean> ready = updates;

    public ConversationsViewModel(Application application) {
        super(application);
        chatService = (ChatService) ServiceFactory.getInstance(application).getService(26);
        MessagingDB db = chatService.database;
        conversations = liveDialogs(db, "SELECT * FROM DialogEntity WHERE announcement=0 ORDER BY last_message_date DESC", null);
        empty = Transformations.map(conversations, list -> list != null && !list.isEmpty());
        updates.addSource(conversations, list -> updates.setValue(list != null));
    }

    /**
     * The dialogs the query finds, each with its members and last message (a conversation without
     * a title is named after its members). Runs on the database's query thread, in the live query's
     * transaction.
     */
    static List<DialogEntity> loadDialogs(MessagingDB db, String sql, String arg) throws Exception {
        List<DialogEntity> out = new ArrayList<>();
        RoomSQLiteQuery dialogsQuery = RoomSQLiteQuery.acquire(sql, arg == null ? 0 : 1);
        if (arg != null) {
            dialogsQuery.bindString(1, arg);
        }
        List<DialogEntity> dialogs = (List<DialogEntity>) new QueryCallable(db.dialogDao(), dialogsQuery, 0).call();
        for (DialogEntity dialog : dialogs) {
            RoomSQLiteQuery membersQuery = RoomSQLiteQuery.acquire(MEMBERS_SQL, 1);
            membersQuery.bindString(1, dialog.dialogId);
            dialog.participants.addAll((List<ContactName>) new QueryCallable2(db.dialogUserDao(), membersQuery, 2).call());
            RoomSQLiteQuery lastQuery = RoomSQLiteQuery.acquire(LAST_MESSAGE_SQL, 1);
            lastQuery.bindString(1, dialog.dialogId);
            dialog.setLastMessage((MessageAttachments) new MessageQuery(db.messageDao(), lastQuery, 3).call());
            out.add(dialog);
        }
        return out;
    }

    /** A live query of the dialogs with their members and last message. */
    static LiveData<List<DialogEntity>> liveDialogs(MessagingDB db, String sql, String arg) {
        Callable<List<DialogEntity>> query = () -> loadDialogs(db, sql, arg);
        return db.getInvalidationTracker().createLiveData(TABLES, true, query);
    }
}
