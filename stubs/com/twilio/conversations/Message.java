package com.twilio.conversations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.twilio.conversations.ConversationsBackend.LOCK;

/**
 * Stands in for Twilio Conversations for Android's {@code Message}: one message of a conversation as
 * a client sees it: author, body, attributes, index, date and attached media.
 */
public final class Message {
    private final Conversation conversation;
    private final ConversationsBackend.MessageRecord record;
    private final List<Media> media;

    Message(Conversation conversation, ConversationsBackend.MessageRecord record) {
        this.conversation = conversation;
        this.record = record;
        List<Media> list = new ArrayList<>(record.media.size());
        for (ConversationsBackend.MediaRecord m : record.media) {
            list.add(new Media(this, m));
        }
        this.media = Collections.unmodifiableList(list);
    }

    public enum UpdateReason {
        BODY, ATTRIBUTES, DELIVERY_RECEIPT, SUBJECT
    }

    public String getSid() {
        return record.sid;
    }

    public String getConversationSid() {
        return record.conversationSid;
    }

    public Conversation getConversation() {
        return conversation;
    }

    /** The identity that sent the message. */
    public String getAuthor() {
        return record.author;
    }

    /**
     * The participant that sent it, or null when the author is no participant (left, or a message
     * the service sent on its own, such as an announcement).
     */
    public Participant getParticipant() {
        synchronized (LOCK) {
            ConversationsBackend.ConversationRecord c = ConversationsBackend.conversations.get(record.conversationSid);
            if (c == null || record.author == null || !c.participants.containsKey(record.author)) {
                return null;
            }
            return new Participant(conversation, record.author);
        }
    }

    public String getBody() {
        return record.body;
    }

    public Attributes getAttributes() {
        return new Attributes(Conversation.parse(record.attributes));
    }

    public Date getDateCreatedAsDate() {
        return record.dateCreated;
    }

    public long getMessageIndex() {
        return record.index;
    }

    public List<Media> getAttachedMedia() {
        return media;
    }
}
