/*
 * Handles the results of asynchronous Twilio Conversations calls, choosing what to do by the kind
 * code fixed at construction and casting the opaque state to the type that kind expects. Kind 1
 * expects a Dispatcher whose extra is a ChatService: fetched messages are converted, saved on the
 * database's executor and the dispatcher's handler is told of success, or on error has its pending
 * state reset. Kinds other than 0 and 1 expect an AccessTokenCallback: the created client is
 * stored on its service, the service is registered as the client's listener, and the queued
 * session checks run and are then dropped.
 */
package app.service;

import app.content.UserSaveTask;

import app.lifecycle.SessionCheck;

import app.core.Dispatcher;
import app.core.MultiTypeHandler;

import com.talvolia.messaging.db.MessagingDB;
import com.mivaren.apis.util.TLDiag;
import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.ConversationsClient;
import com.twilio.conversations.Message;
import com.twilio.util.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public final class ChatCallback implements CallbackListener {
    /**
     * Chooses the branch in both callbacks: 0, 1, or any other value for client creation.
     */
    public final int kind;
    public final Object state;

    public ChatCallback(int kind, Object state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public void onSuccess(Object object) {
        switch (this.kind) {
            case 0:
                Long r = (Long) object;
                break;
            case 1:
                // Store the fetched messages and notify the waiting handler
                List<Message> messages = (List<Message>) object;
                messages.size();
                Dispatcher dispatcher = (Dispatcher) state;
                ArrayList msgList = ((ChatService) dispatcher.extra).convertMessages(messages);
                MessagingDB messagingDb = ((ChatService) dispatcher.extra).database;
                // The save runs on the database's own executor, so this callback moves on to the
                // handler without waiting for the write; the 2 is passed to UserSaveTask
                // unchanged.
                messagingDb.executor.execute(new UserSaveTask(messagingDb, msgList, 2));
                MultiTypeHandler handler = (MultiTypeHandler) dispatcher.payload;
                if (handler != null) {
                    handler.onSuccess();
                }
                break;

            default:
                ConversationsClient conversationsClient = (ConversationsClient) object;
                TLDiag.d("ChatService", "ChatClient.create onSuccess");
                AccessTokenCallback callback = (AccessTokenCallback) state;
                callback.service.client = conversationsClient;
                conversationsClient.addListener(callback.service);
                // Null entries are skipped, and the queue is cleared only after the loop, so each
                // check queued before the client existed runs exactly once here.
                for (SessionCheck item : callback.service.pendingEvents) {
                    if (item != null) {
                        item.disableIfNotLoggedIn();
                    }
                }
                callback.service.pendingEvents.clear();
                break;
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        // Kind 1 clears the handler's pending state; kind 0 and every other kind fall back to the
        // interface's default error handling.
        switch (this.kind) {
            case 0:
                CallbackListener.super.onError(errorInfo);
                break;
            case 1:
                MultiTypeHandler handler = (MultiTypeHandler) ((Dispatcher) state).payload;
                if (handler != null) {
                    handler.resetPending();
                }
                break;
            default:
                CallbackListener.super.onError(errorInfo);
                break;
        }
    }
}
