package app.callbacks;

import android.app.Application;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.talvolia.messaging.db.MessagingDB;

import app.service.ChatService;
import app.service.ServiceFactory;

/**
 * Feeds the messages badge of the tab bar: badges holds the number of unread messages over all
 * stored conversations, and follows every change of the DialogEntity table.
 */
public final class BadgeViewModel extends AndroidViewModel {
    public final LiveData<Integer> badges;

    public BadgeViewModel(@NonNull Application application) {
        super(application);
        ChatService chatService = (ChatService) ServiceFactory.getInstance(application).getService(26);
        MessagingDB database = chatService.getDatabase();
        RoomDatabase room = database;
        this.badges = room.getInvalidationTracker().createLiveData(new String[]{"DialogEntity"}, false, () -> {
            try (Cursor cursor = room.query("SELECT SUM(unread_count) FROM DialogEntity", new Object[0])) {
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            }
        });
    }
}
