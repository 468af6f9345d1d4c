package app.tasks;

import android.content.Context;

import app.lifecycle.SessionCheck;
import app.service.AccessTokenCallback;
import app.service.ChatService;

/**
 * Posted by ChatService.start on the main thread. The session check (if any) is queued; without a
 * client a token is fetched and the client created (AccessTokenCallback, then ChatCallback, which
 * replays the queued checks). With a client already there, the queued checks run at once.
 */
public final class StartTask implements Runnable {
    public final ChatService service;
    public final SessionCheck check;
    public final Context context;
    public final int kind;

    public StartTask(ChatService service, SessionCheck check, Context context, int kind) {
        this.service = service;
        this.check = check;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ChatService service = this.service;
        if (check != null) {
            service.pendingEvents.add(check);
        }
        if (service.client == null) {
            service.ensureToken(new AccessTokenCallback(service, context));
            return;
        }
        for (SessionCheck item : service.pendingEvents) {
            if (item != null) {
                item.disableIfNotLoggedIn();
            }
        }
        service.pendingEvents.clear();
    }
}
