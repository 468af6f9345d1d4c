/*
 * Stops the given ChatService, passing false, when AccountSession reports no credentials for the
 * application; otherwise it leaves the service alone.
 */
package app.lifecycle;

import com.talvolia.common.BWApplication;

import app.service.ChatService;
import app.ui4.AccountSession;

public final class SessionCheck {
    public final BWApplication app;
    public final ChatService session;

    public SessionCheck(BWApplication application, ChatService session) {
        this.app = application;
        this.session = session;
    }

    public final void disableIfNotLoggedIn() {
        // Credentials are fetched from AccountSession on every call, so this class caches no login
        // state.
        if (AccountSession.getInstance(app).hasCredentials()) {
            return;
        }
        this.session.stop(false);
    }
}
