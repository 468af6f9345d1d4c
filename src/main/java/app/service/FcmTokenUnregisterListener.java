/*
 * Tears down the Conversations client once the FCM token lookup finishes. With a token and a live
 * client, it unregisters that token, removes ChatService as listener from each of the client's
 * conversations, shuts the client down, removes the service as client listener and clears the
 * reference. In every other case it only logs the task's exception.
 */
package app.service;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.mivaren.apis.util.TLDiag;
import com.twilio.conversations.Conversation;
import com.twilio.conversations.ConversationsClient;

public final class FcmTokenUnregisterListener implements OnCompleteListener<String> {
    public final ChatService service;

    public FcmTokenUnregisterListener(ChatService chatService) {
        this.service = chatService;
    }

    @Override
    public final void onComplete(@NonNull Task<String> task) {
        // Null covers a failed task, a null result and a client already cleared, so a call after
        // teardown only logs.
        String string = task.isSuccessful() && task.getResult() != null && this.service.client != null ? (String) task.getResult() : null;
        if (string != null) {
            ConversationsClient.FCMToken fCMToken = new ConversationsClient.FCMToken(string);
            this.service.client.unregisterFCMToken(fCMToken, null);
            for (Conversation conversation : this.service.client.getMyConversations()) {
                conversation.removeListener(this.service);
            }
            this.service.client.shutdown();
            this.service.client.removeListener(this.service);
            this.service.client = null;
        } else {
            Exception exception = task.getException();
            // A new empty Exception is logged when the task carries none, so the log call always
            // receives a throwable.
            if (exception == null) {
                exception = new Exception();
            }
            TLDiag.d("ChatService", "getInstanceId failed", exception);
        }
    }
}
