/*
 * Hosts the customer creation form. setupContent installs a header and a CreateCustomerFragment
 * that gets the launching intent's extras as its arguments. The fragment is kept so later text
 * events can be passed on to it. Back navigation, whether from setupViews or the system, leaves
 * with a slide transition.
 */
package com.talvolia.activities;

import android.os.Bundle;

import com.talvolia.R;

import app.ui.BaseActivity;

import app.service.ServiceFactory;

import app.ui3.CreateCustomerFragment;
import app.ui3.CreateCustomerListener;
import app.ui3.HeaderFragment;
import app.ui3.TextChangeListener;

public class CreateCustomerActivity extends BaseActivity implements TextChangeListener, CreateCustomerListener {

    public CreateCustomerFragment customerFragment;

    /******************************************************************************************
     * Object Lifecycle Methods
     *****************************************************************************************/
    @Override
    public final void setupViews() {
        // setupViews calls this class's own onBackPressed, so it leaves with the same slide
        // animation.
        onBackPressed();
    }

    @Override
    public final void setupContent(ServiceFactory sf) {
        clearTopLayout();
        addTopFragment(HeaderFragment.newInstance(0, this.getResources().getString(R.string.add_customer), true));


        clearMiddleLayout();
        CreateCustomerFragment customerFragment = new CreateCustomerFragment();
        Bundle b = this.getIntent().getExtras();
        customerFragment.setArguments(b);
        // The local fragment shadows the field; this assignment is what lets onTextChanged reach
        // it.
        this.customerFragment = customerFragment;
        addMiddleFragment(customerFragment);
    }

    @Override
    public final void loadData() {

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
    }

    /******************************************************************************************
     * Override Methods
     *****************************************************************************************/
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Set after the back step so the leaving transition slides in from the left and out to the
        // right.
        this.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onTextChanged(String clickId) {
        CreateCustomerFragment fragment = this.customerFragment;
        // Events that arrive before setupContent, while the field is still null, are dropped.
        if (fragment != null)
            fragment.onTextChanged(clickId);
    }
}
