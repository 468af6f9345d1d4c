package app.service;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mivaren.apis.util.TLDiag;
import com.twilio.conversations.ConversationsClient;

/** Callback invoked when FCM retrieves a registration token; registers it with the Twilio conversations client. */
public final class FcmTokenCallback implements OnCompleteListener<String> {

    public final ChatService chatService;

    public FcmTokenCallback(ChatService chatService) {
        this.chatService = chatService;
    }

    @Override
    public void onComplete(@NonNull Task<String> task) {
        // Unless the task succeeded with a non-null result, this logs and returns without
        // registering.
        if (!task.isSuccessful() || task.getResult() == null) {
            TLDiag.d("ChatService", "getInstanceId failed", task.getException());
            return;
        }
        String token = task.getResult();
        ChatService service = this.chatService;
        // If the conversations client does not exist yet, the token is dropped; nothing here
        // retries.
        if (service.client != null) {
            ConversationsClient.FCMToken fcmToken = new ConversationsClient.FCMToken(token);
            service.client.registerFCMToken(fcmToken, null);
        }
    }
}
