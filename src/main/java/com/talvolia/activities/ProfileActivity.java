/*
 * Builds a profile screen from a header titled with the Profile string in the top layout and a
 * ProfileErrorFragment in the middle layout, leaves the bottom layout empty, and passes text
 * changes on to that fragment.
 */
package com.talvolia.activities;

import com.talvolia.R;

import app.service.ServiceFactory;
import app.ui.BaseFragmentActivity;
import app.ui3.HeaderFragment;
import app.ui3.ProfileErrorFragment;
import app.ui3.TextChangeListener;

public class ProfileActivity extends BaseFragmentActivity implements TextChangeListener {

    public ProfileErrorFragment profileFragment;

    // UI customization
    @Override
    public final void setupContent(final ServiceFactory serviceFactory) {
        clearTopLayout();
        addTopFragment(HeaderFragment.newInstance(0, getResources().getString(R.string.Profile), true));
        clearMiddleLayout();
        // The fragment is kept in a field so onTextChanged can forward to it; before setupContent
        // runs, the field is null and text changes are dropped.
        profileFragment = new ProfileErrorFragment();
        addMiddleFragment(profileFragment);

        clearBottomLayout();
    }

    @Override
    public final void loadData() {
    }

    @Override
    public final void setupViews() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public final void onTextChanged(final String value) {
        if (profileFragment != null) {
            profileFragment.onTextChanged(value);
        }
    }
}
