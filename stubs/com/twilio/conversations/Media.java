package com.twilio.conversations;

import com.twilio.util.ErrorInfo;

import static com.twilio.conversations.ConversationsBackend.LOCK;

/**
 * Stands in for Twilio Conversations for Android's {@code Media}: a file attached to a message. Its
 * content is fetched from a temporary URL, which {@link MediaContentServer} serves over HTTP on
 * loopback as the service's media store would.
 */
public final class Media {
    private final Message message;
    private final ConversationsBackend.MediaRecord record;

    Media(Message message, ConversationsBackend.MediaRecord record) {
        this.message = message;
        this.record = record;
    }

    public String getSid() {
        return record.sid;
    }

    public String getContentType() {
        return record.contentType;
    }

    public String getFilename() {
        return record.filename;
    }

    public long getSize() {
        return record.data.length;
    }

    /** A URL the content can be downloaded from for a few minutes. */
    public void getTemporaryContentUrl(CallbackListener<String> listener) {
        ErrorInfo error;
        synchronized (LOCK) {
            error = message.getConversation().client.checkLive();
            if (error == null && !ConversationsBackend.media.containsKey(record.sid)) {
                error = new ErrorInfo(ErrorInfo.MEDIA_FAILED, "Media not found: " + record.sid);
            }
        }
        if (error != null) {
            ConversationsClient.fail(listener, error);
            return;
        }
        String url;
        try {
            url = MediaContentServer.url(record.sid, System.currentTimeMillis() + ConversationsBackend.MEDIA_URL_TTL_MS);
        } catch (java.io.IOException e) {
            ConversationsClient.fail(listener, new ErrorInfo(ErrorInfo.MEDIA_FAILED, "Media store unavailable: " + e.getMessage()));
            return;
        }
        ConversationsClient.succeed(listener, url);
    }
}
