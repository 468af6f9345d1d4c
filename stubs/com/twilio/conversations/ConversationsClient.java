/*
 * Emulates the conversations client by reading the identity and expiry from the access token's JWT
 * payload. It then registers the client under the shared backend LOCK and counts the user's live
 * connections, so the first one reports the user as reachable. Token warning and expiry callbacks
 * are scheduled on the backend handler, where the create result and a synchronization pass are
 * also posted; that pass reports CONNECTED, STARTED, each of the user's conversations,
 * CONVERSATIONS_COMPLETED and COMPLETED. The backend calls the post methods with the lock held to
 * queue events, and any event that runs after shutdown is dropped. The client keeps one
 * Conversation object per sid in views and reuses it across events.
 */
package com.twilio.conversations;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.twilio.util.ErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.twilio.conversations.ConversationsBackend.LOCK;

/**
 * Stands in for Twilio Conversations for Android's {@code ConversationsClient} (the library is served
 * by no registry): a signed-in connection to the conversations service, made from an access token
 * (a JWT whose {@code grants.identity} names the user, as the fleet server hands out through
 * TLFleetManager.QueryChatToken). The service's state lives in {@link ConversationsBackend} and is
 * shared by every client made in this process. Results and events reach the caller on the main
 * thread, as with the real SDK.
 */
public final class ConversationsClient {
    /** Participant event kinds posted by the backend. */
    static final int PARTICIPANT_ADDED = 0;
    static final int PARTICIPANT_UPDATED = 1;
    static final int PARTICIPANT_DELETED = 2;
    /** The token-about-to-expire event comes this long before the token expires. */
    static final long TOKEN_WARNING_MS = 180_000L;

    static volatile LogLevel logLevel = LogLevel.WARN;

    final String identity;
    final Properties properties;
    private String token;
    private long expiresAt;
    final CopyOnWriteArrayList<ConversationsClientListener> listeners = new CopyOnWriteArrayList<>();
    /** The conversation objects this client handed out, by sid (guarded by the backend lock). */
    final Map<String, Conversation> views = new HashMap<>();
    /** The users this client subscribed to (guarded by the backend lock). */
    final Set<String> subscribedUsers = new HashSet<>();
    volatile boolean shutdown;
    /** Set once the first synchronization announced the conversations (guarded by the backend lock). */
    boolean synchronizedOnce;
    private Runnable tokenWarning;
    private Runnable tokenExpiry;

    private ConversationsClient(String identity, String token, long expiresAt, Properties properties) {
        this.identity = identity;
        this.token = token;
        this.expiresAt = expiresAt;
        this.properties = properties;
    }

    public enum ConnectionState {
        CONNECTING, CONNECTED, DISCONNECTED, DENIED, ERROR, FATAL_ERROR
    }

    public enum SynchronizationStatus {
        STARTED, CONVERSATIONS_COMPLETED, COMPLETED, FAILED
    }

    public enum LogLevel {
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR), SILENT(Integer.MAX_VALUE);

