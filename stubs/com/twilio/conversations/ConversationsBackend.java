package com.twilio.conversations;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.twilio.util.ErrorInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the Twilio Conversations service behind the SDK (the library and its service are
 * served by no registry): conversations with their participants and messages, users and media,
 * held in this process and shared by every {@link ConversationsClient} made in it, so what one
 * participant sends the others see, as on the real service. Each change is applied at once under
 * one lock; the events it causes are posted to the main thread of every live client concerned.
 * The public static members are the service's server-side calls (what a backend does through the
 * REST API, e.g. the announcement channel and its messages).
 */
public final class ConversationsBackend {
    static final String TAG = "Conversations";
    /** How long a participant shows as typing after its last typing() call. */
    static final long TYPING_TIMEOUT_MS = 5000L;
    /** How long a temporary media URL stays valid. */
    static final long MEDIA_URL_TTL_MS = 300_000L;

    static final Object LOCK = new Object();
    static final Map<String, ConversationRecord> conversations = new LinkedHashMap<>();
    static final Map<String, UserRecord> users = new HashMap<>();
    static final Map<String, MediaRecord> media = new HashMap<>();
    static final List<ConversationsClient> clients = new ArrayList<>();
    private static Handler mainHandler;

    private ConversationsBackend() {
    }

    static final class ConversationRecord {
        final String sid;
        String uniqueName;
        String friendlyName;
        final String createdBy;
        final Date dateCreated = new Date();
        String attributes = "{}";
        final LinkedHashMap<String, ParticipantRecord> participants = new LinkedHashMap<>();
        final ArrayList<MessageRecord> messages = new ArrayList<>();
        long nextIndex;
        /** Pending "typing ended" events, by the identity that is typing. */
        final Map<String, Runnable> typing = new HashMap<>();

        ConversationRecord(String sid, String uniqueName, String friendlyName, String createdBy) {
            this.sid = sid;
            this.uniqueName = uniqueName == null ? "" : uniqueName;
            this.friendlyName = friendlyName == null ? "" : friendlyName;
            this.createdBy = createdBy == null ? "" : createdBy;
        }

        MessageRecord lastMessage() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    static final class ParticipantRecord {
        final String sid;
        final String identity;
        String attributes = "{}";
        Long lastReadMessageIndex;
        Conversation.NotificationLevel notificationLevel = Conversation.NotificationLevel.DEFAULT;

        ParticipantRecord(String sid, String identity) {
            this.sid = sid;
            this.identity = identity;
        }
    }

    static final class MessageRecord {
        final String sid;
        final String conversationSid;
        final long index;
        final String author;
        final String body;
        final String attributes;
        final Date dateCreated = new Date();
        final List<MediaRecord> media;

        MessageRecord(String sid, String conversationSid, long index, String author, String body, String attributes,
                      List<MediaRecord> media) {
            this.sid = sid;
            this.conversationSid = conversationSid;
            this.index = index;
            this.author = author;
            this.body = body;
            this.attributes = attributes;
            this.media = media;
        }
    }

    static final class MediaRecord {
        final String sid;
        final String contentType;
        final String filename;
        final byte[] data;

        MediaRecord(String sid, String contentType, String filename, byte[] data) {
            this.sid = sid;
            this.contentType = contentType;
            this.filename = filename;
            this.data = data;
        }
    }

    static final class UserRecord {
        final String identity;
        String friendlyName = "";
        String attributes = "{}";
        /** Live clients signed in as this user. */
        int connections;
        /** Push tokens registered by this user's clients. */
        final List<String> pushTokens = new ArrayList<>();

        UserRecord(String identity) {
            this.identity = identity;
        }
    }

    // ---- helpers (callers hold LOCK unless said otherwise)

    static String newSid(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }

