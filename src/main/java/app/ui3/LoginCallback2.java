/*
 * Turns the result of a login call into work passed to the login fragment's runOnUi. An error
 * passes a DeferredTask with the sso_error state's ordinal, the error message and 2. A non-null
 * MTLoginResponse passes SettingsActionRunnable kind 1. A null response is handled like an error,
 * with an empty message.
 */
package app.ui3;

import app.controls.ServiceError;
import app.lifecycle.DeferredTask;
import app.ui4.ResultCallback;

import com.talvolia.datamodel.MTLoginResponse;
import com.mivaren.apis.util.auth.TLAuthenticationResult;

public final class LoginCallback2 implements ResultCallback {

    public final LoginFragment owner;

    public LoginCallback2(final LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(final ServiceError serviceError) {
        final LoginFragment owner = this.owner;
        final int defaultError = LoginFragment.DEFAULT_ERROR_CODE;
        final BaseFragment target = owner;
        target.runOnUi(new DeferredTask(target, TLAuthenticationResult.State.sso_error.ordinal(), serviceError.getMessage(), 2));
    }

    @Override
    public final void onSuccess(final Object result) {
        // Any result that is not an MTLoginResponse or null throws ClassCastException here.
        final MTLoginResponse response = (MTLoginResponse) result;
        final LoginFragment owner = this.owner;
        if (response != null) {
            final int defaultError = LoginFragment.DEFAULT_ERROR_CODE;
            owner.runOnUi(new SettingsActionRunnable(owner, 1));
        } else {
            final String message = "";
            final int defaultError2 = LoginFragment.DEFAULT_ERROR_CODE;
            owner.runOnUi(new DeferredTask(owner, TLAuthenticationResult.State.sso_error.ordinal(), message, 2));
        }
    }
}
