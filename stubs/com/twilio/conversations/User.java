package com.twilio.conversations;

import com.twilio.util.ErrorInfo;

import static com.twilio.conversations.ConversationsBackend.LOCK;

/**
 * Stands in for Twilio Conversations for Android's {@code User}: a user of the service, with its
 * friendly name, attributes and reachability (online while one of its clients is live). Only the
 * signed-in user may change its own name and attributes.
 */
public final class User {
    private final ConversationsClient client;
    private final String identity;

    User(ConversationsClient client, String identity) {
        this.client = client;
        this.identity = identity;
    }

    public enum UpdateReason {
        FRIENDLY_NAME, ATTRIBUTES, REACHABILITY_ONLINE, REACHABILITY_NOTIFIABLE
    }

    private ConversationsBackend.UserRecord record() {
        return ConversationsBackend.users.get(identity);
    }

    public String getIdentity() {
        return identity;
    }

    public String getFriendlyName() {
        synchronized (LOCK) {
            ConversationsBackend.UserRecord record = record();
            return record == null ? "" : record.friendlyName;
        }
    }

    public Attributes getAttributes() {
        synchronized (LOCK) {
            ConversationsBackend.UserRecord record = record();
            return record == null ? Attributes.DEFAULT : new Attributes(Conversation.parse(record.attributes));
        }
    }

    /**
     * Reachability in this stub comes from the in-process backend: online means at least one
     * client of that identity is live here, and notifiable means the backend holds a push token
     * for it, whereas the library reports what the service says.
     */
    public boolean isOnline() {
        synchronized (LOCK) {
            ConversationsBackend.UserRecord record = record();
            return record != null && record.connections > 0;
        }
    }

    public boolean isNotifiable() {
        synchronized (LOCK) {
            ConversationsBackend.UserRecord record = record();
            return record != null && !record.pushTokens.isEmpty();
        }
    }

    /** Null when this client may change the user, else why not. Called with the lock held. */
    private ErrorInfo checkOwn() {
        ErrorInfo error = client.checkLive();
        if (error == null && !client.identity.equals(identity)) {
            error = new ErrorInfo(ErrorInfo.UNAUTHORIZED, "Only " + identity + " may change this user");
        }
        return error;
    }

    public void setFriendlyName(String friendlyName, StatusListener listener) {
        synchronized (LOCK) {
            ErrorInfo error = checkOwn();
            if (error != null) {
                ConversationsClient.fail(listener, error);
                return;
            }
            ConversationsBackend.UserRecord record = ConversationsBackend.user(identity);
            record.friendlyName = friendlyName == null ? "" : friendlyName;
            ConversationsClient.succeed(listener);
            ConversationsBackend.userUpdated(record, UpdateReason.FRIENDLY_NAME);
        }
    }

    public void setAttributes(Attributes attributes, StatusListener listener) {
        synchronized (LOCK) {
            ErrorInfo error = checkOwn();
            if (error != null) {
                ConversationsClient.fail(listener, error);
                return;
            }
            ConversationsBackend.UserRecord record = ConversationsBackend.user(identity);
            record.attributes = ConversationsBackend.json(attributes);
            ConversationsClient.succeed(listener);
            ConversationsBackend.userUpdated(record, UpdateReason.ATTRIBUTES);
        }
    }
}
