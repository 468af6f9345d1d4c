package app.chat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.twilio.conversations.Conversation;
import com.twilio.conversations.ConversationsClient;

import app.service.ChatService;
import app.service.FcmTokenUnregisterListener;

/**
 * Posted by ChatService.stop on the main thread. On logout the push token is unregistered first
 * (FcmTokenUnregisterListener then shuts the client down) and the user's token and identity are
 * forgotten; otherwise the client is shut down at once.
 */
public final class StopTask implements Runnable {
    public final int kind;
    public final ChatService service;
    public final boolean logout;

    public StopTask(int kind, ChatService service, boolean logout) {
        this.kind = kind;
        this.service = service;
        this.logout = logout;
    }

    @Override
    public final void run() {
        ChatService service = this.service;
        if (logout) {
            service.accessToken = null;
            service.localIdentity = null;
        }
        ConversationsClient client = service.client;
        if (client == null) {
            return;
        }
        if (logout) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenUnregisterListener(service));
            return;
        }
        for (Conversation conversation : client.getMyConversations()) {
            conversation.removeListener(service);
        }
        client.shutdown();
        client.removeListener(service);
        service.client = null;
    }
}
