/*
 * Single callback whose kind picks how a result is handled. Kinds 0 and 1 expect a Message and
 * report to a CompletionCallback2 target. Any other kind expects a Conversation and either
 * destroys it, when the local user created it, or leaves it, with a ConversationStatusListener
 * receiving the outcome.
 */
package app.service;

import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Conversation;
import com.twilio.conversations.Message;
import com.twilio.conversations.StatusListener;
import com.twilio.util.ErrorInfo;

import app.core.MultiTypeHandler;

public final class MessageCallback implements CallbackListener {
    public final ChatService owner;
    public final Object target;
    public final int kind;

    public MessageCallback(ChatService owner, Object target, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onSuccess(Object result) {
        // kind is fixed at construction, so each instance must receive the result type its kind
        // casts to; a mismatch throws ClassCastException.
        switch (kind) {
            case 0 :
                handleMessage((Message) result);
                break;
            case 1:
                handleMessage((Message) result);
                break;
            default: {
                Conversation conversation = (Conversation) result;
                StatusListener statusListener = new ConversationStatusListener(2, this);
                // Ownership is decided by comparing the creator identity with owner.localIdentity;
                // because equals is called on getCreatedBy(), that value must not be null.
                if (conversation.getCreatedBy().equals(owner.localIdentity)) {
                    conversation.destroy(statusListener);
                } else {
                    conversation.leave(statusListener);
                }
            }
        }
    }

    @Override
    public final void onError(ErrorInfo errorInfo) {
        switch (kind) {
            case 0 : {
                // For kinds 0 and 1 an error calls onComplete, while handleMessage calls
                // onSuccess, and this difference is what lets the target tell failure from
                // success.
                CompletionCallback2 callback = (CompletionCallback2) target;
                if (callback != null) {
                    callback.onComplete();
                }
            } break;
            case 1:  {
                CompletionCallback2 callback = (CompletionCallback2) target;
                if (callback != null) {
                    callback.onComplete();
                }
            } break;
            default: {
                MultiTypeHandler handler = (MultiTypeHandler) target;
                if (handler!= null) {
                    handler.onSuccess();
                }
            }
        }
    }

    /**
     * Reports success to the CompletionCallback2 target for every kind routed here; a null target
     * is skipped.
     */
    public void handleMessage(Message message) {
        switch (kind) {
            case 0 : {
                CompletionCallback2 callback = (CompletionCallback2)target;
                if (callback != null) {
                    callback.onSuccess();
                }
            } break;
            default: {
                CompletionCallback2 callback = (CompletionCallback2)target;
                if (callback != null) {
                    callback.onSuccess();
                }
            } break;
        }
    }
}
