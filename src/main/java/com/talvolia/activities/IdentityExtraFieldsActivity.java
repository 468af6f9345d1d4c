/*
 * Shows the extra identity-info form in the base activity's content area, with header and back
 * navigation depending on whether the screen was opened at launch. onCreateContent reads the
 * "KeyDisplayFromLaunch" extra into displayFromLaunch and passes it to the fragment. onBackPressed
 * later checks the same flag to either pop normally or move on to LauncherActivity.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvolia.R;

import base.BaseActivity;

import services.ServiceContainer;

import fragments.HeaderFragment;
import fragments.IdentityExtraFieldsFragment;

public class IdentityExtraFieldsActivity extends BaseActivity {
    /**
     * Stays false when the intent has no extras, so a plain open gets the header and normal back
     * behaviour.
     */
    public boolean displayFromLaunch = false;

    @Override
    public final void onCreateContent(ServiceContainer container) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            displayFromLaunch = extras.getBoolean("KeyDisplayFromLaunch", false);
        }
        clearContent();
        // At launch no header is set, so the form shows without the header's title and back
        // control.
        if (!displayFromLaunch) {
            setHeader(HeaderFragment.newInstance(getResources().getString(R.string.extra_info), true, 0));
        }
        prepareContent();
        Fragment fragment = new IdentityExtraFieldsFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("KeyDisplayFromLaunch", displayFromLaunch);
        fragment.setArguments(arguments);
        setContentFragment(fragment);
    }

    @Override
    public final void onBackPressed() {
        // Back does nothing while the inherited loading flag is set, so the form cannot be left
        // mid-request.
        if (loading) {
            return;
        }

        if (!displayFromLaunch) {
            super.onBackPressed();
            overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
        } else {
            // Opened at launch: continue to the launcher instead of going back
            Intent intent = new Intent(this, LauncherActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing launcher instance in the task and
            // closes the activities above it instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.stay, R.anim.stay);
            finish();
        }
    }

    @Override
    public final void onBackClick() {
        onBackPressed();
    }

    @Override
    public final void onSkip() {
    }
}
