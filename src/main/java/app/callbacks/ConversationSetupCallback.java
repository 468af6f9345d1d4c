package app.callbacks;

/**
 * What ParticipantsAddCallback / ParticipantCountListener track while a new conversation gets its
 * participants: how many adds are still out, whether one failed, and the outcome once none is
 * left. ConversationResultCallback is the one the new-conversation screen uses.
 */
public abstract class ConversationSetupCallback {
    public int pending;
    public boolean failed;

    public abstract void onSetupComplete(String conversationSid);

    public abstract void onSetupFailed();
}
