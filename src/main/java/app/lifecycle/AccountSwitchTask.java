/*
 * Logs a user in once a boolean step completes, by calling SigninService.loginUser with the user
 * id and a hash that AccountSession computes from the context and id. As a BooleanCallback it can
 * serve as the next step that LogoutListener2 calls with true. The mode picks the variant: mode 0
 * passes false to loginUser and wraps the listener in a ListenerDispatcher built with 9. Any other
 * mode passes true and uses a MultiTypeHandler built with 8. Either wrapper then goes into an
 * IdentitySyncCallback built with 4.
 */
package app.lifecycle;

import android.content.Context;

import app.core.ListenerDispatcher;
import app.core.MultiTypeHandler;
import app.service.IdentitySyncCallback;
import app.service.SigninService;
import app.ui4.AccountSession;

import com.talvolia.common.BWApplication;
import com.mivaren.apis.listeners.TLCompletionListener;

public final class AccountSwitchTask implements BooleanCallback {
    public final BWApplication app;
    public final SigninService aSession;
    public final Context context;
    public final TLCompletionListener listener;
    /**
     * 0 selects the first branch of onResult; every other value, such as 1, selects the second.
     */
    public final int mode;
    public final String userId;

    public AccountSwitchTask(BWApplication application, SigninService aSession, Context context, String userId, TLCompletionListener listener, int mode) {
        this.mode = mode;
        this.app = application;
        this.aSession = aSession;
        this.context = context;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public final void onResult(boolean result) {
        switch (this.mode) {
            case 0: {
                ListenerDispatcher dispatcher = new ListenerDispatcher(app, listener, 9);
                aSession.loginUser(userId, AccountSession.computeHash(context, userId), false, new IdentitySyncCallback(aSession, dispatcher, 4));
                return;
            }
            default: {
                MultiTypeHandler handler = new MultiTypeHandler(app, listener, 8);
                aSession.loginUser(userId, AccountSession.computeHash(context, userId), true, new IdentitySyncCallback(aSession, handler, 4));
                return;
            }
        }
    }
}
