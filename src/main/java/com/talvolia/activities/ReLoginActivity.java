/*
 * Shows a full-screen LoginFragment built from the error code and message in the launching intent;
 * back presses do nothing while it is shown.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.service.ServiceFactory;
import app.ui.BaseFragmentActivity;
import app.ui3.LoginFragment;

public class ReLoginActivity extends BaseFragmentActivity {

    @Override
    public final void setupViews() {
    }

    @Override
    public final void loadData() {
    }

    @Override
    public final void setupContent(final ServiceFactory serviceFactory) {

        // Views already in the fullscreen container are removed before the login fragment is
        // committed into that same container.
        fullscreenLayout.removeAllViews();

        // extract the information about error
        final Intent intent = getIntent();

        // A missing code becomes 0, and a missing message stays null and is passed to the fragment
        // as null.
        final int errorCode = intent.getIntExtra("KeyErrorCode", 0);
        final String errorMessage = intent.getStringExtra("KeyErrorMessage");

        // replace fullscreen fragment
        final Fragment loginFragment = new LoginFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("KeyErrorCode", errorCode);
        bundle.putString("KeyErrorMessage", errorMessage);
        loginFragment.setArguments(bundle);

        commitFragment(fullscreenLayout.getId(), loginFragment, null);
    }

    @Override
    public final void onBackPressed() {
        // Do nothing
    }
}
