/*
 * Derives the announcement conversation's unread count and latest message from ChatService's
 * announcement dialog, so both follow that single LiveData as it changes.
 */
package app.callbacks;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.content.DialogEntity;
import app.content.MessageAttachments;
import app.service.ChatService;
import app.service.ServiceFactory;

/**
 * The "News & alerts" row of the conversation list: the announcement conversation's unread count
 * and its latest message.
 */
public final class NewsViewModel extends AndroidViewModel {
    public final ChatService chatService;
    public final LiveData<DialogEntity> announcement;
    public final LiveData<Integer> unreadCount;
    public final LiveData<MessageAttachments> latestMessage;

    public NewsViewModel(Application application) {
        super(application);
        chatService = (ChatService) ServiceFactory.getInstance(application).getService(26);
        announcement = (LiveData<DialogEntity>) chatService.getAnnouncement();
        // A missing announcement (null dialog) reads as 0 unread rather than leaving the count
        // unset.
        unreadCount = Transformations.map(announcement, dialog -> dialog == null ? 0 : dialog.unreadCount);
        // switchMap drops the previous dialog's message source whenever the announcement changes;
        // with no announcement it observes a fresh empty MutableLiveData, so no stale message
        // stays shown.
        latestMessage = Transformations.switchMap(announcement, dialog -> dialog == null
                ? new MutableLiveData<>() : (LiveData<MessageAttachments>) chatService.getMessages(dialog.dialogId));
    }
}
