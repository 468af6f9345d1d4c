/*
 * Handles fetching a chat message so its first attachment can be downloaded. A failed fetch, or a
 * message with no media, resets the dialog state kept by ChatService for this message sid.
 * Otherwise the first media's filename and a per-message folder under the app cache are passed,
 * with the message, to a FileAttachmentCallback that receives the temporary content URL.
 */
package app.service;

import androidx.lifecycle.MutableLiveData;

import app.chat.LoadState;

import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Media;
import com.twilio.conversations.Message;
import com.twilio.util.ErrorInfo;

public final class MediaCallback implements CallbackListener {
    public final MutableLiveData lifecycleOwner;
    public final LoadState listener;
    public final String messageSid;
    public final ChatService service;
    public final long timestamp;

    public MediaCallback(long timestamp, MutableLiveData lifecycleOwner, LoadState listener, ChatService service, String messageSid) {
        this.service = service;
        this.messageSid = messageSid;
        this.listener = listener;
        this.lifecycleOwner = lifecycleOwner;
        this.timestamp = timestamp;
    }

    @Override
    public void onSuccess(Object object) {
        Message msg = (Message) object;
        if (msg.getAttachedMedia().isEmpty()) {
            this.service.resetDialogState(messageSid);
            return;
        }

        // Only the first attachment is used; any later ones are ignored.
        Media media = msg.getAttachedMedia().get(0);
        String fileName = media.getFilename();
        // Example: a sid of abc gives the folder cacheDir/messaging/abc, so each message's files
        // stay apart.
        String fileDir = this.service.context.getCacheDir().getPath() + "/messaging/" + this.messageSid;
        media.getTemporaryContentUrl(new FileAttachmentCallback(this, fileDir, fileName, msg));
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        this.service.resetDialogState(this.messageSid);
    }
}
