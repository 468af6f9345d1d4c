package app.service;

import com.mivaren.apis.util.TLDiag;
import com.twilio.conversations.ConversationsClient;

/** Callback invoked when FCM retrieves a registration token; registers it with the Twilio conversations client. */
public final class FcmTokenCallback implements g5.e_2 {

    public final ChatService chatService;

    public FcmTokenCallback(ChatService chatService) {
        this.chatService = chatService;
    }

    @Override
    public void onComplete(g5.j_2 task) {
        // Unless l() is true and j() is non-null, this logs and returns without registering; the
        // later cast relies on j() being non-null.
        if (!task.l() || task.j() == null) {
            TLDiag.d("ChatService", "getInstanceId failed", task.i());
            return;
        }
        String token = (String) task.j();
        ChatService service = this.chatService;
        // If the conversations client does not exist yet, the token is dropped; nothing here
        // retries.
        if (service.client != null) {
            ConversationsClient.FCMToken fcmToken = new ConversationsClient.FCMToken(token);
            service.client.registerFCMToken(fcmToken, null);
        }
    }
}
