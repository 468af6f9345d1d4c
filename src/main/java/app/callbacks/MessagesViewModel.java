package app.callbacks;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.room.RoomSQLiteQuery;

import com.talvolia.messaging.db.MessagingDB;
import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Conversation;
import com.twilio.conversations.Message;
import com.twilio.util.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

import app.chat.LoadState;
import app.content.ContactName;
import app.content.DialogEntity;
import app.content.MessageAttachments;
import app.content.MessageQuery;
import app.content.UserSaveTask;
import app.core.ListenerDispatcher;
import app.service.ChatService;
import app.service.CompletionCallback2;
import app.service.MessageCallback;
import app.service.ServiceFactory;
import app.service.ThemeStyler;
import viewmodels.ResultListener;

/**
 * One conversation's screen data (MessagesListActivity and its MessagesFragment): the dialog asked
 * for (header), the messages of the dialog shown (newest first), its members' names or the
 * "nobody to talk to" text (info bar), who is typing, whether a message can be sent (and the send
 * icon's tint), and the upload of a picture being sent. Sending and loading older messages go to
 * the conversation through ChatService.
 */
public final class MessagesViewModel extends AndroidViewModel {
    /** Older messages fetched at a time. */
    static final int PAGE_SIZE = 20;

    public final ChatService chatService;
    /** The same service, under the name the media sender uses (getConversation(sid), context). */
    public final ChatService conversationClient;
    /** The dialog the activity asked for. */
    public final MutableLiveData<String> requestedDialogId = new MutableLiveData<>();
    /** The dialog the fragment shows; its id is the conversation's sid. */
    public final MutableLiveData<String> currentDialogId = new MutableLiveData<>();
    public final LiveData<String> conversationSid = currentDialogId;
    public final LiveData<DialogEntity> dialog;
    public final LiveData<List<MessageAttachments>> messages;
    public final LiveData<List<ContactName>> members;
    public final MediatorLiveData<String> info = new MediatorLiveData<>();
    public final LiveData<List<String>> typing;
    public final LiveData<Boolean> canSend;
    /** Tint of the send icon: the theme colour when sending is possible, grey otherwise. */
    public final LiveData<Integer> inputDrawable;
    public final MutableLiveData<LoadState> uploadState = new MutableLiveData<>();
    private boolean loadingOlder;

    public MessagesViewModel(Application application) {
        super(application);
        chatService = (ChatService) ServiceFactory.getInstance(application).getService(26);
        conversationClient = chatService;
        MessagingDB db = chatService.database;
        dialog = Transformations.switchMap(requestedDialogId, id -> Transformations.map(
                ConversationsViewModel.liveDialogs(db, "SELECT * FROM DialogEntity WHERE id=?", id),
                list -> list == null || list.isEmpty() ? null : list.get(0)));
        messages = Transformations.switchMap(currentDialogId, id -> {
            if (id != null) {
                chatService.activeConversations.add(id);
            }
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                    "SELECT * FROM MessageEntity WHERE MessageEntity.dialog_id = ? ORDER BY date DESC", 1);
            if (id == null) {
                query.bindNull(1);
            } else {
                query.bindString(1, id);
            }
            return (LiveData) db.getInvalidationTracker().createLiveData(
                    new String[]{"UserEntity", "MessageEntity"}, true, new MessageQuery(db.messageDao(), query, 0));
        });
        members = Transformations.switchMap(currentDialogId,
                id -> (LiveData<List<ContactName>>) chatService.getDialogUsers(id));
        // The members' names, or the "nobody to talk to" text (ListenerDispatcher 3 maps with its apply).
        info.addSource(members, new ListenerDispatcher(3, info, new ListenerDispatcher(3, application, null)));
        typing = Transformations.switchMap(currentDialogId, id -> id == null
                ? new MutableLiveData<>() : (LiveData<List<String>>) chatService.getParticipants(id));
        canSend = Transformations.map(members, list -> {
            if (list != null) {
                for (ContactName member : list) {
                    if (!member.isMe) {
                        return true;
                    }
                }
            }
            return false;
        });
        ThemeStyler theme = (ThemeStyler) ServiceFactory.getInstance(application).getService(29);
        inputDrawable = Transformations.map(canSend, can -> can ? theme.primaryColor : theme.lightGrayColor);
    }

    /** Sends a text message to the dialog shown; the listener hears whether it went. */
    public void sendMessage(String text, ResultListener listener) {
        String sid = conversationSid.getValue();
        Conversation conversation = sid == null ? null : chatService.findConversation(sid);
        if (conversation == null) {
            listener.onError();
            return;
        }
        conversation.prepareMessage().setBody(text).buildAndSend(new MessageCallback(chatService, new CompletionCallback2() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onComplete() {
                listener.onError();
            }
        }, 0));
    }

    /** Fetches the page of messages before the oldest one shown into the local store (the list then grows). */
    public void loadOlderMessages() {
        String sid = currentDialogId.getValue();
        List<MessageAttachments> shown = messages.getValue();
        Conversation conversation = sid == null ? null : chatService.findConversation(sid);
        if (loadingOlder || conversation == null || shown == null || shown.isEmpty()) {
            return;
        }
        long oldest = Long.MAX_VALUE;
        for (MessageAttachments message : shown) {
            oldest = Math.min(oldest, message.cache.version);
        }
        if (oldest <= 0) {
            // Index 0 is the conversation's first message.
            return;
        }
        loadingOlder = true;
        conversation.getMessagesBefore(oldest - 1, PAGE_SIZE, new CallbackListener<List<Message>>() {
            @Override
            public void onSuccess(List<Message> result) {
                loadingOlder = false;
                ArrayList converted = chatService.convertMessages(result);
                if (!converted.isEmpty()) {
                    MessagingDB db = chatService.database;
                    db.executor.execute(new UserSaveTask(db, converted, 2));
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                loadingOlder = false;
            }
        });
    }

    @Override
    protected void onCleared() {
        String id = currentDialogId.getValue();
        if (id != null) {
            chatService.activeConversations.remove(id);
        }
    }
}
