package app.service;

import com.talvolia.datamodel.BWPhone;
import com.mivaren.apis.TLFleetManager;

import app.ui.AddPhoneCallback;
import app.ui.CompletionCallback;

/** Callback that publishes the local phone configuration to the server on success; errors go to a delegate callback. */
public final class PhoneUpdateCallback implements ActionCallback {

    public final BWPhone phone;
    public final ActionCallback callback;

    /**
     * The delegate is stored as an ActionCallback, and only its error path is used here.
     */
    public PhoneUpdateCallback(BWPhone phone, AddPhoneCallback delegate) {
        this.phone = phone;
        this.callback = delegate;
    }

    /**
     * Runs after the preceding step succeeds. It pushes the phone's number, type, label and
     * primary flag, and this object receives the completion.
     */
    @Override public void onSuccess() {
        TLFleetManager.SetMyIdentityPhone(
                phone.getPhone(),
                phone.getType(),
                phone.getLabel(),
                phone.isPrimary(),
                new CompletionCallback(12, this));
    }

    /**
     * Errors are silently dropped when no delegate was given.
     */
    @Override public void onError2(String msg) {
        if (callback != null) callback.onError2(msg);
    }
}
