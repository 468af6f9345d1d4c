package app.lifecycle;

import com.talvolia.common.BWApplication;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.util.TLDiag;

/**
 * Result of a silent re-login after the engine reported invalid credentials (kind 0: the stored
 * login of a debug-logging session, kind 1: the UUID login). Success withdraws the invalid-password
 * step; failure shows it, so the user is asked to sign in again.
 */
public final class ClickOwner implements TLCompletionListener {
    public final BWApplication app;
    public final int kind;

    public ClickOwner(BWApplication app, int kind) {
        this.app = app;
        this.kind = kind;
    }

    @Override
    public final void OnSuccess() {
        TLDiag.i("BWApplication", kind == 0 ? "retryLogin OK" : "retryUuidLogin OK");
        app.cancelNotification(ConfigStep.PWD_INVALID);
    }

    @Override
    public final void OnFail(int code, String message) {
        TLDiag.i("BWApplication", (kind == 0 ? "retryLogin KO: " : "retryUuidLogin KO: ") + code + " " + message);
        app.showNotification(ConfigStep.PWD_INVALID);
    }
}
