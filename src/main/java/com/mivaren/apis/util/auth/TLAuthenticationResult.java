/*
 * Immutable pairing of an authentication state with a message; the copy constructor takes over
 * both fields.
 */
package com.mivaren.apis.util.auth;

public final class TLAuthenticationResult {

    public TLAuthenticationResult(final TLAuthenticationResult other) {
        state = other.state;
        message = other.message;
    }

    public TLAuthenticationResult(final State state, final String message) {
        this.state = state;
        this.message = message;
    }

    public enum State {
        none, authenticated, pwd_expired, invalid_credentials, user_disabled, unactivated, unspecified_error, sso_error
    }

    public final String message;
    public final State state;

    /**
     * Equality compares only state, so two results with different messages are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof TLAuthenticationResult)) {
            return false;
        }

        TLAuthenticationResult that = (TLAuthenticationResult)o;

        return state == that.state;
    }
}
