/*
 * Serves one client's view of a conversation from the process-wide records of ConversationsBackend
 * instead of the Twilio service, so conversations, messages and media exist only while this
 * process runs and are shared by every client in it. Each request checks and changes those records
 * under LOCK, then answers its listener through ConversationsClient.
 */
package com.twilio.conversations;

import android.util.Log;

import com.twilio.util.ErrorInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.twilio.conversations.ConversationsBackend.LOCK;

/**
 * Stands in for Twilio Conversations for Android's {@code Conversation}: one client's view of a
 * conversation held by {@link ConversationsBackend}: its names and participants, its messages (text
 * and media), read marks and unread counts, typing, and leaving or destroying it. Getters read the
 * shared state; requests answer through their listeners on the main thread.
 */
public final class Conversation {
    private static final ExecutorService uploads = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "conversations-media-upload");
        thread.setDaemon(true);
        return thread;
    });

    final ConversationsClient client;
    final String sid;
    final CopyOnWriteArrayList<ConversationListener> listeners = new CopyOnWriteArrayList<>();
    volatile SynchronizationStatus synchronizationStatus = SynchronizationStatus.NONE;

    Conversation(ConversationsClient client, String sid) {
        this.client = client;
        this.sid = sid;
    }

    public enum SynchronizationStatus {
        NONE, IDENTIFIER, METADATA, ALL, FAILED
    }

    public enum NotificationLevel {
        DEFAULT, MUTED
    }

    public enum UpdateReason {
        STATUS, LAST_READ_MESSAGE_INDEX, UNIQUE_NAME, FRIENDLY_NAME, ATTRIBUTES, LAST_MESSAGE, NOTIFICATION_LEVEL, STATE
    }

    /** The record, or null when the conversation was destroyed. Called with the lock held. */
    private ConversationsBackend.ConversationRecord record() {
        return ConversationsBackend.conversations.get(sid);
    }

    /** Null when the request may go on, else why not. Called with the lock held. */
    private ErrorInfo check(boolean participantOnly) {
        ErrorInfo error = client.checkLive();
        if (error != null) {
            return error;
        }
        ConversationsBackend.ConversationRecord record = record();
        if (record == null) {
            return new ErrorInfo(ErrorInfo.CONVERSATION_NOT_FOUND, "Conversation not found: " + sid);
        }
        if (participantOnly && !record.participants.containsKey(client.identity)) {
            return new ErrorInfo(ErrorInfo.UNAUTHORIZED, "Not a participant of " + sid);
        }
        return null;
    }

    public String getSid() {
        return sid;
    }

    public String getUniqueName() {
        synchronized (LOCK) {
            ConversationsBackend.ConversationRecord record = record();
            return record == null ? "" : record.uniqueName;
        }
    }

    public String getFriendlyName() {
        synchronized (LOCK) {
            ConversationsBackend.ConversationRecord record = record();
            return record == null ? "" : record.friendlyName;
        }
    }

    public String getCreatedBy() {
        synchronized (LOCK) {
            ConversationsBackend.ConversationRecord record = record();
            return record == null ? "" : record.createdBy;
        }
    }

    public Date getDateCreatedAsDate() {
        synchronized (LOCK) {
            ConversationsBackend.ConversationRecord record = record();
            return record == null ? null : record.dateCreated;
        }
    }

    public Attributes getAttributes() {
        synchronized (LOCK) {
            ConversationsBackend.ConversationRecord record = record();
            return record == null ? Attributes.DEFAULT : new Attributes(parse(record.attributes));
        }
    }

    static org.json.JSONObject parse(String json) {
        try {
            return new org.json.JSONObject(json);
        } catch (org.json.JSONException e) {
            return new org.json.JSONObject();
        }
    }

    public SynchronizationStatus getSynchronizationStatus() {
        return synchronizationStatus;
    }

    public List<Participant> getParticipantsList() {
        synchronized (LOCK) {
            List<Participant> out = new ArrayList<>();
            ConversationsBackend.ConversationRecord record = record();
            if (record != null) {
                for (String identity : record.participants.keySet()) {
                    out.add(new Participant(this, identity));
                }
            }
            return out;
        }
    }

    public void addListener(ConversationListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(ConversationListener listener) {
        listeners.remove(listener);
    }

    /** How this user is notified of the conversation's messages. */
    public void setNotificationLevel(NotificationLevel level, StatusListener listener) {
        synchronized (LOCK) {
            ErrorInfo error = check(true);
            if (error != null) {
                ConversationsClient.fail(listener, error);
                return;
            }
            record().participants.get(client.identity).notificationLevel = level;
            ConversationsClient.succeed(listener);
        }
    }

    public void getMessagesCount(CallbackListener<Long> listener) {
        synchronized (LOCK) {
            ErrorInfo error = check(true);
            if (error != null) {
                ConversationsClient.fail(listener, error);
                return;
            }
            ConversationsClient.succeed(listener, (long) record().messages.size());
        }
    }

    /**
     * The messages after this user's last read mark; null (as with the real service) when the user
     * never set a read mark.
     */
    public void getUnreadMessagesCount(CallbackListener<Long> listener) {
        synchronized (LOCK) {
            ErrorInfo error = check(true);
            if (error != null) {
                ConversationsClient.fail(listener, error);
                return;
            }
            ConversationsBackend.ConversationRecord record = record();
            Long lastRead = record.participants.get(client.identity).lastReadMessageIndex;
            Long unread = null;
            if (lastRead != null) {
                long count = 0;
                for (ConversationsBackend.MessageRecord message : record.messages) {
                    if (message.index > lastRead) {
                        count++;
                    }
                }
                unread = count;
            }
            ConversationsClient.succeed(listener, unread);
        }
    }

    /** The last count messages, oldest first. */
    public void getLastMessages(int count, CallbackListener<List<Message>> listener) {
        synchronized (LOCK) {
            ErrorInfo error = check(true);
            if (error != null) {
                ConversationsClient.fail(listener, error);
                return;
            }
            List<ConversationsBackend.MessageRecord> messages = record().messages;
            int from = Math.max(0, messages.size() - Math.max(0, count));
            ConversationsClient.succeed(listener, views(messages.subList(from, messages.size())));
        }
    }

    /** The message with the given index. */
    public void getMessageByIndex(long index, CallbackListener<Message> listener) {
        synchronized (LOCK) {
            ErrorInfo error = check(true);
            if (error != null) {
                ConversationsClient.fail(listener, error);
                return;
            }
            for (ConversationsBackend.MessageRecord message : record().messages) {
                if (message.index == index) {
                    ConversationsClient.succeed(listener, new Message(this, message));
                    return;
                }
            }
            ConversationsClient.fail(listener, new ErrorInfo(ErrorInfo.MESSAGE_NOT_FOUND, "No message " + index + " in " + sid));
        }
    }

    /** At most count messages up to and including the given index, oldest first. */
    public void getMessagesBefore(long index, int count, CallbackListener<List<Message>> listener) {
        synchronized (LOCK) {
            ErrorInfo error = check(true);
            if (error != null) {
                ConversationsClient.fail(listener, error);
                return;
            }
            List<ConversationsBackend.MessageRecord> messages = record().messages;
            int end = 0;
            while (end < messages.size() && messages.get(end).index <= index) {
                end++;
            }
            int from = Math.max(0, end - Math.max(0, count));
            ConversationsClient.succeed(listener, views(messages.subList(from, end)));
        }
    }

    private List<Message> views(List<ConversationsBackend.MessageRecord> records) {
        List<Message> out = new ArrayList<>(records.size());
        for (ConversationsBackend.MessageRecord record : records) {
            out.add(new Message(this, record));
        }
        return out;
    }

    /** Marks every message read; the listener gets the unread count left (0). */
    public void setAllMessagesRead(CallbackListener<Long> listener) {
        synchronized (LOCK) {
            ErrorInfo error = check(true);
            if (error != null) {
                ConversationsClient.fail(listener, error);
                return;
            }
            ConversationsBackend.ConversationRecord record = record();
            ConversationsBackend.MessageRecord last = record.lastMessage();
            if (last != null) {
                ConversationsBackend.setLastRead(record, record.participants.get(client.identity), last.index);
            }
            ConversationsClient.succeed(listener, 0L);
        }
    }

    /** Adds a user (created on the service if new) as participant; only the creator or a participant may. */
    public void addParticipantByIdentity(String identity, Attributes attributes, StatusListener listener) {
        synchronized (LOCK) {
            ErrorInfo error = check(false);
            ConversationsBackend.ConversationRecord record = record();
            if (error == null && !record.participants.containsKey(client.identity)
                    && !record.createdBy.equals(client.identity)) {
                error = new ErrorInfo(ErrorInfo.UNAUTHORIZED, "Not allowed to add participants to " + sid);
            }
            if (error == null) {
                error = ConversationsBackend.addParticipant(record, identity, attributes);
            }
            if (error != null) {
                ConversationsClient.fail(listener, error);
                return;
            }
            ConversationsClient.succeed(listener);
        }
    }

    /** Destroys the conversation for everyone; only its creator may. */
    public void destroy(StatusListener listener) {
        synchronized (LOCK) {
            ErrorInfo error = check(false);
            if (error == null && !record().createdBy.equals(client.identity)) {
                error = new ErrorInfo(ErrorInfo.UNAUTHORIZED, "Only the creator may destroy " + sid);
            }
            if (error != null) {
                ConversationsClient.fail(listener, error);
                return;
            }
            ConversationsBackend.destroy(record());
            client.views.remove(sid);
            ConversationsClient.succeed(listener);
        }
    }

    /** This user stops being a participant. */
    public void leave(StatusListener listener) {
        synchronized (LOCK) {
            ErrorInfo error = check(true);
            if (error == null) {
                error = ConversationsBackend.removeParticipant(record(), client.identity);
            }
            if (error != null) {
                ConversationsClient.fail(listener, error);
                return;
            }
            ConversationsClient.succeed(listener);
        }
    }

    /** This user is typing: the other participants get onTypingStarted, and onTypingEnded when it stops. */
    public void typing() {
        synchronized (LOCK) {
            if (check(true) == null) {
                ConversationsBackend.typing(record(), client.identity);
            }
        }
    }

    public MessageBuilder prepareMessage() {
        return new MessageBuilder();
    }

    /** A message being put together: body, attributes and media, then sent. */
    public final class MessageBuilder {
        private String body;
        private Attributes attributes;
        private final List<PendingMedia> media = new ArrayList<>();

        MessageBuilder() {
        }

        public MessageBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public MessageBuilder setAttributes(Attributes attributes) {
            this.attributes = attributes;
            return this;
        }

        /** Attaches media read from the stream when the message is sent, reporting to the upload listener. */
        public MessageBuilder addMedia(InputStream inputStream, String contentType, String filename,
                                       MediaUploadListener listener) {
            media.add(new PendingMedia(inputStream, contentType, filename, listener));
            return this;
        }

        /** Uploads the media (off the main thread) then adds the message; every participant's client gets it. */
        public void buildAndSend(CallbackListener<Message> listener) {
            String text = body;
            String json = ConversationsBackend.json(attributes);
            List<PendingMedia> pending = new ArrayList<>(media);
            if (pending.isEmpty()) {
                send(text, json, new ArrayList<>(), listener);
                return;
            }
            // Unlike the real SDK, which sends attached media to the Twilio service, this stub
            // only reads each stream into a byte array on a background thread and keeps the bytes
            // in this process's memory.
            uploads.execute(() -> {
                List<ConversationsBackend.MediaRecord> uploaded = new ArrayList<>();
                for (PendingMedia item : pending) {
                    ConversationsBackend.MediaRecord record = item.upload();
                    if (record == null) {
                        ConversationsClient.fail(listener,
                                new ErrorInfo(ErrorInfo.MEDIA_FAILED, "Media upload failed: " + item.filename));
                        return;
                    }
                    uploaded.add(record);
                }
                send(text, json, uploaded, listener);
            });
        }

        private void send(String text, String json, List<ConversationsBackend.MediaRecord> uploaded,
                          CallbackListener<Message> listener) {
            synchronized (LOCK) {
                ErrorInfo error = check(true);
                if (error != null) {
                    ConversationsClient.fail(listener, error);
                    return;
                }
                ConversationsBackend.MessageRecord message =
                        ConversationsBackend.addMessage(record(), client.identity, text, json, uploaded);
                ConversationsClient.succeed(listener, new Message(client.view(sid), message));
            }
        }
    }

    private static final class PendingMedia {
        final InputStream stream;
        final String contentType;
        final String filename;
        final MediaUploadListener listener;

        PendingMedia(InputStream stream, String contentType, String filename, MediaUploadListener listener) {
            this.stream = stream;
            this.contentType = contentType;
            this.filename = filename;
            this.listener = listener;
        }

        /** Reads the stream to the end, reporting progress; null when it cannot be read. */
        ConversationsBackend.MediaRecord upload() {
            android.os.Handler handler = ConversationsBackend.handler();
            if (listener != null) {
                handler.post(listener::onStarted);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try (InputStream in = stream) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    long sent = out.size();
                    if (listener != null) {
                        handler.post(() -> listener.onProgress(sent));
                    }
                }
            } catch (IOException | RuntimeException e) {
                ConversationsBackend.log(Log.WARN, "media upload failed: " + e);
                ErrorInfo error = new ErrorInfo(ErrorInfo.MEDIA_FAILED, "Media upload failed: " + e.getMessage());
                if (listener != null) {
                    handler.post(() -> listener.onFailed(error));
                }
                return null;
            }
            ConversationsBackend.MediaRecord record = new ConversationsBackend.MediaRecord(
                    ConversationsBackend.newSid("ME"), contentType, filename, out.toByteArray());
            if (listener != null) {
                handler.post(() -> listener.onCompleted(record.sid));
            }
            return record;
        }
    }
}
