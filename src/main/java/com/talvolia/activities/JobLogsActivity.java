/*
 * Shows the job logs list as a main section. It sets the page state to JOBLOGS, puts a
 * JobLogsFragment in the middle area and a header titled with the Community string at the top, and
 * a divider with tab buttons at the bottom. When a result arrives, service 30 is fetched from the
 * service locator before the result is passed on to the base class.
 */
package com.talvolia.activities;

import android.content.Intent;

import com.talvolia.R;

import app.ui.BaseActivity;

import app.service.ServiceFactory;

import app.ui3.DividerFragment;
import app.ui3.HeaderFragment;
import app.ui3.JobLogsFragment;
import app.ui3.TabButtonsFragment;

import app.ui4.MainSection;

public class JobLogsActivity extends BaseActivity {

    @Override
    public final void setupViews() {

    }
    @Override
    public final void loadData() {

    }

    @Override
    public final void setupContent(ServiceFactory sf) {
        this.pageState = MainSection.JOBLOGS;
        clearMiddleLayout();
        addMiddleFragment(new JobLogsFragment());

        clearTopLayout();
        addTopFragment(HeaderFragment.newInstance(0, this.getResources().getString(R.string.Community), false));

        clearBottomLayout();
        addBottomFragment(new DividerFragment());
        addBottomFragment(new TabButtonsFragment());
    }

    /******************************************************************************************
     * Object Lifecycle Methods
     *****************************************************************************************/
    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        getServiceLocator().getService(30);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }
}
