/*
 * Receives chat contact query results and token refresh notifications for a ChatService, sharing
 * that service's handler and client.
 */
package app.service;

import app.ui3.CallbackTask;

import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.objects.TLChatContact;
import com.mivaren.apis.util.TLDiag;

import java.util.ArrayList;

/**
 * Integrated chat token listener — implements both query and token callbacks.
 */
public final class ChatTokenListener
        implements TLQueryListener<ArrayList<TLChatContact>>,
        TokenCallback {

    public final ChatService service;

    public ChatTokenListener(ChatService service) {
        this.service = service;
    }

    @Override
    public void Result(ArrayList<TLChatContact> data) {
        final ArrayList groups = data;
        // The contact list is not handled here; it is wrapped in a CallbackTask tagged 2 together
        // with this listener and posted to the service's mainHandler, so the handling runs
        // wherever that handler runs.
        service.mainHandler.post(new CallbackTask(2, this, groups));
    }

    @Override
    public void onTokenResult(String newToken, boolean updateToken) {
        ChatService chatService = service;
        if (chatService.client != null && updateToken) {
            TLDiag.d("ChatService", "chatClient UpdateToken");
            chatService.client.updateToken(newToken, null);
        }
    }

    @Override
    public void OnFail(int statusCode, String data) {}
}
