package com.twilio.conversations;

import static com.twilio.conversations.ConversationsBackend.LOCK;

/**
 * Stands in for Twilio Conversations for Android's {@code Participant}: a user's membership of a
 * conversation, with its attributes and read mark.
 */
public final class Participant {
    private final Conversation conversation;
    private final String identity;

    Participant(Conversation conversation, String identity) {
        this.conversation = conversation;
        this.identity = identity;
    }

    public enum UpdateReason {
        LAST_READ_MESSAGE_INDEX, LAST_READ_TIMESTAMP, ATTRIBUTES
    }

    private ConversationsBackend.ParticipantRecord record() {
        ConversationsBackend.ConversationRecord c = ConversationsBackend.conversations.get(conversation.getSid());
        return c == null ? null : c.participants.get(identity);
    }

    public String getIdentity() {
        return identity;
    }

    public String getSid() {
        synchronized (LOCK) {
            ConversationsBackend.ParticipantRecord record = record();
            return record == null ? null : record.sid;
        }
    }

    public Conversation getConversation() {
        return conversation;
    }

    public Attributes getAttributes() {
        synchronized (LOCK) {
            ConversationsBackend.ParticipantRecord record = record();
            return record == null ? Attributes.DEFAULT : new Attributes(Conversation.parse(record.attributes));
        }
    }

    /** The index of the last message this participant read, or null when it never read any. */
    public Long getLastReadMessageIndex() {
        synchronized (LOCK) {
            ConversationsBackend.ParticipantRecord record = record();
            return record == null ? null : record.lastReadMessageIndex;
        }
    }

    public void getAndSubscribeUser(CallbackListener<User> listener) {
        conversation.client.getAndSubscribeUser(identity, listener);
    }
}
