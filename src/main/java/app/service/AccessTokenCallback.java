/*
 * Handles the outcome of an access-token request for ChatService. With a token, it lowers
 * Conversations logging to warnings and creates a client from the application context, the token
 * and the service's client properties, handing the result to ChatCallback mode 2. Without one, it
 * tells each queued SessionCheck to disable itself if not logged in, then empties the queue.
 */
package app.service;

import android.content.Context;

import app.lifecycle.SessionCheck;

import com.mivaren.apis.util.TLDiag;
import com.twilio.conversations.ConversationsClient;

import java.util.ArrayList;

public final class AccessTokenCallback implements TokenCallback {
	public final ChatService service;

	public final Context context;

	public AccessTokenCallback(ChatService chatService, Context context2) {
		this.service = chatService;
		this.context = context2;
	}

	@Override
	public final void onTokenResult(String string, boolean bl) {
		ChatService chatService = this.service;
		if (bl) {
			TLDiag.d("ChatService", "getAccessToken onSuccess");
			ConversationsClient.setLogLevel(ConversationsClient.LogLevel.WARN);
			ConversationsClient.create(this.context.getApplicationContext(), string, chatService.clientProperties, new ChatCallback(2, this));
		} else {
			TLDiag.d("ChatService", "getAccessToken onError");
            for (SessionCheck pendingEvent : (ArrayList<SessionCheck>) this.service.pendingEvents)
            {
                // Null queue entries are skipped instead of breaking the loop.
                if (pendingEvent != null) {
                    pendingEvent.disableIfNotLoggedIn();
                }
            }
			this.service.pendingEvents.clear();
		}
	}
}
