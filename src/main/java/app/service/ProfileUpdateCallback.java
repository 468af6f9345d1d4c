/*
 * Completion listener for a profile update. On success it copies each non-null stored value into
 * the AccountSession held by SigninService and then tells the optional callback; on failure it
 * reports a ServiceError of category 3. The five string fields are used as slots, as the second
 * constructor assigns them: name holds a first name, email a last name, phone a language, address
 * a new username and avatarUrl a password.
 */
package app.service;

import app.controls.ServiceError;

import app.ui3.CallbackAdapter;
import app.ui4.AccountSession;
import app.ui4.ResultCallback;

import com.mivaren.apis.listeners.TLCompletionListener;

public final class ProfileUpdateCallback implements TLCompletionListener {
    public final ResultCallback callback;
    public final String avatarUrl;
    public final String name;
    public final String email;
    public final String phone;
    public final String address;
    public final SigninService service;

    /**
     * Traced through OnSuccess, this constructor's name, email, phone and address arguments become
     * the first name, last name, username and password.
     */
    public ProfileUpdateCallback(SigninService listener, String name, String email, String phone, String address, CallbackAdapter callback) {
        this.service = listener;
        this.name = name;
        this.email = email;
        // The parameters are first name, last name, username and password; none is a language.
        this.phone = null;
        this.address = phone;
        this.avatarUrl = address;
        this.callback = callback;
    }

    /**
     * Every value given by name (SigninService.updateIdentity): first and last name, language,
     * username, password; null leaves a value as it is.
     */
    public ProfileUpdateCallback(SigninService listener, String firstName, String lastName, String language, String username, String password, CallbackAdapter callback) {
        this.service = listener;
        this.name = firstName;
        this.email = lastName;
        this.phone = language;
        this.address = username;
        this.avatarUrl = password;
        this.callback = callback;
    }

    @Override
    public final void OnSuccess() {
        if (this.name != null) {
            this.service.sessionState.setFirstName(this.name);
        }
        if (this.email != null) {
            this.service.sessionState.setLastName(this.email);
        }
        if (this.phone != null) {
            AccountSession session = this.service.sessionState;
            // The language is written to prefs and to the session inside one lock on the session,
            // so code that also locks the session sees both changes together.
            synchronized (session) {
                session.prefs.putString("a_lmm", this.phone);
                session.setLanguage(this.phone);
            }
        }
        if (this.address != null) {
            AccountSession settings = this.service.sessionState;
            // The old username must be read and removed from the cached accounts before
            // setUsername replaces it; otherwise the old entry would stay cached.
            settings.removeCachedAccount(settings.getUsername());
            this.service.sessionState.addCachedAccount(this.address);
            this.service.sessionState.setUsername(this.address);
        }
        if (this.avatarUrl != null) {
            this.service.sessionState.setPassword(this.avatarUrl);
        }
        ResultCallback callback = this.callback;
        if (callback != null) {
            // Success carries no data, so an empty Object is passed.
            callback.onSuccess(new Object());
        }
    }

    @Override
    public final void OnFail(int iErrorCode, String message) {
        ResultCallback callback = this.callback;
        if (callback != null) {
            callback.onError(new ServiceError(iErrorCode, message, 3));
        }
    }
}
