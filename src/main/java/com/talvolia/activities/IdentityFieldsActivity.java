/*
 * Shows the identity extra fields form, reached either from another screen or straight from the
 * launcher. The "KeyDisplayFromLaunch" extra sets the layout (no header when from the launcher)
 * and the back behaviour. It is also passed to the fragment so the fragment works in the same
 * mode.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.os.Bundle;

import com.talvolia.R;

import app.ui.BaseActivity;

import app.service.ServiceFactory;

import app.ui3.HeaderFragment;
import app.ui3.IdentityExtraFieldsFragment;

public class IdentityFieldsActivity extends BaseActivity {

    /**
     * Stays false unless the intent carries the launch extra set to true; a missing bundle keeps
     * it false.
     */
    public boolean fromLauncher = false;

    /******************************************************************************************
     * Object Lifecycle Methods
     *****************************************************************************************/
    @Override
    public final void setupViews() {
        onBackPressed();
    }

    @Override
    public final void setupContent(ServiceFactory sf) {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            fromLauncher = args.getBoolean("KeyDisplayFromLaunch", false);
        }

        clearTopLayout();
        if (!fromLauncher) {
            addTopFragment(HeaderFragment.newInstance(0, this.getResources().getString(R.string.extra_info), true));
        }

        clearMiddleLayout();
        IdentityExtraFieldsFragment fragment = new IdentityExtraFieldsFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("KeyDisplayFromLaunch", fromLauncher);
        fragment.setArguments(arguments);
        addMiddleFragment(fragment);
    }

    @Override
    public final void loadData() {

    }

    /******************************************************************************************
     * Override Methods
     *****************************************************************************************/
    @Override
    public final void onBackPressed() {
        // Back presses while the activity is paused are ignored.
        if (!this.paused) {
            if (!fromLauncher)
            {
                super.onBackPressed();
                this.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
            }
            else {
                // Coming from the launcher there is no earlier screen, so the launcher activity is
                // started instead. CLEAR_TOP with SINGLE_TOP reuses a launcher instance already on
                // the stack and removes what sits above it. This activity then finishes with a
                // no-movement transition.
                Intent intent = new Intent(this, LauncherActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);

                startActivity(intent);
                overridePendingTransition(R.anim.stay,R.anim.stay);
                this.finish();
            }
        }
    }
}
