package app.callbacks;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.twilio.conversations.Conversation;

import java.io.File;

import app.chat.LoadState;
import app.chat.LoadStatus;
import app.content.ContactName;
import app.content.MessageAttachments;
import app.service.ChatService;
import app.service.MediaCallback;
import app.service.ServiceFactory;

/**
 * One message holder's data (one per holder view, keyed by the view): the message bound, its
 * sender for the avatar, and for a message with media the picture's local address, downloaded
 * into the attachment cache the first time through ChatService (MediaCallback).
 */
public final class MessageViewModel extends AndroidViewModel {
    public final ChatService chatService;
    public final MutableLiveData<MessageAttachments> data = new MutableLiveData<>();
    /** The sender of the message bound (MultiCallback 21-27 set the holder's avatar from it). */
    public final MutableLiveData<ContactName> pendingFlag = new MutableLiveData<>();
    /** The bound message's picture as a file URI, or null while there is none. */
    public final MutableLiveData<String> imageData = new MutableLiveData<>();
    private LiveData<LoadState> download;
    private final Observer<LoadState> downloadObserver = this::onDownloadState;
    private String mediaMessageSid;

    public MessageViewModel(Application application) {
        super(application);
        chatService = (ChatService) ServiceFactory.getInstance(application).getService(26);
    }

    public void bind(MessageAttachments message) {
        data.setValue(message);
        pendingFlag.setValue(message == null ? null : message.getFirstAttachment());
        stopWatching();
        if (message == null || message.cache == null || message.cache.thumbnail == null) {
            imageData.setValue(null);
            return;
        }
        mediaMessageSid = message.getId();
        File file = chatService.getAttachmentFile(mediaMessageSid);
        if (file != null && file.exists()) {
            imageData.setValue(Uri.fromFile(file).toString());
            return;
        }
        imageData.setValue(null);
        // Not cached yet: fetch the message's media once (other holders of it wait on the same state).
        download = (LiveData<LoadState>) chatService.getDialogState(mediaMessageSid);
        download.observeForever(downloadObserver);
        if (!chatService.pendingMessages.contains(mediaMessageSid)) {
            Conversation conversation = message.cache.key == null ? null : chatService.findConversation(message.cache.key);
            if (conversation != null) {
                chatService.pendingMessages.add(mediaMessageSid);
                LoadState state = download.getValue();
                state.requestedAt = System.currentTimeMillis();
                conversation.getMessageByIndex(message.cache.version, new MediaCallback(state.requestedAt,
                        (MutableLiveData) download, state, chatService, mediaMessageSid));
            }
        }
    }

    private void onDownloadState(LoadState state) {
        if (state != null && state.status == LoadStatus._complete_) {
            File file = chatService.getAttachmentFile(mediaMessageSid);
            if (file != null && file.exists()) {
                imageData.setValue(Uri.fromFile(file).toString());
                stopWatching();
            }
        }
    }

    private void stopWatching() {
        if (download != null) {
            download.removeObserver(downloadObserver);
            download = null;
        }
    }

    @Override
    protected void onCleared() {
        stopWatching();
    }
}