    static Handler handler() {
        synchronized (LOCK) {
            if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    static UserRecord user(String identity) {
        UserRecord user = users.get(identity);
        if (user == null) {
            user = new UserRecord(identity);
            users.put(identity, user);
        }
        return user;
    }

    static String json(Attributes attributes) {
        return attributes == null ? "{}" : attributes.toString();
    }

    static ConversationRecord find(String sidOrUniqueName) {
        if (sidOrUniqueName == null) {
            return null;
        }
        ConversationRecord record = conversations.get(sidOrUniqueName);
        if (record != null) {
            return record;
        }
        for (ConversationRecord c : conversations.values()) {
            if (!c.uniqueName.isEmpty() && c.uniqueName.equals(sidOrUniqueName)) {
                return c;
            }
        }
        return null;
    }

    /** The live clients signed in as one of the conversation's participants. */
    static List<ConversationsClient> participantClients(ConversationRecord record) {
        List<ConversationsClient> out = new ArrayList<>();
        for (ConversationsClient client : clients) {
            if (record.participants.containsKey(client.identity)) {
                out.add(client);
            }
        }
        return out;
    }

    /** The live clients that subscribed to the user (every client is subscribed to itself). */
    static List<ConversationsClient> subscriberClients(String identity) {
        List<ConversationsClient> out = new ArrayList<>();
        for (ConversationsClient client : clients) {
            if (client.identity.equals(identity) || client.subscribedUsers.contains(identity)) {
                out.add(client);
            }
        }
        return out;
    }

    static void log(int priority, String message) {
        if (ConversationsClient.logLevel.priority <= priority) {
            Log.println(priority, TAG, message);
        }
    }

    // ---- the changes, shared by the clients' requests and the server-side calls

    static ConversationRecord createConversation(String uniqueName, String friendlyName, String createdBy) {
        ConversationRecord record = new ConversationRecord(newSid("CH"), uniqueName, friendlyName, createdBy);
        conversations.put(record.sid, record);
        log(Log.DEBUG, "conversation " + record.sid + " created by " + createdBy);
        return record;
    }

    /** Adds the participant; its clients join the conversation, the other participants' clients hear of it. */
    static ErrorInfo addParticipant(ConversationRecord record, String identity, Attributes attributes) {
        if (identity == null || identity.isEmpty()) {
            return new ErrorInfo(ErrorInfo.USER_NOT_FOUND, "Identity is empty");
        }
        if (record.participants.containsKey(identity)) {
            return new ErrorInfo(ErrorInfo.PARTICIPANT_EXISTS, "Participant already exists: " + identity);
        }
        user(identity);
        ParticipantRecord participant = new ParticipantRecord(newSid("MB"), identity);
        participant.attributes = json(attributes);
        for (ConversationsClient client : participantClients(record)) {
            client.postParticipantEvent(record.sid, identity, ConversationsClient.PARTICIPANT_ADDED, null);
        }
        record.participants.put(identity, participant);
        for (ConversationsClient client : clients) {
            if (client.identity.equals(identity)) {
                client.postJoined(record.sid);
            }
        }
        return null;
    }

    /** Removes the participant; its clients lose the conversation, the others hear of it. */
    static ErrorInfo removeParticipant(ConversationRecord record, String identity) {
        ParticipantRecord participant = record.participants.remove(identity);
        if (participant == null) {
            return new ErrorInfo(ErrorInfo.UNAUTHORIZED, "Not a participant: " + identity);
        }
        Runnable typing = record.typing.remove(identity);
        if (typing != null) {
            handler().removeCallbacks(typing);
        }
        for (ConversationsClient client : clients) {
            if (client.identity.equals(identity)) {
                client.postLeft(record.sid);
            }
        }
        for (ConversationsClient client : participantClients(record)) {
            client.postParticipantEvent(record.sid, identity, ConversationsClient.PARTICIPANT_DELETED, null);
        }
        return null;
    }

    static void destroy(ConversationRecord record) {
        for (ConversationsClient client : participantClients(record)) {
            client.postLeft(record.sid);
        }
        for (Runnable typing : record.typing.values()) {
            handler().removeCallbacks(typing);
        }
        conversations.remove(record.sid);
        for (MessageRecord message : record.messages) {
            for (MediaRecord m : message.media) {
                media.remove(m.sid);
            }
        }
    }

    static MessageRecord addMessage(ConversationRecord record, String author, String body, String attributes,
                                    List<MediaRecord> mediaList) {
        MessageRecord message = new MessageRecord(newSid("IM"), record.sid, record.nextIndex++, author,
                body == null ? "" : body, attributes == null ? "{}" : attributes, mediaList);
        record.messages.add(message);
        for (MediaRecord m : mediaList) {
            media.put(m.sid, m);
        }
        // A participant that sends has read everything up to its own message.
        ParticipantRecord sender = author == null ? null : record.participants.get(author);
        if (sender != null) {
            sender.lastReadMessageIndex = message.index;
        }
        Runnable typing = author == null ? null : record.typing.remove(author);
        if (typing != null) {
            handler().removeCallbacks(typing);
            typing.run();
        }
        for (ConversationsClient client : participantClients(record)) {
            client.postMessageAdded(record.sid, message);
        }
        return message;
    }

    static void setLastRead(ConversationRecord record, ParticipantRecord participant, Long index) {
        participant.lastReadMessageIndex = index;
        for (ConversationsClient client : participantClients(record)) {
            client.postParticipantEvent(record.sid, participant.identity, ConversationsClient.PARTICIPANT_UPDATED,
                    Participant.UpdateReason.LAST_READ_MESSAGE_INDEX);
        }
    }

    /** The participant is typing: the others see it until it stops for {@link #TYPING_TIMEOUT_MS} or sends. */
    static void typing(ConversationRecord record, String identity) {
        Runnable ended = record.typing.remove(identity);
        if (ended != null) {
            handler().removeCallbacks(ended);
        } else {
            for (ConversationsClient client : participantClients(record)) {
                if (!client.identity.equals(identity)) {
                    client.postTyping(record.sid, identity, true);
                }
            }
        }
        Runnable typingEnded = new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    if (record.typing.get(identity) == this) {
                        record.typing.remove(identity);
                    }
                    for (ConversationsClient client : participantClients(record)) {
                        if (!client.identity.equals(identity)) {
                            client.postTyping(record.sid, identity, false);
                        }
                    }
                }
            }
        };
        record.typing.put(identity, typingEnded);
        handler().postDelayed(typingEnded, TYPING_TIMEOUT_MS);
    }

