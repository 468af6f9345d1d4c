/*
 * Hosts an AccountEditFragment under a header. setupContent runs again in every onResume, clearing
 * and re-adding both fragments, so the form is rebuilt each time the screen returns.
 */
package com.talvolia.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvolia.R;

import app.service.ServiceFactory;
import app.ui.BaseActivity;
import app.ui3.AccountEditFragment;
import app.ui3.BaseFragment;
import app.ui3.HeaderFragment;

public class UserAccountActivity extends BaseActivity {

    @Override
    public final void setupContent(ServiceFactory serviceLocator) {

        clearTopLayout();
        addTopFragment(HeaderFragment.newInstance(0, getResources().getString(R.string.account), true));

        clearMiddleLayout();
        BaseFragment newScrollingFragment = new AccountEditFragment();
        Bundle args = new Bundle();
        newScrollingFragment.setArguments(args);
        addMiddleFragment(newScrollingFragment);
    }

    @Override
    public final void setupViews() {
        // Goes back with a slide-out to the right.
        this.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void loadData() {

    }

    @Override
    public final void onResume() {
        super.onResume();
        setupContent(getServiceLocator());
    }

}
