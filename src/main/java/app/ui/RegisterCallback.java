/*
 * Handles the result of a registration request for SignUpOrLoginActivity. On success the result is
 * cast to MTRegisterResponse, its workspace goes to the session service, and the main screen
 * opens. On error the error text is posted with the host to an androidx.appcompat.widget.j_2 (code
 * 18) through runOnUiThreadIfResumed. Both type values take identical paths in every method.
 */
package app.ui;

import com.talvolia.activities.SignUpOrLoginActivity;
import com.talvolia.datamodel.MTRegisterResponse;

import app.controls.ServiceError;
import app.ui4.ResultCallback;

public final class RegisterCallback implements ResultCallback {
    public final int type;
    public final SignUpOrLoginActivity activity;

    /**
     * Unlike onError, this path does not go through runOnUiThreadIfResumed; it runs on the thread
     * that called onSuccess.
     */
    public final void onRegisterResponse(MTRegisterResponse response) {
        int type = this.type;
        SignUpOrLoginActivity activity = this.activity;
        switch (type) {
            case 0:
                // The workspace is set before showMainScreen, so the main screen opens with it in
                // place.
                activity.getSessionService().initWorkspace(response.getWorkspace());
                activity.showMainScreen();
                break;
            default:
                activity.getSessionService().initWorkspace(response.getWorkspace());
                activity.showMainScreen();
        }

    }

    @Override
    public final void onError(ServiceError error) {
        int type = this.type;
        final BaseFragmentActivity host = this.activity;
        switch (type) {
            case 0:
                // The whole error is reduced to its toString text before it is handed to the
                // runnable.
                final String message = error.toString();
                int value = SignUpOrLoginActivity.DEFAULT_VALUE;
                androidx.appcompat.widget.j_2 errorRunnable = new androidx.appcompat.widget.j_2(18, host, message);
                host.runOnUiThreadIfResumed(errorRunnable);
                break;
            default:
                String otherMessage = error.toString();
                int otherValue = SignUpOrLoginActivity.DEFAULT_VALUE;
                androidx.appcompat.widget.j_2 otherRunnable = new androidx.appcompat.widget.j_2(18, host, otherMessage);
                host.runOnUiThreadIfResumed(otherRunnable);
        }

    }

    @Override
    public final void onSuccess(Object results) {
        switch (this.type) {
            case 0:
                // A result that is not an MTRegisterResponse throws ClassCastException here.
                this.onRegisterResponse((MTRegisterResponse)results);
                break;
            default:
                this.onRegisterResponse((MTRegisterResponse)results);
        }

    }

    public RegisterCallback(SignUpOrLoginActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
}