        final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }

    /** Client options; this replacement has no option the app sets. */
    public static final class Properties {
        private Properties() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            Builder() {
            }

            /**
             * The properties built here carry no settings at all, whereas the real SDK's builder
             * also accepts options such as the region and the command timeout.
             */
            public Properties createProperties() {
                return new Properties();
            }
        }
    }

    /** A Firebase Cloud Messaging registration token, for push notifications of this user's conversations. */
    public static final class FCMToken {
        final String token;

        public FCMToken(String token) {
            this.token = token;
        }

        @Override
        public String toString() {
            return token;
        }
    }

    /** The identity and expiry an access token grants. */
    private static final class Grant {
        String identity;
        long expiresAt;
    }

    private static Grant parseToken(String token) throws IllegalArgumentException {
        if (token == null) {
            throw new IllegalArgumentException("Access token is null");
        }
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            throw new IllegalArgumentException("Access token is not a JWT");
        }
        try {
            // Only the payload segment is decoded and its signature is never checked, whereas the
            // real service rejects a token whose signature does not verify; here a payload without
            // exp counts as never expiring.
            JSONObject payload = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            JSONObject grants = payload.optJSONObject("grants");
            String identity = grants == null ? "" : grants.optString("identity", "");
            if (identity.isEmpty()) {
                throw new IllegalArgumentException("Access token grants no identity");
            }
            Grant grant = new Grant();
            grant.identity = identity;
            grant.expiresAt = payload.has("exp") ? payload.getLong("exp") * 1000L : Long.MAX_VALUE;
            return grant;
        } catch (JSONException | IllegalArgumentException e) {
            throw new IllegalArgumentException("Invalid access token: " + e.getMessage());
        }
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level == null ? LogLevel.WARN : level;
    }

    /**
     * Signs in with the access token. The listener gets the client, then the client's listeners get
     * the connection and the synchronization of the user's conversations.
     */
    public static void create(Context context, String token, Properties properties,
                              CallbackListener<ConversationsClient> listener) {
        Handler handler = ConversationsBackend.handler();
        Grant grant;
        try {
            grant = parseToken(token);
        } catch (IllegalArgumentException e) {
            ErrorInfo error = new ErrorInfo(ErrorInfo.ACCESS_TOKEN_INVALID, e.getMessage());
            handler.post(() -> listener.onError(error));
            return;
        }
        // Expiry is judged here against the device clock alone, whereas the real SDK's token
        // checks are made by the service.
        if (grant.expiresAt <= System.currentTimeMillis()) {
            ErrorInfo error = new ErrorInfo(ErrorInfo.ACCESS_TOKEN_EXPIRED, "Access token expired");
            handler.post(() -> listener.onError(error));
            return;
        }
        ConversationsClient client = new ConversationsClient(grant.identity, token, grant.expiresAt,
                properties == null ? Properties.newBuilder().createProperties() : properties);
        synchronized (LOCK) {
            ConversationsBackend.clients.add(client);
            ConversationsBackend.UserRecord user = ConversationsBackend.user(client.identity);
            user.connections++;
            if (user.connections == 1) {
                ConversationsBackend.userUpdated(user, User.UpdateReason.REACHABILITY_ONLINE);
            }
            client.scheduleTokenEvents();
        }
        ConversationsBackend.log(Log.INFO, "client created for " + client.identity);
        handler.post(() -> listener.onSuccess(client));
        handler.post(client::synchronizeConversations);
    }

    /** Runs on the main thread after create's result: connection, then every conversation of the user. */
    private void synchronizeConversations() {
        if (shutdown) {
            return;
        }
        List<Conversation> mine;
        synchronized (LOCK) {
            synchronizedOnce = true;
            mine = myConversationsLocked();
        }
        for (ConversationsClientListener l : listeners) {
            l.onConnectionStateChange(ConnectionState.CONNECTED);
        }
        for (ConversationsClientListener l : listeners) {
            l.onClientSynchronization(SynchronizationStatus.STARTED);
        }
        for (Conversation conversation : mine) {
            announce(conversation);
        }
        for (ConversationsClientListener l : listeners) {
            l.onClientSynchronization(SynchronizationStatus.CONVERSATIONS_COMPLETED);
        }
        for (ConversationsClientListener l : listeners) {
            l.onClientSynchronization(SynchronizationStatus.COMPLETED);
        }
    }

    /** The conversation joins the client's list and is then fully synchronized. */
    private void announce(Conversation conversation) {
        for (ConversationsClientListener l : listeners) {
            l.onConversationAdded(conversation);
        }
        conversation.synchronizationStatus = Conversation.SynchronizationStatus.ALL;
        for (ConversationListener l : conversation.listeners) {
            l.onSynchronizationChanged(conversation);
        }
        for (ConversationsClientListener l : listeners) {
            l.onConversationSynchronizationChange(conversation);
        }
    }

    private void scheduleTokenEvents() {
        Handler handler = ConversationsBackend.handler();
        if (tokenWarning != null) {
            handler.removeCallbacks(tokenWarning);
        }
        if (tokenExpiry != null) {
            handler.removeCallbacks(tokenExpiry);
        }
        if (expiresAt == Long.MAX_VALUE) {
            return;
        }
        long left = expiresAt - System.currentTimeMillis();
        tokenWarning = () -> {
            if (!shutdown) {
                for (ConversationsClientListener l : listeners) {
                    l.onTokenAboutToExpire();
                }
            }
        };
        tokenExpiry = () -> {
            if (!shutdown) {
                for (ConversationsClientListener l : listeners) {
                    l.onTokenExpired();
                }
            }
        };
        handler.postDelayed(tokenWarning, Math.max(0L, left - TOKEN_WARNING_MS));
        handler.postDelayed(tokenExpiry, Math.max(0L, left));
    }

    // ---- views and events (called with the backend lock held)

    Conversation view(String sid) {
        Conversation conversation = views.get(sid);
        if (conversation == null) {
            conversation = new Conversation(this, sid);
            views.put(sid, conversation);
        }
        return conversation;
    }

    private List<Conversation> myConversationsLocked() {
        List<Conversation> out = new ArrayList<>();
        for (ConversationsBackend.ConversationRecord record : ConversationsBackend.conversations.values()) {
            if (record.participants.containsKey(identity)) {
                out.add(view(record.sid));
            }
        }
        return out;
    }

    private void post(Runnable event) {
        ConversationsBackend.handler().post(() -> {
            if (!shutdown) {
                event.run();
            }
        });
    }

    void postJoined(String sid) {
        if (!synchronizedOnce) {
            // The first synchronization, still to run, announces it.
            return;
        }
        Conversation conversation = view(sid);
        post(() -> announce(conversation));
    }

    void postLeft(String sid) {
        Conversation conversation = view(sid);
        views.remove(sid);
        post(() -> {
            for (ConversationsClientListener l : listeners) {
                l.onConversationDeleted(conversation);
            }
        });
    }

    void postParticipantEvent(String sid, String participantIdentity, int kind, Participant.UpdateReason reason) {
        Conversation conversation = views.get(sid);
        if (conversation == null) {
            return;
        }
        Participant participant = new Participant(conversation, participantIdentity);
        post(() -> {
            for (ConversationListener l : conversation.listeners) {
                if (kind == PARTICIPANT_ADDED) {
                    l.onParticipantAdded(participant);
                } else if (kind == PARTICIPANT_UPDATED) {
                    l.onParticipantUpdated(participant, reason);
                } else {
                    l.onParticipantDeleted(participant);
                }
            }
            if (kind == PARTICIPANT_UPDATED && identity.equals(participantIdentity)) {
                for (ConversationsClientListener l : listeners) {
                    l.onConversationUpdated(conversation, Conversation.UpdateReason.LAST_READ_MESSAGE_INDEX);
                }
            }
        });
    }

    void postMessageAdded(String sid, ConversationsBackend.MessageRecord record) {
        Conversation conversation = view(sid);
        Message message = new Message(conversation, record);
        post(() -> {
            for (ConversationListener l : conversation.listeners) {
                l.onMessageAdded(message);
            }
            for (ConversationsClientListener l : listeners) {
                l.onConversationUpdated(conversation, Conversation.UpdateReason.LAST_MESSAGE);
            }
        });
    }

    void postTyping(String sid, String typingIdentity, boolean started) {
        Conversation conversation = views.get(sid);
        if (conversation == null) {
            return;
        }
        Participant participant = new Participant(conversation, typingIdentity);
        post(() -> {
            for (ConversationListener l : conversation.listeners) {
                if (started) {
                    l.onTypingStarted(conversation, participant);
                } else {
                    l.onTypingEnded(conversation, participant);
                }
            }
        });
    }

    void postUserUpdated(String userIdentity, User.UpdateReason reason) {
        User user = new User(this, userIdentity);
        post(() -> {
            for (ConversationsClientListener l : listeners) {
                l.onUserUpdated(user, reason);
            }
        });
    }

    /** Null while the client may make requests, else the error to report. */
    ErrorInfo checkLive() {
        return shutdown ? new ErrorInfo(ErrorInfo.CLIENT_SHUT_DOWN, "Client is shut down") : null;
    }

    static void fail(CallbackListener<?> listener, ErrorInfo error) {
        ConversationsBackend.log(Log.WARN, error.toString());
        if (listener != null) {
            ConversationsBackend.handler().post(() -> listener.onError(error));
        }
    }

    static void fail(StatusListener listener, ErrorInfo error) {
        ConversationsBackend.log(Log.WARN, error.toString());
        if (listener != null) {
            ConversationsBackend.handler().post(() -> listener.onError(error));
        }
    }

    static <T> void succeed(CallbackListener<T> listener, T result) {
        if (listener != null) {
            ConversationsBackend.handler().post(() -> listener.onSuccess(result));
        }
    }

    static void succeed(StatusListener listener) {
        if (listener != null) {
            ConversationsBackend.handler().post(listener::onSuccess);
        }
    }

    // ---- the public API

    public void addListener(ConversationsClientListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(ConversationsClientListener listener) {
        listeners.remove(listener);
    }

    /** The conversations the user is a participant of. */
    public List<Conversation> getMyConversations() {
        synchronized (LOCK) {
            return shutdown ? new ArrayList<>() : myConversationsLocked();
        }
    }

    /** Finds one of the user's conversations by sid or unique name. */
    public void getConversation(String sidOrUniqueName, CallbackListener<Conversation> listener) {
        synchronized (LOCK) {
            ErrorInfo error = checkLive();
            ConversationsBackend.ConversationRecord record = ConversationsBackend.find(sidOrUniqueName);
            if (error == null && (record == null || !record.participants.containsKey(identity))) {
                error = new ErrorInfo(ErrorInfo.CONVERSATION_NOT_FOUND, "Conversation not found: " + sidOrUniqueName);
            }
            if (error != null) {
                fail(listener, error);
                return;
            }
            succeed(listener, view(record.sid));
        }
    }

    /** Creates a conversation made by this user; the user joins it like anyone else, by being added. */
    public void createConversation(String friendlyName, CallbackListener<Conversation> listener) {
        synchronized (LOCK) {
            ErrorInfo error = checkLive();
            if (error != null) {
                fail(listener, error);
                return;
            }
            ConversationsBackend.ConversationRecord record =
                    ConversationsBackend.createConversation(null, friendlyName, identity);
            succeed(listener, view(record.sid));
        }
    }

    public User getMyUser() {
        return new User(this, identity);
    }

    /** Gets a user and subscribes to its changes (onUserSubscribed, then onUserUpdated). */
    public void getAndSubscribeUser(String userIdentity, CallbackListener<User> listener) {
        synchronized (LOCK) {
            ErrorInfo error = checkLive();
            if (error == null && !ConversationsBackend.users.containsKey(userIdentity)) {
                error = new ErrorInfo(ErrorInfo.USER_NOT_FOUND, "User not found: " + userIdentity);
            }
            if (error != null) {
                fail(listener, error);
                return;
            }
            User user = new User(this, userIdentity);
            if (subscribedUsers.add(userIdentity)) {
                post(() -> {
                    for (ConversationsClientListener l : listeners) {
                        l.onUserSubscribed(user);
                    }
                });
            }
            succeed(listener, user);
        }
    }

    /** Replaces the access token before it expires; it must name the same identity. */
    public void updateToken(String newToken, StatusListener listener) {
        Grant grant;
        try {
            grant = parseToken(newToken);
        } catch (IllegalArgumentException e) {
            fail(listener, new ErrorInfo(ErrorInfo.ACCESS_TOKEN_INVALID, e.getMessage()));
            return;
        }
        synchronized (LOCK) {
            ErrorInfo error = checkLive();
            if (error == null && !grant.identity.equals(identity)) {
                error = new ErrorInfo(ErrorInfo.ACCESS_TOKEN_IDENTITY_MISMATCH, "Token identity differs from the client's");
            }
            if (error == null && grant.expiresAt <= System.currentTimeMillis()) {
                error = new ErrorInfo(ErrorInfo.ACCESS_TOKEN_EXPIRED, "Access token expired");
            }
            if (error != null) {
                fail(listener, error);
                return;
            }
            token = newToken;
            expiresAt = grant.expiresAt;
            scheduleTokenEvents();
            succeed(listener);
        }
    }

    public void registerFCMToken(FCMToken fcmToken, StatusListener listener) {
        synchronized (LOCK) {
            ErrorInfo error = checkLive();
            if (error != null) {
                fail(listener, error);
                for (ConversationsClientListener l : listeners) {
                    ErrorInfo failed = error;
                    ConversationsBackend.handler().post(() -> l.onNotificationFailed(failed));
                }
                return;
            }
            List<String> tokens = ConversationsBackend.user(identity).pushTokens;
            if (!tokens.contains(fcmToken.token)) {
                tokens.add(fcmToken.token);
            }
            succeed(listener);
            post(() -> {
                for (ConversationsClientListener l : listeners) {
                    l.onNotificationSubscribed();
                }
            });
        }
    }

    public void unregisterFCMToken(FCMToken fcmToken, StatusListener listener) {
        synchronized (LOCK) {
            ErrorInfo error = checkLive();
            if (error != null) {
                fail(listener, error);
                return;
            }
            ConversationsBackend.user(identity).pushTokens.remove(fcmToken.token);
            succeed(listener);
        }
    }

    /** Disconnects for good: no more requests or events; the user goes offline when no other client of it is live. */
    public void shutdown() {
        synchronized (LOCK) {
            if (shutdown) {
                return;
            }
            shutdown = true;
            ConversationsBackend.clients.remove(this);
            Handler handler = ConversationsBackend.handler();
            if (tokenWarning != null) {
                handler.removeCallbacks(tokenWarning);
            }
            if (tokenExpiry != null) {
                handler.removeCallbacks(tokenExpiry);
            }
            ConversationsBackend.UserRecord user = ConversationsBackend.user(identity);
            user.connections--;
            if (user.connections == 0) {
                ConversationsBackend.userUpdated(user, User.UpdateReason.REACHABILITY_ONLINE);
            }
            views.clear();
            subscribedUsers.clear();
        }
        ConversationsBackend.log(Log.INFO, "client of " + identity + " shut down");
    }
}
