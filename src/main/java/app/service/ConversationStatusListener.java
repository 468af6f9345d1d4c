/*
 * Reports the outcome of a conversation status operation to a target chosen by the kind given at
 * construction and the payload that travels with it. On success, kind 0 stores the client's own
 * user and kind 1 does nothing. On error, kinds 0 and 1 defer to the interface's default onError.
 * Any other kind notifies the MultiTypeHandler held by a MessageCallback in both cases.
 */
package app.service;

import app.core.MultiTypeHandler;

import com.twilio.conversations.ConversationsClient;
import com.twilio.conversations.StatusListener;
import com.twilio.util.ErrorInfo;

/**
 * Integrated conversation status callback — implements both status and error callbacks.
 */
public final class ConversationStatusListener implements StatusListener {
    public final int kind;
    public final Object payload;

    /**
     * The kind fixes the payload type: kind 0 expects a ChatService, and kinds above 1 expect a
     * MessageCallback whose target is a MultiTypeHandler.
     */
    public ConversationStatusListener(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void onSuccess() {
        switch (kind) {
            case 0:
                // The payload cast throws ClassCastException if the kind and payload type
                // disagree; the client may still be null, so it is checked before its user is
                // saved.
                ChatService svc = (ChatService) payload;
                ConversationsClient client = svc.client;
                if (client != null) {
                    svc.saveUser(client.getMyUser());
                }
                break;
            case 1:
                break;
            default:
                MessageCallback cls = (MessageCallback) payload;
                MultiTypeHandler handler = (MultiTypeHandler) cls.target;
                if (handler != null) {
                    handler.onSuccess();
                }
                break;
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        switch (kind) {
            case 0:
                StatusListener.super.onError(errorInfo);
                break;
            case 1:
                StatusListener.super.onError(errorInfo);
                break;
            default:
                MessageCallback cls = (MessageCallback) payload;
                MultiTypeHandler handler = (MultiTypeHandler) cls.target;
                if (handler != null) {
                    // On failure the handler's pending state is reset instead of a success being
                    // reported.
                    handler.resetPending();
                }
                break;
        }
    }
}
