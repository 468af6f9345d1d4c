/*
 * Counts down the participant additions started by ParticipantsAddCallback through the shared
 * tracker. Each response decrements pending, and an error also marks the tracker as failed. The
 * response that brings pending to zero finishes setup: it destroys the conversation and reports
 * failure if any addition failed, and otherwise reports the conversation sid.
 */
package app.service;

import com.twilio.conversations.Conversation;
import com.twilio.conversations.StatusListener;
import com.twilio.util.ErrorInfo;

import app.callbacks.ConversationSetupCallback;

public final class ParticipantCountListener implements StatusListener {
    public final ParticipantsAddCallback owner;
    public final Conversation conversation;

    public ParticipantCountListener(ParticipantsAddCallback callback, Conversation conversation) {
        this.owner = callback;
        this.conversation = conversation;
    }

    @Override
    public void onSuccess() {
        ConversationSetupCallback tracker = owner.tracker;
        // For example, three adds with one error take pending from 3 to 2, 1 and then 0, and the
        // last response sees failed set and tears the conversation down.
        tracker.pending--;
        if (tracker.pending == 0) {
            if (tracker.failed) {
                conversation.destroy(null);
                owner.tracker.onSetupFailed();
            } else {
                String sid = conversation.getSid();
                tracker.onSetupComplete(sid);
            }
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        ConversationSetupCallback tracker = owner.tracker;
        tracker.failed = true;
        tracker.pending--;
        if (tracker.pending == 0) {
            conversation.destroy(null);
            owner.tracker.onSetupFailed();
        }
    }
}
