/*
 * Once a conversation is created, adds each identity in participants to it and sets the tracker's
 * pending count so ParticipantCountListener can tell when the last addition has answered. A
 * creation failure goes straight to onSetupFailed.
 */
package app.service;

import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Conversation;
import com.twilio.util.ErrorInfo;

import java.util.HashSet;

import app.callbacks.ConversationSetupCallback;

public final class ParticipantsAddCallback implements CallbackListener<Conversation> {
    public final ConversationSetupCallback tracker;
    public final HashSet<String> participants;

    public ParticipantsAddCallback(ConversationSetupCallback tracker, HashSet<String> participants) {
        this.tracker = tracker;
        this.participants = participants;
    }

    @Override
    public void onSuccess(Conversation conversation) {
        // pending is set before any add is sent, so an immediate response cannot reach zero too
        // soon. With an empty set, no add is made and no listener runs.
        tracker.pending = participants.size();
        for (String identity : participants) {
            conversation.addParticipantByIdentity(
                    identity,
                    null,
                    new ParticipantCountListener(this, conversation));
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        tracker.onSetupFailed();
    }
}