    /** A user's friendly name, attributes or reachability changed: its subscribers hear of it. */
    static void userUpdated(UserRecord user, User.UpdateReason reason) {
        for (ConversationsClient client : subscriberClients(user.identity)) {
            client.postUserUpdated(user.identity, reason);
        }
    }

    // ---- server-side calls (what the backend does through the service's REST API)

    /** Creates a user (or renames it) as the service would for a backend request; its subscribers hear of it. */
    public static void serverUpdateUser(String identity, String friendlyName) {
        synchronized (LOCK) {
            UserRecord user = user(identity);
            user.friendlyName = friendlyName == null ? "" : friendlyName;
            userUpdated(user, User.UpdateReason.FRIENDLY_NAME);
        }
    }

    /** Creates a conversation as the service would for a backend request; returns its sid. */
    public static String serverCreateConversation(String uniqueName, String friendlyName, String createdBy) {
        synchronized (LOCK) {
            return createConversation(uniqueName, friendlyName, createdBy).sid;
        }
    }

    /** Adds a participant to a conversation; null on success, else the error. */
    public static ErrorInfo serverAddParticipant(String conversationSidOrUniqueName, String identity, JSONObject attributes) {
        synchronized (LOCK) {
            ConversationRecord record = find(conversationSidOrUniqueName);
            if (record == null) {
                return new ErrorInfo(ErrorInfo.CONVERSATION_NOT_FOUND, "Conversation not found");
            }
            return addParticipant(record, identity, attributes == null ? null : new Attributes(attributes));
        }
    }

    /**
     * Sends a message as the given author (which need not be a participant: a system author gives
     * a message without participant, as announcements are); returns its sid, or null when the
     * conversation does not exist.
     */
    public static String serverSendMessage(String conversationSidOrUniqueName, String author, String body, JSONObject attributes) {
        synchronized (LOCK) {
            ConversationRecord record = find(conversationSidOrUniqueName);
            if (record == null) {
                return null;
            }
            return addMessage(record, author, body, attributes == null ? null : attributes.toString(),
                    new ArrayList<>()).sid;
        }
    }
}
